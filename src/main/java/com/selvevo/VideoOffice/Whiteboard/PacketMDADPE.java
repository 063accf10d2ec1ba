/*
 * Parses an incoming command, keeping only its ID: the text before the first backspace separator.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketMDADPE extends WBPacket {

	public PacketMDADPE() {
	}

	public boolean update(String strCommand)
	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
