/*
 * Parses a five-field command into its tag, RoomID, TSockH, UserID and ZoomScale by token
 * position.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWZOOM extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String ZoomScale = "";

	public PacketWZOOM() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// ZoomScale is kept as the raw token string. A command missing it throws at index 4,
			// and the exception is caught and printed.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.ZoomScale = cmdTokens[4];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
}
