package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SCN\b[에러코드]\b\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSCN extends Packet{
	String errorCode;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : errorCode<br>
	*/
	public boolean update(String strCommand){
		// The error code is kept as an unparsed string. A message with no code throws when
		// tokens[1] is read.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		errorCode=tokens[1];
		return true;
	}
	PacketSCN(){}
}
