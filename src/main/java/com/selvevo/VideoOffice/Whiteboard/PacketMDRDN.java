package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;

class PacketMDRDN extends WBPacket {
	public String MDRDN = "MDRDN";
	public String RoomID = ""; 			// Room ID
	public String TSockH = ""; 			// Login client's TCP socket handle
	public String DocID = "";			// doc's ID
	public String NewDocName = ""; 		// NewDocName

	public PacketMDRDN() {
	}
	
	/**
	 * Reads five tokens. NewDocName is base64 decoded on read.
	 */
	@Override
	public boolean update(String strCommand)	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDRDN
			RoomID = cmdTokens[1]; 				// Room ID
			TSockH = cmdTokens[2]; 			// Login client's TCP socket handle
			DocID = cmdTokens[3];			// doc's ID
			NewDocName = Utility.base64Decoding(cmdTokens[4]); 				// NewDocName
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Appends NewDocName unchanged, so it must be set in the encoded form update expects.
	 */
	@Override
	public void makePacket(StringBuffer Msg) {
		commandID = MDRDN;	
		Msg.append(commandID); 		Msg.append("\b");
		Msg.append(RoomID); 		Msg.append("\b");
		Msg.append(TSockH); 		Msg.append("\b");
		Msg.append(DocID); 			Msg.append("\b");
		Msg.append(NewDocName); 	Msg.append("\t");
	}
	
}
