/*
 * Reads and builds an MDDPI message naming one page: command ID, RoomID, TSockH, DocID and PageID,
 * joined by backspaces with a tab at the end.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDDPI extends WBPacket {
	/**
	 * makePacket writes this value as the command ID, replacing any ID that update parsed.
	 */
	public String MDDDI = "MDDPI";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// page's ID

	public PacketMDDPI() {
	}

	public boolean update(String strCommand) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDDPI
			RoomID = cmdTokens[1]; 	
			TSockH = cmdTokens[2]; 					
			DocID = cmdTokens[3];			
			PageID = cmdTokens[4];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg)		{
		commandID = MDDDI;		// MDDPI
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");
		Msg.append(DocID); 		Msg.append("\b");
		Msg.append(PageID); 	Msg.append("\t");
	}
}
