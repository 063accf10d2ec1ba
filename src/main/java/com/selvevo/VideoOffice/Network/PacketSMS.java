package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SMS\b[ROOM_NO]\b[TSockH_SRC]\b[COMMAND1]\b[COMMAND2]\b[COMMAND3 (생략 가능)]\t\n <br>
 	응답 성공/실패 : 응답 없음<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSMS extends Packet{
	String roomNum = "";
	String textSockH = "";
	String command1 = "";
	String command2 = "";
	String command3= "";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : roomNum<br>
		Token[2] : textSockH.<br>
		Token[3] : command1<br>
		Token[4] : command2<br>
		Token[5] : command3 (있을 때만)<br>
	*/
	public boolean update(String strCommand){
		// COMMAND3 is optional: with exactly five tokens, command3 keeps its prior value,
		// initially "". Failures are printed and swallowed, and true is always returned.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			roomNum=tokens[1];
			textSockH=tokens[2];
			command1=tokens[3];
			command2=tokens[4];	
			if(tokens.length>5)
				command3=tokens[5];
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSMS(){		
	}
}
