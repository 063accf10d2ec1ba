/*
 * Appends a CRFS record to the buffer, writing the room number before the socket field, as in
 * "CRFS\b5\b9\t".
 */
package com.selvevo.VideoOffice.Network;

class PacketCRFS extends Packet {
	String textSockH;
	String roomNum;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CRFS";
		
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(textSockH).append("\t");
	}

}
