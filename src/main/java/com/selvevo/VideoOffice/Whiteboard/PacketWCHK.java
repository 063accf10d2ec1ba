/*
 * Converts a nine-field whiteboard command, tag first, between a backspace-separated string and
 * public string fields. update reads the tokens into fields by position, and makePacket writes
 * them back in the same order under the tag WCHK. The position of each field in both methods must
 * stay aligned.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWCHK extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String PosX = "";
	public String PosY = "";
	public String PenColor = "";
	public String TransMaskPen = "";
	public String UserShapeNum = "";

	public PacketWCHK() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// A string with fewer than nine tokens, including one whose trailing fields are empty
			// and dropped by split, throws at the missing index. The exception is caught and
			// printed, and update returns true.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.PosX = cmdTokens[4];
			this.PosY = cmdTokens[5];
			this.PenColor = cmdTokens[6];
			this.TransMaskPen = cmdTokens[7];
			this.UserShapeNum = cmdTokens[8];
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// Fixing the tag here makes the output a WCHK record regardless of what was parsed. Fields
		// are separated by backspaces and the record ends with a tab.
		this.commandID = "WCHK";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\b");
		Msg.append(this.PosX).append("\b");
		Msg.append(this.PosY).append("\b");
		Msg.append(this.PenColor).append("\b");
		Msg.append(this.TransMaskPen).append("\b");
		Msg.append(this.UserShapeNum).append("\t");

	}

}
