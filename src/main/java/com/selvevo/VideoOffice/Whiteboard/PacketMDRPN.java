package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;

class PacketMDRPN extends WBPacket {
	public String MDRPN = "MDRPN";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// Page ID
	public String NewPageName = ""; 	// New page Name

	public PacketMDRPN() {
	}
	
	/**
	 * Reads six tokens. NewPageName, the last one, is base64 decoded. If it is empty, split drops
	 * it and the old name stays.
	 */
	@Override
	public boolean update(String strCommand)	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDRPN
			RoomID = cmdTokens[1]; 				// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle
			DocID = cmdTokens[3];			// doc's ID
			PageID = cmdTokens[4]; 			// Page ID
			NewPageName = Utility.base64Decoding(cmdTokens[5]); 	// New page Name
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Appends NewPageName unchanged, unlike update, which decodes it.
	 */
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRPN;	
		Msg.append(commandID); 		Msg.append("\b");
		Msg.append(RoomID); 		Msg.append("\b");
		Msg.append(TSockH); 		Msg.append("\b");
		Msg.append(DocID); 			Msg.append("\b");
		Msg.append(PageID); 		Msg.append("\b");
		Msg.append(NewPageName); 	Msg.append("\t");
	}
}
