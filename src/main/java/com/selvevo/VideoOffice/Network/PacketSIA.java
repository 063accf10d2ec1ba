package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SIA\b[ROOM_NO]\b[TSock Socket Handle]\b[Encoded User Name]\b[n1orN2]\b[Url]\b[Flag]\b[TargetFrameName]\b[PostData]\b[Headers]\b[RcvUrlBool]\t\n <br>
 	응답 성공/실패 : 응답 없음 .<br>
 	전송방향 : Server -> Clients <br>
 	Token[6] 이후는 없으면 빈 문자열.
 
 */
class PacketSIA extends Packet{
	String roomNum;
	String textSockH;
	String userName;
	String n1orN2;
	String url;
	
	String flag;
	String targetFrameName;
	String postData;
	String headers;
	String rcvUrlBool;
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : textSockH<br>
		Token[3] : userName.<br>
		Token[4] : n1orN2<br>
		Token[5] : url<br>
		Token[6] : flag<br>
		Token[7] : targetFrameName<br>
		Token[8] : postData<br>
		Token[9] : headers<br>
		Token[10] : rcvUrlBool<br>
	*/
	public boolean update(String strCommand){
		// Tokens 0 to 5 are required. split drops trailing empty strings, so empty optional fields
		// at the end shorten the array.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		roomNum=tokens[1];
		textSockH=tokens[2];
		userName=Utility.base64Decoding(tokens[3]);
		n1orN2=tokens[4];
		url=tokens[5];
		
		// For example, a seven-token message sets flag from tokens[6] and leaves the other four
		// optional fields as "".
		flag=tokens.length>6 ? tokens[6]: "";
		targetFrameName=tokens.length>7 ? tokens[7] : "";
		postData=tokens.length>8 ? tokens[8] : "";
		headers=tokens.length>9 ? tokens[9] : "";
		rcvUrlBool=tokens.length>10 ? tokens[10] : "";		
		return true;
	}
	PacketSIA(){		
	}
}
