/*
 * Converts a ten-field command between a backspace-separated string and public string fields. The
 * fields are the pen colour and width, one position, TransMaskPen and UserShapeNum. update rejects
 * short input before copying, and makePacket writes the fields back in the same order under the
 * tag WMT, ending with a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWMT extends WBPacket {
	/**
	 * The number of tokens update requires, counting the tag at index 0 through UserShapeNum at
	 * index 9.
	 */
	public static final int PACKET_ITEM_COUNT = 10;

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String PenColor = "";
	public String PenWidth = "";
	public String PosX = "";
	public String PosY = "";
	public String TransMaskPen = "";
	public String UserShapeNum = "";

	public PacketWMT() {

	}

	@Override
	public boolean update(String strCommand) {
		boolean result = false;
		
		try {
			String[] cmdTokens = strCommand.split("\b");

			// With fewer than ten tokens, update returns false and leaves every field as it was. A
			// command whose trailing fields are empty also lands here, because split drops those
			// empty tokens.
			if(cmdTokens == null || cmdTokens.length < PACKET_ITEM_COUNT)
				return result;

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.PenColor = cmdTokens[4];
			this.PenWidth = cmdTokens[5];
			this.PosX = cmdTokens[6];
			this.PosY = cmdTokens[7];
			this.TransMaskPen = cmdTokens[8];
			this.UserShapeNum = cmdTokens[9];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// Sets the tag before writing, so the output always starts with WMT.
		this.commandID = "WMT";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\b");
		Msg.append(this.PenColor).append("\b");
		Msg.append(this.PenWidth).append("\b");
		Msg.append(this.PosX).append("\b");
		Msg.append(this.PosY).append("\b");
		Msg.append(this.TransMaskPen).append("\b");
		Msg.append(this.UserShapeNum).append("\t");
	}

}
