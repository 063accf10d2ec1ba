package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SAX\b\t\n <br>
 	응답 성공/실패 : 응답 성공<br>
 	전송방향 : Server -> Clients <br>
 */
class PacketSAX extends Packet{
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
	*/
	public boolean update(String strCommand){	
		// Only the command ID is kept; any further tokens are ignored.
		String tokens[]=strCommand.split("\b");
		commandID=tokens[0];		
		return true;
	}
	PacketSAX(){		
	}
}
