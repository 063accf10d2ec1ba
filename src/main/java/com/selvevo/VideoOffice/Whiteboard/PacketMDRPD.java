/*
 * Appends an MDRPD message to the caller's buffer: the command ID, RoomID, TSockH, DocID and
 * PageID joined by backspaces and ended by a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDRPD extends WBPacket {
	public String MDRPD = "MDRPD";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// Page ID

	public PacketMDRPD() {
	}
	
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRPD;	
		Msg.append(commandID); 		Msg.append("\b");
		Msg.append(RoomID); 		Msg.append("\b");
		Msg.append(TSockH); 		Msg.append("\b");
		Msg.append(DocID); 			Msg.append("\b");
		Msg.append(PageID); 		Msg.append("\t");
	}
}
