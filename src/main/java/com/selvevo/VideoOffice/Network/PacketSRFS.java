package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SRFS\b[ROOM_NO]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSRFS extends Packet{
	String roomNum;

	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
	*/
	public boolean update(String strCommand){
		// In a Java literal "\b" is the backspace character, so split matches it literally, not as
		// a regex word boundary.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		return true;
	}
	public PacketSRFS(){}	
}
