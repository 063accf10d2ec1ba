package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SFEEBHE\b[ROOM_NO]\b[차례의 사용자레벨]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSFEEBHE extends Packet{
	String roomNum;
	String userLevel;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : userLevel<br>
	*/
	public boolean update(String strCommand){
		// Same token layout as PacketSFAE. Both values stay strings, and a missing one throws.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		userLevel=tokens[2];			
		return true;
	}
	PacketSFEEBHE(){}
	
}
