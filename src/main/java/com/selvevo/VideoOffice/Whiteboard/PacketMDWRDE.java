package com.selvevo.VideoOffice.Whiteboard;

/**
 * MDWRDE - MediaServer Write DM Palette End 
 *******************************************************
 * Field Description 
 * --------------------------------------
 * 
 * MDWRDE	- a message name, i.e., NtoNBdy:DMPaletteEnd 
 * TSockH	- Handle of sending doc socket 
 * ZoomScale 	- Zoom scale for computing pen/text size for the drawing data
 */

class PacketMDWRDE extends WBPacket {

	public String TSockH = ""; 	// Handle of sending file socket
	public String ZoomScale = "";

	/**
	 * Same layout as MDWRDB: command ID, TSockH, then ZoomScale. A missing ZoomScale leaves the
	 * previous value.
	 */
	public boolean update(String strCommand) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0]; 	// MDWRDE
			TSockH = cmdTokens[1]; 	// Handle of sending file socket
			ZoomScale = cmdTokens[2];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
