package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SMN\b[ERROR CODE]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */

class PacketSMN extends Packet{
	String errorCode;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : errorCode<br>
	*/
	public boolean update(String strCommand){		
		// The error code stays a string. With no code token, reading tokens[1] throws.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		errorCode=tokens[1];
		return true;
	}
	PacketSMN(){
		
	}
}
