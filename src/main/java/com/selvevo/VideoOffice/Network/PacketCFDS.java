/*
 * Appends a CFDS record to the buffer: the command ID, room number, sender name and file name,
 * split by backspaces and tab-terminated.
 */
package com.selvevo.VideoOffice.Network;

class PacketCFDS extends Packet {
	String RoomNum = "";
	String MyName = "";
	String FileName = "";
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CFDS";
		Msg.append(commandID).append("\b");
		Msg.append(RoomNum).append("\b");
		Msg.append(MyName).append("\b");
		Msg.append(FileName).append("\t");
	}
}
