/*
 * Appends a CRCR record to the buffer: the room number, then a selected user's name and socket,
 * then the requesting user's name and socket.
 */
package com.selvevo.VideoOffice.Network;

class PacketCRCR extends Packet {
	
	String roomNum;
	String selName;
	String selTSockH;
	String reqUserName;
	String reqTSockH;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CRCR";
		
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(selName).append("\b");
		Msg.append(selTSockH).append("\b");
		Msg.append(reqUserName).append("\b");
		Msg.append(reqTSockH).append("\t");
	}

}
