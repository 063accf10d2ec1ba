/*
 * Appends a CSCS record to the buffer: the command ID, company index, room number, socket field
 * and user name, separated by backspaces and ending with a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCSCS extends Packet {
	String compIndex;
	String roomNum;
	String textSockH;
	String userName;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CSCS";
		
		Msg.append(commandID).append("\b");
		Msg.append(compIndex).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(userName).append("\t");
	}

}
