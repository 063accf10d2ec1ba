/*
 * Converts a fourteen-field whiteboard command between a backspace-separated string and public
 * string fields, with the command tag as the first field. update splits an incoming string and
 * copies each token into a field by its position. makePacket writes the same fields back out in
 * the same order under the fixed tag WCCL and ends the record with a tab. Both methods depend on
 * this shared field order, so any field that is added or moved must change in both.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWCCL extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String StartPosX = "";
	public String StartPosY = "";
	public String PosX = "";
	public String PosY = "";
	public String PenWidth = "";
	public String PenColor = "";
	public String TransMaskPen = "";
	public String UserShapeNum = "";
	public String FillColor = "";
	public String FillMode = "";

	public PacketWCCL() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// Splits on the backspace character. Java's split drops trailing empty tokens, so a
			// command whose last fields are empty yields fewer than fourteen tokens. The read at
			// the first missing index then throws, leaving the later fields with their previous
			// values.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.StartPosX = cmdTokens[4];
			this.StartPosY = cmdTokens[5];
			this.PosX = cmdTokens[6];
			this.PosY = cmdTokens[7];
			this.PenWidth = cmdTokens[8];
			this.PenColor = cmdTokens[9];
			this.TransMaskPen = cmdTokens[10];
			this.UserShapeNum = cmdTokens[11];
			this.FillColor = cmdTokens[12];
			this.FillMode = cmdTokens[13];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// The tag is reset before writing, so the output always starts with WCCL even if update
		// read a different first token.
		this.commandID = "WCCL";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\b");
		Msg.append(this.StartPosX).append("\b");
		Msg.append(this.StartPosY).append("\b");
		Msg.append(this.PosX).append("\b");
		Msg.append(this.PosY).append("\b");
		Msg.append(this.PenWidth).append("\b");
		Msg.append(this.PenColor).append("\b");
		Msg.append(this.TransMaskPen).append("\b");
		Msg.append(this.UserShapeNum).append("\b");
		Msg.append(this.FillColor).append("\b");
		// The tab, not a backspace, follows the final field and closes the record.
		Msg.append(this.FillMode).append("\t");
	}

}
