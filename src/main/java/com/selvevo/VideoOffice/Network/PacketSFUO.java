package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SFUO\b[ROOM_NO]\b[Encode User Name]\b[Encoded FILE NAME]\t\n <br>
 	응답 성공/실패 : 응답 성공.<br>
 	전송방향 : Server -> Clients <br>
 	
	@see Packet
 
 */
class PacketSFUO extends Packet{
	String RoomNum = "";
	String UserName = "";
	String FileName = "";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : RoomNum<br>
		Token[2] : UserName<br>
		Token[3] : FileName<br>
	*/
	public boolean update(String strCommand){
		// Exceptions are printed and ignored. Fields after the failing step keep their previous
		// values, and true is returned either way.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			RoomNum=tokens[1];
			UserName=Utility.base64Decoding(tokens[2]);
			FileName=Utility.base64Decoding(tokens[3]);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSFUO(){
		
	}
}
