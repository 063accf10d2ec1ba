package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SALIVE2\b[User Text Socket Handle]\b[주기적 전송의 번호]\b[Encoded SendTime]\b\t\n <br>
 	응답 성공/실패 : -<br>
 	전송방향 : Server -> Clients <br>
 
 */
class PacketSALIVE2 extends Packet{
	String TSockH="";
	String AnswerNum="";
	String SendTime="";
	int nAnswerNum=0;
	long nSendTime=0;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : TSockH<br>
		Token[2] : AnswerNum<br>
		Token[3] : SendTime<br>
	*/
	public boolean update(String strCommand){	
		// Any parse failure is printed and swallowed, and true is still returned. Fields set
		// before the failing step keep their new values; later ones keep their old values.
		try{
			String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			TSockH=tokens[1];
			AnswerNum=tokens[2];
			SendTime=tokens[3];
			nAnswerNum=Utility.parseInt(AnswerNum);
			nSendTime=Utility.parseLong(SendTime);
		}catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}
	PacketSALIVE2(){
		
	}
}
