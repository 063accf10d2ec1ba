/*
 * Appends an MDUOK message to the given buffer with RoomID, TSockH, DocID and TotalPage after the
 * command ID; fields are backspace-separated and a tab ends the message.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDUOK extends WBPacket {
	public String MDUOK = "MDUOK";
	public String RoomID = ""; 	
	public String TSockH = ""; 				// Handle of sending file socket
	public String DocID = "";				// doc's ID
	public String TotalPage = ""; 			// number of pages

	public PacketMDUOK() {
	}
	
	@Override
	public void makePacket(StringBuffer Msg)	{
		commandID = MDUOK;		// MDUOK
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");
		Msg.append(DocID); 		Msg.append("\b");
		Msg.append(TotalPage); 	Msg.append("\t");
	}
}
