/*
 * Reads a command's ID and TotalPage from its first two backspace-separated tokens; with only one
 * token, TotalPage keeps its old value.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDADPS extends WBPacket {
	public String TotalPage = ""; 	

	public PacketMDADPS() {
	}

	public boolean update(String strCommand)
	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];
			TotalPage = cmdTokens[1]; 	// Total pages
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
