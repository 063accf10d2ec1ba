package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SNN\b[에러코드]\b\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSNN extends Packet{
	String errorCode="";
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : errorCode<br>
	*/
	public boolean update(String strCommand){		
		// A trailing '\b' adds no token, because split drops trailing empty strings.
		String tokens[]=strCommand.split("\b");
		
		commandID=tokens[0];
		errorCode=tokens[1];
		return true;
	}
	PacketSNN(){		
	}
}
