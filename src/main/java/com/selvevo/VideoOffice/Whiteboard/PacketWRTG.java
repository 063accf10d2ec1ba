/*
 * Converts a fourteen-field command between a backspace-separated string and public string fields.
 * The fields are the start and end positions, the pen width and colour, TransMaskPen,
 * UserShapeNum, FillColor and FillMode. update copies tokens by index, and makePacket writes them
 * back in the same order under the tag WRTG, ending with a tab. The first twelve fields match
 * PacketWLINE's layout.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWRTG extends WBPacket {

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

	public PacketWRTG() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// Since split drops trailing empty tokens, an empty FillMode shortens the array to
			// thirteen entries. Reading index 13 then throws, and the exception is caught and
			// printed.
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
		// Sets the tag before writing, so the record begins with WRTG whatever update parsed.
		this.commandID = "WRTG";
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
		// FillMode is the last field and is followed by a tab rather than a backspace.
		Msg.append(this.FillMode).append("\t");
	}
}
