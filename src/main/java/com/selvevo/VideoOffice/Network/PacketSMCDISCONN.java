package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SMCDISCONN\b[ TSock Socket Handle ]\b[ ROOM_NO ]\b\t\n <br>
 	응답 성공/실패 : 응답 없음<br>
 	전송방향 : Server -> Clients <br>
 
 */

class PacketSMCDISCONN extends Packet{
	String roomNum;
	String textSockH;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : textSockH<br>
		Token[2] : roomNum.<br>
	*/
	public boolean update(String strCommand){		
		// The socket handle precedes the room number. A message missing either one throws
		// ArrayIndexOutOfBoundsException.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		textSockH=tokens[1];
		roomNum=tokens[2];
		return true;
	}
	PacketSMCDISCONN(){	
	}
}
