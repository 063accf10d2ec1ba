package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : RSS\b[Text Socket Handle]\b[Remote User Text Socket Handle]\b[Size_Height: bmp 크기]\b[Size_width: bmp 크기]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketRSS extends Packet{
	String textSockH="";
	String recvUserTSockH="";
	String sizeHeight="";
	String sizeWidth="";	
	int nWidth=0;
	int nHeight=0;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : textSockH<br>
		Token[2] : recvUserTSockH<br>
		Token[3] : sizeHeight<br>
		Token[4] : sizeWidth<br>
	*/
	public boolean update(String strCommand){		
		// Height comes before width on the wire: "RSS\ba\bb\b480\b640" gives sizeHeight "480" and
		// sizeWidth "640".
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		textSockH=tokens[1];
		recvUserTSockH=tokens[2];
		sizeHeight=tokens[3];
		sizeWidth=tokens[4];	
		// With fewer than five tokens, update throws before this point, so nWidth and nHeight keep
		// their old values.
		nWidth=Utility.parseInt(sizeWidth);
		nHeight=Utility.parseInt(sizeHeight);
		return true;
	}
	PacketRSS(){
		
	}
}
