/*
 * Parses a fourteen-field command by token position into the same fields, in the same order, that
 * PacketWRTG reads, covering the start and end positions, pen settings, UserShapeNum, FillColor
 * and FillMode.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWRRTG extends WBPacket {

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

	public PacketWRRTG() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// The tokens run from the tag at index 0 to FillMode at index 13. With fewer tokens,
			// the first missing index throws, and fields after it keep their previous values.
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
}
