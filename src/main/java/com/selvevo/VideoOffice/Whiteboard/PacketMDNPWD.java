/*
 * Parses an MDNPWD notice into command ID, RoomID, TSockH, DocID and PageID, split on backspaces.
 */
package com.selvevo.VideoOffice.Whiteboard;

/**
MDNPWD - MediaServer Notify Port Write Draw Data
*/	
class PacketMDNPWD extends WBPacket {
	public String MDDIB = "MDNPWD";
	public String RoomID = ""; 	
	public String TSockH = ""; 				
	public String DocID = "";
	public String PageID = "";			
	public PacketMDNPWD() {
	}

	@Override
	public boolean update(String strCommand)	{
		try {
			// Trailing empty fields are dropped by split, so an empty PageID throws; the error is
			// printed and update still returns true.
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDNPWD
			RoomID = cmdTokens[1]; 	
			TSockH = cmdTokens[2]; 				
			DocID = cmdTokens[3];		
			PageID = cmdTokens[4];		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
