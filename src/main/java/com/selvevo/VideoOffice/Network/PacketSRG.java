package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SRG\b[ROOM_NO]\b[ENCODE_BASE64 ROOM_TITLE]\b[CUR_PERSON]\b[MAX_PERSON]\b[PASSWORD]\b[ENCODE_BASE64 roomCaption]\b[ROOM_COMPANY_INDEX]\b[ROOM_ID]\t\n <br>
 	응답 성공/실패 : 응답 성공.<br>
 	전송방향 : Server -> Clients <br>
 	서버의 회의실 목록들이 차례로 응답 보내진다.
 
 */
class PacketSRG extends Packet{
	String roomNumber="";
	String roomTitle="";
	String curPerson="";
	String maxPerson="";
	String password="";
	String roomCap="";
	String compIndex="";
	String roomID="";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNumber<br>
		Token[2] : roomTitle<br>
		Token[3] : curPerson<br>
		Token[4] : maxPerson<br>
		Token[5] : password<br>
		Token[6] : roomCap<br>
		Token[7] : compIndex<br>
		Token[8] : roomID (있을 때만)<br>
	*/
	public boolean update(String strCommand){		
		// Title and caption are Base64-decoded; the other fields, password included, stay raw.
		// Eight tokens are required, or update throws.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNumber=tokens[1];
		roomTitle=Utility.base64Decoding(tokens[2]);
		curPerson=tokens[3];
		maxPerson=tokens[4];
		password=tokens[5];
		roomCap=Utility.base64Decoding(tokens[6]);
		compIndex=tokens[7];
		// roomID is optional. With exactly eight tokens, it keeps its prior value, initially "".
		if(tokens.length>8)
			roomID=tokens[8];
				
		return true;
	}
	PacketSRG(){
		
	}
}
