package com.selvevo.VideoOffice.Whiteboard;

class PacketMDRCADPI extends WBPacket {
	
	public String MDRCADPI = "MDRCADPI";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle

	public PacketMDRCADPI() {
	}
	
	/**
	 * Reads only the command ID, RoomID and TSockH. Extra tokens are ignored.
	 */
	public boolean update(String strCommand) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDRCADPI
			RoomID = cmdTokens[1]; 			// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Writes the same three fields and ends the packet with a tab.
	 */
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRCADPI;	
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\t");
	}
}
