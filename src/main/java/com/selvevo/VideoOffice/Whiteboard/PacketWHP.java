/*
 * Converts a seven-field command carrying a position and PointerShow between a backspace-separated
 * string and public string fields. update parses by token position, and makePacket writes the
 * fields back in the same order under the tag WHP, ending with a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWHP extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String PosX = "";
	public String PosY = "";
	public String PointerShow = "";

	public PacketWHP() {
	}

	@Override
	public boolean update(String strCommand) {
		try {
			// If PointerShow is empty, split drops it as a trailing empty token. Reading index 6
			// then throws, and PointerShow keeps its previous value.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.PosX = cmdTokens[4];
			this.PosY = cmdTokens[5];
			this.PointerShow = cmdTokens[6];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// Sets the tag before writing, so the record always begins with WHP.
		this.commandID = "WHP";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\b");
		Msg.append(this.PosX).append("\b");
		Msg.append(this.PosY).append("\b");
		Msg.append(this.PointerShow).append("\t");
	}
}
