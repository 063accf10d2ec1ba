package com.selvevo.VideoOffice.Network;

/**
 	Command Name : SCO\b[Remote TextSock Handle]\b[Remote External IP]\b[P2P 사용 여부]\t\n <br>
 	응답 성공/실패 : 응답 없음.<br>
 	전송방향 : Server -> Clients <br>	
 
 */
class PacketSCO extends Packet{
	String textSockH;
	String externalIP;	
	String p2pUsed;
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : textSockH<br>
		Token[2] : externalIP<br>
		Token[3] : p2pUsed.<br>
	*/
	public boolean update(String strCommand){
		
		// p2pUsed is stored as the raw token and not converted to a boolean. All four tokens are
		// required.
		String tokens[]=strCommand.split("\b");
		
		commandID=tokens[0];
		textSockH=tokens[1];
		externalIP=tokens[2];
		p2pUsed=tokens[3];		
		return true;
	}
	PacketSCO(){
		
	}
}
