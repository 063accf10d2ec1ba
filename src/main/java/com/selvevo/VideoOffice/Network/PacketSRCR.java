package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SRCR\b[ROOM_NO]\b[Encoded Displayed User Name]\b[Displayed User Socket Handle]\t\n <br>
 	응답 성공/실패 : 응답 없음(소유권 갱신)<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSRCR extends Packet{
	String roomNum;
	String dispUserName;
	String dispUserSockH;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : dispUserName<br>
		Token[3] : dispUserSockH.<br>
	*/
	public boolean update(String strCommand){
		
		// The name precedes the socket handle here, unlike most packets. Only the name is decoded,
		// and four tokens are required.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		dispUserName=Utility.base64Decoding(tokens[2]);
		dispUserSockH=tokens[3];
		return true;
	}
	PacketSRCR(){
		
	}
}
