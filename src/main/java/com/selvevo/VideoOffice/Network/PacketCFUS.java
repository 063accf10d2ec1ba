/*
 * Appends a CFUS record to the buffer. For example, RoomNum "3", MyName "a", SendFileName "f" and
 * FileSize "10" give "CFUS\b3\ba\bf\b10\t".
 */
package com.selvevo.VideoOffice.Network;

class PacketCFUS extends Packet {
	String RoomNum = "";
	String MyName = "";
	String SendFileName = "";
	String FileSize = "";
	
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "CFUS";
		Msg.append(commandID).append("\b");
		Msg.append(RoomNum).append("\b");
		Msg.append(MyName).append("\b");
		Msg.append(SendFileName).append("\b");
		Msg.append(FileSize).append("\t");
	}
}
