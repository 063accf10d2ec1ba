package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SOU\b[SOCKET Handle]\b[Encoded User Name]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSOU extends Packet{
	String textSockH;
	String userName;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : textSockH<br>
		Token[2] : userName.<br>
	*/
	public boolean update(String strCommand){	
		
		// The user name is Base64-decoded and the socket handle kept raw. A message lacking either
		// one throws.
		String tokens[]=strCommand.split("\b");
		
		commandID=tokens[0];
		textSockH=tokens[1];
		userName=Utility.base64Decoding(tokens[2]);
		return true;
	}
	PacketSOU(){
		
	}
}
