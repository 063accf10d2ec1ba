/*
 * Writes an MDRWBD request for one page into the caller's buffer, as command ID, RoomID, TSockH,
 * DocID and PageID split by backspaces and closed with a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDRWBD extends WBPacket {
	public String MDRWBD = "MDRWBD";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// Page ID

	public PacketMDRWBD() {
	}
	
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRWBD;	
		Msg.append(commandID); 		Msg.append("\b");
		Msg.append(RoomID); 		Msg.append("\b");
		Msg.append(TSockH); 		Msg.append("\b");
		Msg.append(DocID); 			Msg.append("\b");
		Msg.append(PageID); 		Msg.append("\t");
	}
}
