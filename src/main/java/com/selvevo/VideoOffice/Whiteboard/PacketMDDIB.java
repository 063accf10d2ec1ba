package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;

class PacketMDDIB extends WBPacket {
	public String MDDIB = "MDDIB";
	public String RoomID = ""; 	
	public String TSockH = ""; 				// Handle of sending file socket
	public String DocID = "";				// doc's ID
	public String DocName = ""; 			// doc's name
	public String TotalPage = ""; 			// number of pages
	public String DocType = ""; 			// Type of doc
	public String OwnerID = ""; 			// Owner's userid
	public String OwnerName = ""; 			// Name of the owner
	public String DocFilename = "";  		// document file path and name
	public String DocExt = ""; 				// doc's Ext
	public String TransMode = ""; 			// 0 - down load into file, 1 - down load into cache

	public PacketMDDIB() {
	}

	/**
	 * Reads twelve backspace-separated tokens in a fixed order. DocName and DocFilename arrive
	 * base64 encoded and are decoded here.
	 */
	@Override
	public boolean update(String strCommand)	{
		try {
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDDIB
			RoomID = cmdTokens[1]; 	
			TSockH = cmdTokens[2]; 			// Handle of sending file socket
			DocID = cmdTokens[3];			// doc's ID
			DocName = Utility.base64Decoding(cmdTokens[4]); 	// doc's name
			TotalPage = cmdTokens[5]; 		// number of pages
			DocType = cmdTokens[6]; 		// Type of doc
			OwnerID = cmdTokens[7]; 		// Owner's userid
			OwnerName = cmdTokens[8]; 		// Name of the owner
			DocFilename = Utility.base64Decoding(cmdTokens[9]);  	// document file path and name
			DocExt = cmdTokens[10]; 		// doc's Ext
			TransMode = cmdTokens[11]; 			// 0 - down load into file, 1 - down load into cache
			
		} catch (Exception e) {
			// A short command stops at the failing token. Fields before it are already updated,
			// and true is still returned.
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Writes the twelve fields in the order update reads them. DocName and DocFilename are
	 * appended unchanged, so they must already be in the encoded form update expects.
	 */
	@Override
	public void makePacket(StringBuffer Msg)	{
		commandID = MDDIB;		// MDDIB
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");			
		Msg.append(DocID); 		Msg.append("\b");
		Msg.append(DocName); 	Msg.append("\b");
		Msg.append(TotalPage); 	Msg.append("\b"); 	 	
		Msg.append(DocType); 	Msg.append("\b"); 	 	
		Msg.append(OwnerID); 	Msg.append("\b"); 	 	
		Msg.append(OwnerName); 	Msg.append("\b"); 	 	
		Msg.append(DocFilename);Msg.append("\b");
		Msg.append(DocExt); 	Msg.append("\b"); 			// doc's Ext
		Msg.append(TransMode); 	Msg.append("\t"); 			
	}
}
