package com.selvevo.VideoOffice.Whiteboard;

class PacketDOCST extends WBPacket {
	public String TSockH = ""; 	// Handle of sending file socket
	public String PageNum = ""; 	// Total pages
	public String PageMax = "";  	// For file larger than X pages, display # of pages only

	public PacketDOCST() {
	}

	public boolean update(String strCommand)
	{
		try {
			// Fields are split on the backspace character. A missing token is caught, later fields
			// keep their old values, and true is still returned.
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];	// "DOCST"
			
			TSockH = cmdTokens[1]; 	// Handle of sending file socket
			PageNum = cmdTokens[2]; 	// Total pages
			PageMax = cmdTokens[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
