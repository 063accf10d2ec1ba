/*
 * Maps an MDDDI message to fields and back: update splits on backspace into command ID, RoomID,
 * TSockH and DocID, and makePacket appends them in that order.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDDDI extends WBPacket {
	public String MDDDI = "MDDDI";
	public String RoomID = ""; 	
	public String TSockH = ""; 				
	public String DocID = "";

	public PacketMDDDI() {
	}

	public boolean update(String strCommand)
	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDDDI
			RoomID = cmdTokens[1]; 	
			TSockH = cmdTokens[2]; 				
			DocID = cmdTokens[3];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public void makePacket(StringBuffer Msg)
	{
		commandID = MDDDI;
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");
		// A tab, not a backspace, ends the message.
		Msg.append(DocID); 		Msg.append("\t");
	}
}
