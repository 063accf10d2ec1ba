package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SFDO\b[ROOM_NO]\b[Encode User Name]\b[Encoded File Name]\b[File Size: Integer Range로 Byte 단위]\t\n <br>
 	응답 성공/실패 : 응답 성공.<br>
 	전송방향 : Server -> Clients <br>
 
	@see Packet
 
 */
class PacketSFDO extends Packet{
	String RoomNum = "";
	String UserName = "";
	String FileName = "";
	String FileSize = "";
	int nFileSize = 0;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : RoomNum<br>
		Token[2] : UserName<br>
		Token[3] : FileName<br>
		Token[4] : FileSize<br>
	*/
	public boolean update(String strCommand){
		// Any exception is printed and ignored, and true is still returned. Fields past the
		// failing step, nFileSize included, keep their previous values.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			RoomNum=tokens[1];
			UserName=Utility.base64Decoding(tokens[2]);
			FileName=Utility.base64Decoding(tokens[3]);
			// FileSize holds the raw byte count and nFileSize its int form.
			FileSize=tokens[4];
			nFileSize=Utility.parseInt(FileSize);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSFDO(){
		
	}
}
