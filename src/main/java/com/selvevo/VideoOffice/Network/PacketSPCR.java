package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SPCR\b[신청자의 User Text Socket Handle]\b[Encoded 신청자 User Name]\b[목적자의 User Text Socket Handle]\b[Encoded 목적자 User Name]\b[Result Code: 0:허가 1:거부]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>	
 
 */
class PacketSPCR extends Packet{
	String senderTSockH="";
	String senderName="";
	String rcverTSockH="";
	String rcverName="";
	String resultCode="";
			
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : senderTSockH<br>
		Token[2] : senderName<br>
		Token[3] : rcverTSockH<br>
		Token[4] : rcverName<br>
		Token[5] : resultCode<br>
	*/
	public boolean update(String strCommand){
		// Same layout as PacketSPC plus a result code, kept as the raw token: "0" grants and "1"
		// refuses per the format above. Six tokens are required.
		String tokens[]=strCommand.split("\b");
		
			commandID=tokens[0];
			senderTSockH=tokens[1];
			senderName=Utility.base64Decoding(tokens[2]);
			rcverTSockH=tokens[3];
			rcverName=Utility.base64Decoding(tokens[4]);
			resultCode=tokens[5];						
		return true;
	}
	PacketSPCR(){
		
	}		
	
}
