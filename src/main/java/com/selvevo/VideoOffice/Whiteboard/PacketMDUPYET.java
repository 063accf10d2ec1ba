package com.selvevo.VideoOffice.Whiteboard;

class PacketMDUPYET extends WBPacket {
	/**
	 * The field named MDRCCDP holds this packet's own name, MDUPYET. update never reads it.
	 */
	public String MDRCCDP = "MDUPYET";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle

	public PacketMDUPYET() {
	}
	
	@Override
	public boolean update(String strCommand) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDUPYET
			RoomID = cmdTokens[1]; 			// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
}
