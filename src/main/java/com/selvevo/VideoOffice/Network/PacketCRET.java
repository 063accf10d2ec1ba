/*
 * Appends a CRET record to the buffer: the requesting user's name and socket, the target user's
 * name and socket, then a return code ended by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCRET extends Packet {
	String reqUserName;
	String reqUserSockH;
	String targetUserName;
	String targetUserSockH;
	String retCode;
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CRET";
		
		Msg.append(commandID).append("\b");
		Msg.append(reqUserName).append("\b");
		Msg.append(reqUserSockH).append("\b");
		Msg.append(targetUserName).append("\b");
		Msg.append(targetUserSockH).append("\b");
		Msg.append(retCode).append("\t");
	}
	

}
