/*
 * Parses a six-field, backspace-separated command into its tag and five public string fields,
 * matching each field to its token position.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWCHBG extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String DocID = "";
	public String PageID = "";
	public String ABGIndex = "";

	public PacketWCHBG() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// With fewer than six tokens, the first missing index throws. The stack trace is
			// printed, fields read before that point keep their new values, and true is still
			// returned.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.DocID = cmdTokens[3];
			this.PageID = cmdTokens[4];
			this.ABGIndex = cmdTokens[5];
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

}
