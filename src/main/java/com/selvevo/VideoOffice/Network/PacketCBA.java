/*
 * Appends a CBA record to the given buffer: the command ID, room number, socket ID and user name,
 * split by backspaces and ended by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCBA extends Packet {
	String roomNum;
	String kickOutSocketID;
	String kickOutUserName;
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CBA";
		Msg.append(commandID).append("\b");
		Msg.append(roomNum).append("\b");
		Msg.append(kickOutSocketID).append("\b");
		Msg.append(kickOutUserName).append("\t");
	}
}
