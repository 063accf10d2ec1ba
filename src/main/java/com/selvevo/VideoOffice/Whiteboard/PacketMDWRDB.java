package com.selvevo.VideoOffice.Whiteboard;

/**
 * MDWRDB - MediaServer Write DM palette Begin
 *******************************************************
 * Field Description --------------------------------------
 * 
 * MDWRDB	- a message name, i.e., NtoNBdy:DMPaletteBegin
 * TSockH	- Handle of sending doc socket 
 * ZoomScale 	- Zoom scale for computing pen/text size for the drawing data
 */

class PacketMDWRDB extends WBPacket {
	public String TSockH = ""; // Handle of sending file socket
	public String ZoomScale = "";

	/**
	 * Unlike most packets here, TSockH is the first token after the command ID, and there is no
	 * RoomID. ZoomScale stays a string.
	 */
	public boolean update(String strCommand) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0]; 	// MDWRDB
			TSockH = cmdTokens[1]; 	// Handle of sending file socket
			ZoomScale = cmdTokens[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
