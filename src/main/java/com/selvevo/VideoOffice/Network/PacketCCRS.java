/*
 * Appends a CCRS record to the buffer: the command ID, room number, socket field and right, split
 * by backspaces and ending in a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCCRS extends Packet {
	
	String roomNum;
	String textSockH;
	String right;
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CCRS";
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(textSockH).append("\b");
		Msg.append(right).append("\t");
	}

}
