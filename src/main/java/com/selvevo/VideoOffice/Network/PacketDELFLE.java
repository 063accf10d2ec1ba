/*
 * Writes a DELFLE request: room, file index and file name, each followed by a backspace, with the
 * last ended by a tab instead.
 */
package com.selvevo.VideoOffice.Network;

class PacketDELFLE extends Packet {
	String RoomNum = "";
	String FileIndex = "";//파일아이디값
	String FileName = "";//파일명(원본)
	
	@Override
	public void makePacket(Packet noUse,  StringBuffer Msg) {
		commandID = "DELFLE";

		Msg.append(commandID).append("\b");
		Msg.append(RoomNum).append("\b");
		Msg.append(FileIndex).append("\b");
		// Example: room 3, index 12, name a.txt give DELFLE\b3\b12\ba.txt\t appended to the
		// caller's buffer.
		Msg.append(FileName).append("\t");
	}
}
