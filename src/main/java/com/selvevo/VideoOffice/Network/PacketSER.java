package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SER\b[ROOM_NO]\b[Base64 ROOM_TITLE]\b[ROOM_ID]\b[현재인원]\t\n <br>
 	응답 성공/실패 : 응답 실패.<br>
 	전송방향 : Server -> Clients <br>
 	방진입 요청에 대해 오류가 발생했음을 응답.
 
 */

class PacketSER extends Packet{
	String roomNumber; 
	String roomTitle;
	String roomID;
	String currentPerson;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNumber<br>
		Token[2] : roomTitle<br>
		Token[3] : roomID.<br>
		Token[4] : currentPerson<br>
	*/
	public boolean update(String strCommand){
		// roomTitle is the only decoded field; roomNumber, roomID and currentPerson stay raw
		// strings. Five tokens are required, or update throws.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNumber=tokens[1];
		roomTitle=Utility.base64Decoding(tokens[2]);
		roomID=tokens[3];
		currentPerson=tokens[4];	
		return true;
	}
	PacketSER(){
		
	}
}
