package com.selvevo.VideoOffice.Whiteboard;

class PacketMDPRT extends WBPacket {

	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String PageID = ""; 			// page's ID
	public String NewAngle = ""; 		// NewAngle

	public PacketMDPRT() {
	}

	/**
	 * Receive-only. Reads six tokens ending with NewAngle, which is kept as a string, and no
	 * number is parsed here.
	 */
	public boolean update(String strCommand) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDPRT
			RoomID = cmdTokens[1]; 			// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle
			DocID = cmdTokens[3];			// doc's ID
			PageID = cmdTokens[4]; 			// page's ID
			NewAngle = cmdTokens[5]; 		// NewAngle
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
