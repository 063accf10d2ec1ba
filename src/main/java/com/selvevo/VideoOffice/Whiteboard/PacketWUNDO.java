/*
 * Parses a five-field command into its tag, RoomID, TSockH, UserID and UserShapeNum by token
 * position.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWUNDO extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String UserShapeNum = "";

	public PacketWUNDO() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// An empty UserShapeNum is dropped by split, so index 4 throws. The exception is
			// printed, the old value stays, and update returns true.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.UserShapeNum = cmdTokens[4];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
}
