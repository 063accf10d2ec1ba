package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SFUI\b[ROOM_NO]\b[TSock Socket Handle]\b[Encode User Name]\b[Encoded FILE NAME]\b[파일 크기]\t\n <br>
 	응답 성공/실패 : 응답 성공.<br>
 	전송방향 : Server -> Clients <br>
 
	@see Packet
 
 */
class PacketSFUI extends Packet{
	String RoomNum = "";
	String TSockH = "";
	String SendUserName = "";
	String FileName = "";
	String FileSize = "";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : RoomNum<br>
		Token[2] : TSockH.<br>
		Token[3] : SendUserName<br>
		Token[4] : FileName<br>
		Token[5] : FileSize<br>
	*/
	public boolean update(String strCommand){
		// Exceptions are printed and swallowed, and true is always returned. A truncated message
		// leaves later fields with their previous values.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			RoomNum=tokens[1];
			TSockH=tokens[2];
			SendUserName=Utility.base64Decoding(tokens[3]);
			FileName=Utility.base64Decoding(tokens[4]);
			// FileSize is kept as text. Unlike PacketSFDO, no numeric form is derived.
			FileSize=tokens[5];
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSFUI(){
		
	}
	
}
