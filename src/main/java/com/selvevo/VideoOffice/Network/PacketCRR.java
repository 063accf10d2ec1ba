/*
 * Appends a CRR record to the buffer: the command ID, room number, socket field and user name,
 * separated by backspaces and ended by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCRR extends Packet {
	String roomNum;
	String textSockH;
	String userName;
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CRR";
		
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(userName).append("\t");
	}

}
