/*
 * Converts an eleven-field command between a backspace-separated string and public string fields.
 * Unlike PacketWLINE, it puts pen colour and width before the coordinates and ends with ShapeNum.
 * update checks the token count before copying anything, and makePacket writes the fields back in
 * the same order under the tag WLT.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWLT extends WBPacket {
	/**
	 * The number of tokens update requires, counting the tag at index 0 through ShapeNum at index
	 * 10.
	 */
	public static final int PACKET_ITEM_COUNT = 11;

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String PenColor = "";
	public String PenWidth = "";
	public String StartPosX = "";
	public String StartPosY = "";
	public String PosX = "";
	public String PosY = "";
	public String ShapeNum = "";

	public PacketWLT() {

	}

	@Override
	public boolean update(String strCommand) {
		boolean result = false;

		try {
			String[] cmdTokens = strCommand.split("\b");

			// Returns false before touching any field when there are fewer than eleven tokens. For
			// example, ten tokens leave every field unchanged, and eleven or more lead to the copy
			// and a true result.
			if(cmdTokens == null || cmdTokens.length < PACKET_ITEM_COUNT) return result;

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.PenColor = cmdTokens[4];
			this.PenWidth = cmdTokens[5];
			this.StartPosX = cmdTokens[6];
			this.StartPosY = cmdTokens[7];
			this.PosX = cmdTokens[8];
			this.PosY = cmdTokens[9];
			this.ShapeNum = cmdTokens[10];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// Fields are separated by backspaces, and the record ends with a tab after ShapeNum.
		this.commandID = "WLT";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\b");
		Msg.append(this.PenColor).append("\b");
		Msg.append(this.PenWidth).append("\b");
		Msg.append(this.StartPosX).append("\b");
		Msg.append(this.StartPosY).append("\b");
		Msg.append(this.PosX).append("\b");
		Msg.append(this.PosY).append("\b");
		Msg.append(this.ShapeNum).append("\t");
	}
}
