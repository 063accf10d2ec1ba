package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SRET\b[Encoded User Name]\b[USER SOCKET HANDLE]\b[ERROR CODE]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSRET extends Packet{
	String userName;
	String userTSockH;
	String retCode;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : userName<br>
		Token[2] : userTSockH<br>
		Token[3] : retCode<br>
	*/
	public boolean update(String strCommand){
		// The user name comes first and is decoded; the socket handle and return code stay raw
		// strings. Four tokens are required.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		userName=Utility.base64Decoding(tokens[1]);
		userTSockH=tokens[2];
		retCode=tokens[3];		
		return true;
	}
	PacketSRET(){		
	}
}
