package com.selvevo.VideoOffice.Network;

/**
	Command Name : SAU\b[ROOM_NO]\b[새로운 소유자 ID]\b[새로운 소유자 이름]\t\n <br>
	응답 성공/실패 : 응답 성공<br>
	전송방향 : Server -> Clients <br>
	소유권 변경이 있었음을 알려줌.
 
 */
class PacketSAU extends Packet{
	String roomNum="";
	String newCapID="";
	String newCapName="";
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : newCapID<br>
		Token[3] : newCapName.<br>
	*/
	public boolean update(String strCommand){
		
		// All four tokens are required. A short message throws after earlier fields are already
		// overwritten.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		newCapID=tokens[2];	
		newCapName=tokens[3];
		return true;
	}
	PacketSAU(){
		
	}
}
