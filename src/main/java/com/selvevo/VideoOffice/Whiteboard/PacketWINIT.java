/*
 * Converts a four-field command holding only the tag, RoomID, TSockH and UserID between a
 * backspace-separated string and public string fields, in the same order in both directions.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWINIT extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";

	public PacketWINIT() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// For "WINIT\bR1\b7\b", split returns three tokens because the empty UserID is
			// dropped, so reading index 3 throws.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// For example, RoomID "R1", TSockH "7" and UserID "u" produce "WINIT\bR1\b7\bu\t".
		this.commandID = "WINIT";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\t");
	}

}
