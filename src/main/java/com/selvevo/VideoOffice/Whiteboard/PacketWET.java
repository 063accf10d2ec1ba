/*
 * Converts an eight-field command, tag first, between a backspace-separated string and public
 * string fields. update fills the fields by token position, and makePacket writes them back in the
 * same order under the tag WET. The field order is the same as in PacketWEF; only the tag differs.
 */
package com.selvevo.VideoOffice.Whiteboard;

class PacketWET extends WBPacket {

	public String RoomID = "";
	public String TSockH = "";
	public String UserID = "";
	public String ErasePenWIdth = "";
	public String PosX = "";
	public String PosY = "";
	public String UserShapeNum = "";

	public PacketWET() {

	}

	@Override
	public boolean update(String strCommand) {
		try {
			// Tokens map by index: 4 is ErasePenWIdth, 5 and 6 are the position, and 7 is
			// UserShapeNum. A shorter array throws at the first missing index, which is caught and
			// printed.
			String[] cmdTokens = strCommand.split("\b");

			this.commandID = cmdTokens[0];
			this.RoomID = cmdTokens[1];
			this.TSockH = cmdTokens[2];
			this.UserID = cmdTokens[3];
			this.ErasePenWIdth = cmdTokens[4];
			this.PosX = cmdTokens[5];
			this.PosY = cmdTokens[6];
			this.UserShapeNum = cmdTokens[7];

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg) {
		// Sets the tag before writing, so the output starts with WET. The final field is closed by
		// a tab.
		this.commandID = "WET";
		Msg.append(this.commandID).append("\b");
		Msg.append(this.RoomID).append("\b");
		Msg.append(this.TSockH).append("\b");
		Msg.append(this.UserID).append("\b");
		Msg.append(this.ErasePenWIdth).append("\b");
		Msg.append(this.PosX).append("\b");
		Msg.append(this.PosY).append("\b");
		Msg.append(this.UserShapeNum).append("\t");
	}

}
