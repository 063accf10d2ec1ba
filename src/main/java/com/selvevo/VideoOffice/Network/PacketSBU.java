package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SBU\b[ROOM_NO]\b[강퇴할 멤버의 SocketID]\b[강퇴할 멤버의 사용자이름]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSBU extends Packet{
	String roomNum;
	String kickOutSocketID;
	String kickOutUserName;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : kickOutSocketID<br>
		Token[3] : kickOutUserName<br>
	*/
	public boolean update(String strCommand){
		// The kicked member's socket ID and name are stored as received, not decoded. Fewer than
		// four tokens throws ArrayIndexOutOfBoundsException.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		kickOutSocketID=tokens[2];
		kickOutUserName=tokens[3];
		return true;
	}
	PacketSBU(){		
	}
}
