/*
 * Appends a CFDTS record to the buffer: the command ID, room number, name, file name and file
 * size, each separated by a backspace, with a final tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCFDTS extends Packet {
	String RoomNum = "";
	String MyName = "";
	String FileName = "";
	String FileSize = "";
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CFDTS";
		Msg.append(commandID).append("\b");
		Msg.append(RoomNum).append("\b");
		Msg.append(MyName).append("\b");
		Msg.append(FileName).append("\b");
		Msg.append(FileSize).append("\t");
	}
}
