package com.selvevo.VideoOffice.Whiteboard;

class PacketMDRCCDP extends WBPacket {
	public String MDRCCDP = "MDRCCDP";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// page's ID
	public String ZoomScale = ""; 		// ZoomScale

	public PacketMDRCCDP() {
	}
	
	/**
	 * Reads six tokens, with ZoomScale last. A missing ZoomScale keeps its old value.
	 */
	@Override
	public boolean update(String strCommand)	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDRCCDP
			RoomID = cmdTokens[1]; 				// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle
			DocID = cmdTokens[3];			// doc's ID
			PageID = cmdTokens[4]; 				// Page ID
			ZoomScale = cmdTokens[5]; 				// ZoomScale
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Writes only five fields, ending at PageID. ZoomScale is not sent.
	 */
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRCCDP;	
		Msg.append(commandID); 		Msg.append("\b");
		Msg.append(RoomID); 		Msg.append("\b");
		Msg.append(TSockH); 		Msg.append("\b");
		Msg.append(DocID); 			Msg.append("\b");
		Msg.append(PageID); 		Msg.append("\t");
	}
}
