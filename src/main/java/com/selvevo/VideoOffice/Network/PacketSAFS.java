package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SAFS\b[ROOM_NO]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSAFS extends Packet{
	String roomNum;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
	*/
	public boolean update(String strCommand){
		// Extra tokens are ignored. A missing room number throws ArrayIndexOutOfBoundsException
		// out of update.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		return true;
	}
	public PacketSAFS(){}	
}
