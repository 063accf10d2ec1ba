package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SHGFPS\b[프레임수]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>
 	화면의 초당 프레임수 변경을 알림.
 
 */
class PacketSHGFPS extends Packet{
	String FPS = "";

	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : FPS.<br>
	*/
	public boolean update(String strCommand){
		// The frame rate stays a string. A message without it throws
		// ArrayIndexOutOfBoundsException.
		String tokens[]=strCommand.split("\b");

		commandID=tokens[0];
		FPS=tokens[1];					
		return true;
	}
	PacketSHGFPS(){
		
	}		
	
}
