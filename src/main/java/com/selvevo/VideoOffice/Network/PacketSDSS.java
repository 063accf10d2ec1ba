package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SDSS\b[ROOM_NO]\b[TSock Socket Handle]\b[Encoded User Name]\b[Mode: 0가 Full, 1이 Semi-Full]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSDSS extends Packet{
	String roomNum;
	String textSockH;
	String userName;
	String mode;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>		
		Token[2] : textSockH<br>
		Token[3] : userName<br>
		Token[4] : mode.<br>
	*/
	public boolean update(String strCommand){
		// Only the user name is Base64-decoded. mode is kept as the raw token, "0" for full and
		// "1" for semi-full per the format above.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		textSockH=tokens[2];
		userName=Utility.base64Decoding(tokens[3]);	
		mode=tokens[4];
		return true;
	}
	PacketSDSS(){
	}
}
