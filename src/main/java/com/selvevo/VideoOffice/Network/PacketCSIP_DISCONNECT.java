/*
 * Appends a CSIP_DISCONNECT record to the buffer: the command ID, sender socket, room, SIP address
 * and receiver socket, separated by backspaces and tab-terminated.
 */
package com.selvevo.VideoOffice.Network;

class PacketCSIP_DISCONNECT extends Packet {
	
	String textSockH;
	String roomNum;
	String sipAddr;
	String rcverTSockH;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CSIP_DISCONNECT";
		
		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(sipAddr).append("\b");
		Msg.append(rcverTSockH).append("\t");
	}
}
