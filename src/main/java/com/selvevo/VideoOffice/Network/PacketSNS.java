package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

/**
 	Command Name : SNS\b[FROM USER TEXT SOCKET HANDLE]\b[FROM USER NAME]\b[상대 Socket Handle]\b[상대 USER NAME]\b[ENCODED MESSAGE]\t\n <br>
 	응답 성공/실패 : 메시지 전달 성공<br>
 	전송방향 : Server -> Clients <br>
 	사용자의 쪽지패킷 수신처리<br>
 
 */
class PacketSNS extends Packet{
	String fromUserTSockH="";
	String fromUserName="";
	String toUserTSockH="";
	String toUserName="";
	String privateMsg="";
	/**
		Parsing 동작<br>
		Delimiter : BackSpace('\b')<br>
		Token[0] : commandID<br>
		Token[1] : fromUserTSockH<br>
		Token[2] : fromUserName<br>
		Token[3] : toUserTSockH<br>
		Token[4] : toUserName<br>
		Token[5] : privateMsg<br>
	*/
	public boolean update(String strCommand){
		// Only the message is Base64-decoded; both user names and socket handles stay as received.
		// Six tokens are required.
		String tokens[]=strCommand.split("\b");
			commandID=tokens[0];
			fromUserTSockH=tokens[1];
			fromUserName=tokens[2];
			toUserTSockH=tokens[3];
			toUserName=tokens[4];
			privateMsg=Utility.base64Decoding(tokens[5]);		
		return true;
	}
	/**
	 * Appends fields in the same order update reads them, ending with '\t' and no '\n'. commandID
	 * is set to "SNS" first. privateMsg is appended as stored, with no encoding here.
	 */
	public void makePacket(Packet p,StringBuffer Msg) {
		commandID="SNS";
		Msg.append(commandID).append("\b");
		Msg.append(fromUserTSockH).append("\b");
		Msg.append(fromUserName).append("\b");
		Msg.append(toUserTSockH).append("\b");
		Msg.append(toUserName).append("\b");
		Msg.append(privateMsg).append("\t");
	}
	PacketSNS(){		
	}
}
