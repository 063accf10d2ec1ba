/*
 * Parses a six-field command into its tag, room and user identifiers, and one PosX and PosY pair,
 * by token position.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWSM extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String PosX = "";
	public String PosY = "";

	public PacketWSM() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// A command with fewer than six tokens throws at the missing index. The exception is
			// printed, and update still returns true.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.PosX = cmdTokens[4];
			this.PosY = cmdTokens[5];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
}
