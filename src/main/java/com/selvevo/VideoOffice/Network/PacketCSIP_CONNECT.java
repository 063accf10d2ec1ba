/*
 * Appends a CSIP_CONNECT record to the buffer: the command ID, sender socket, room, SIP address
 * and receiver socket. PacketCSIP_DISCONNECT writes the same layout.
 */
package com.selvevo.VideoOffice.Network;

class PacketCSIP_CONNECT extends Packet {
	
	String textSockH;
	String roomNum;
	String sipAddr;
	String rcverTSockH;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CSIP_CONNECT";
		
		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(sipAddr).append("\b");
		Msg.append(rcverTSockH).append("\t");
	}
}
