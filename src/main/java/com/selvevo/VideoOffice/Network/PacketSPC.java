package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SPC\b[신청자의 User Text Socket Handle]\b[Encoded 신청자 User Name]\b[목적자의 User Text Socket Handle]\b[Encoded 목적자 User Name]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 	사용자 Private Chatting Request 수신처리<br> 
 
 */

class PacketSPC extends Packet{
	String senderTSockH="";
	String senderName="";
	String rcverTSockH="";
	String rcverName="";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : senderTSockH<br>
		Token[2] : senderName<br>
		Token[3] : rcverTSockH<br>
		Token[4] : rcverName<br>
	*/
	public boolean update(String strCommand){
		// Both names are Base64-decoded, while both socket handles stay raw. Five tokens are
		// required; a short message throws after earlier fields are overwritten.
		String tokens[]=strCommand.split("\b");
		
			commandID=tokens[0];
			senderTSockH=tokens[1];
			senderName=Utility.base64Decoding(tokens[2]);
			rcverTSockH=tokens[3];
			rcverName=Utility.base64Decoding(tokens[4]);				
		return true;
	}
	PacketSPC(){		
	}
}
