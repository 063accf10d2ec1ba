package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SFUN\b[Error Code]\t\n <br>
 	응답 성공/실패 : 응답 실패.<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSFUN extends Packet{
	String ErrorCode = "";
	
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : ErrorCode.<br>
	*/
	public boolean update(String strCommand){
		// A missing error code is caught and printed. ErrorCode then keeps its previous value, and
		// update still returns true.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			ErrorCode=tokens[1];
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSFUN(){		
	}
}
