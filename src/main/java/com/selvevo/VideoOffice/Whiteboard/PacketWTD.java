/*
 * Parses a seventeen-field text command by token position. The fields are a position, pen colour,
 * font size and name, the text itself, ShapeNum, FillColor, the four style flags and TransMaskPen.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWTD extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String PosX = "";
	public String PosY = "";
	public String PenColor = "";
	public String FontSize = "";
	public String Text = "";
	public String ShapeNum = "";
	public String FontName = "";
	public String FillColor = "";
	public String Bold = "";
	public String Italic = "";
	public String Underline = "";
	public String StrikeOut = "";
	public String TransMaskPen = "";

	public PacketWTD() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// Text sits at index 8, so it must not contain a backspace. A backspace in Text splits
			// it into two tokens and shifts every later field by one index.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.PosX = cmdTokens[4];
			this.PosY = cmdTokens[5];
			this.PenColor = cmdTokens[6];
			this.FontSize = cmdTokens[7];
			this.Text = cmdTokens[8];
			this.ShapeNum = cmdTokens[9];
			this.FontName = cmdTokens[10];
			this.FillColor = cmdTokens[11];
			this.Bold = cmdTokens[12];
			this.Italic = cmdTokens[13];
			this.Underline = cmdTokens[14];
			this.StrikeOut = cmdTokens[15];
			this.TransMaskPen = cmdTokens[16];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

}
