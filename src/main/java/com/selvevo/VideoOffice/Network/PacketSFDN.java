package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SFDN\b[Encode User Name]\b[Encoded 오류 메세지]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 
	@see Packet
 
 */
class PacketSFDN extends Packet{
	String UserName = "";
	String ErrorMsg = "";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : UserName<br>
		Token[2] : ErrorMsg<br>
		
	*/
	public boolean update(String strCommand){
		// Failures are printed and swallowed, and true is returned regardless. On a short message,
		// UserName or ErrorMsg may keep its earlier value.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			UserName=Utility.base64Decoding(tokens[1]);
			ErrorMsg=Utility.base64Decoding(tokens[2]);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSFDN(){		
	}

}
