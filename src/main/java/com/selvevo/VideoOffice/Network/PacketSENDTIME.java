package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SENDTIME\b[ROOM_NO]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSENDTIME extends Packet{
	String roomNum;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		
	*/
	public boolean update(String strCommand){
		// Tokens after the room number are ignored. A message with only the command ID throws.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];	
		return true;
	}
	PacketSENDTIME(){
		
	}
}
