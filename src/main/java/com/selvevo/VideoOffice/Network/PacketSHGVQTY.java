package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SHGVQTY\b[화질]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 	화면의 화질 변경을 알림.
 
 */
class PacketSHGVQTY extends Packet{
	String quality="";	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : quality.<br>
	*/
	public boolean update(String strCommand){
		// The quality value is stored unparsed. A message without it throws out of update.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];
		quality=tokens[1];					
		return true;
	}
	PacketSHGVQTY(){
		
	}		
	
}
