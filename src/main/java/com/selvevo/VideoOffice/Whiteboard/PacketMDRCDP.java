/*
 * Writes an MDRCDP request into the caller's buffer; with RoomID "12" and TSockH "5" it appends
 * MDRCDP, 12 and 5 separated by backspaces, then a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDRCDP extends WBPacket {
	
	public String MDRCDP = "MDRCDP";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle

	public PacketMDRCDP() {
	}
	
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRCDP;	
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\t");
	}
}
