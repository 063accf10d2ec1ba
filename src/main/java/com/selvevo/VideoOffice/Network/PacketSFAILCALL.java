package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SFAILCALL\b[ERROR CODE]\t\n <br>
 	응답 성공/실패 : 서버 응답 실패.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSFAILCALL extends Packet{
	String errorCode;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : errorCode<br>
		
	*/
	public boolean update(String strCommand){	
		// The error code stays a raw string. Fewer than two tokens throws out of update.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		errorCode=tokens[1];		
		return true;
	}
	PacketSFAILCALL(){		
	}
}
