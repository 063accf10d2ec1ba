package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SMR\b[ROOM_NO]\b[Encoded ROOM TITLE]\b[ROOM ID]\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSMR extends Packet{
	String roomNumber; 
	String roomTitle;
	String roomID;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNumber<br>
		Token[2] : roomTitle<br>
		Token[3] : roomID.<br>
	*/
	public boolean update(String strCommand){		
		// Only the room title is Base64-decoded. All four tokens are required, and a short message
		// throws.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNumber=tokens[1];
		roomTitle=Utility.base64Decoding(tokens[2]);
		roomID=tokens[3];
		return true;
	}
	PacketSMR(){		
	}
}
