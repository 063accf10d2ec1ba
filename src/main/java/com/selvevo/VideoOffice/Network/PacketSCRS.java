package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SCRS\b[ROOM_NO]\b[TSock Socket Handle]\b[Right Talk Count]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>	
 
 */
class PacketSCRS extends Packet{
	String roomNum;
	String textSockH;	
	String right;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : textSockH<br>
		Token[3] : right.<br>
	*/
	public boolean update(String strCommand){
		// The talk-right count stays a string. Fewer than four tokens throws after roomNum and
		// textSockH are already overwritten.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		textSockH=tokens[2];
		right=tokens[3];		
		return true;
	}
	PacketSCRS(){
		
	}
}
