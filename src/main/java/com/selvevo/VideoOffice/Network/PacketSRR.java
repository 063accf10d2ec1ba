package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SRR\b[ROOM_NO]\b[TSockH]\b[Encoded User Name]\t\n <br>
 	응답 성공/실패 : 서버 응답 성공.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSRR extends Packet{
	String roomNum;
	String textSockH;
	String userName;
		
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : textSockH<br>
		Token[3] : userName.<br>
	*/
	public boolean update(String strCommand){
		// Only the user name is decoded. Fewer than four tokens throws after roomNum and textSockH
		// are overwritten.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		textSockH=tokens[2];
		userName=Utility.base64Decoding(tokens[3]);		
		return true;
	}
	PacketSRR(){		
	}
}
