/*
 * Converts an MDDIE message between text and fields: command ID, RoomID, TSockH, DocID, DocName,
 * Cancel and TransMode, separated by backspaces and ended by a tab.
 */
package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;

class PacketMDDIE extends WBPacket {
	public String MDDIE = "MDDIE";
	public String RoomID = ""; 			
	public String TSockH = ""; 			

	public String DocID = "";			// doc's ID
	public String DocName = ""; 		// doc's name
	public String Cancel = ""; 		
	public String TransMode = ""; 		

	public PacketMDDIE() {
	}

	public boolean update(String strCommand)
	{
		try {
			// With too few tokens, the index error is printed, later fields keep their old values,
			// and true is still returned.
			String[] cmdTokens = strCommand.split("\b");
			commandID = cmdTokens[0];		// MDDIE
			RoomID = cmdTokens[1]; 	
			TSockH = cmdTokens[2]; 				
			
			DocID = cmdTokens[3];			// doc's ID
			// DocName goes through Utility.base64Decoding on read, but makePacket appends it as
			// stored, with no matching encode.
			DocName = Utility.base64Decoding(cmdTokens[4]); 	// doc's name
			Cancel = cmdTokens[5]; 			
			TransMode = cmdTokens[6]; 			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void makePacket(StringBuffer Msg)	{
		commandID = MDDIE;		// MDDIE
		Msg.append(commandID); 			Msg.append("\b");
		Msg.append(RoomID); 	Msg.append("\b");
		Msg.append(TSockH); 	Msg.append("\b");
		
		Msg.append(DocID); 		Msg.append("\b");
		Msg.append(DocName); 	Msg.append("\b");
		Msg.append(Cancel); 	Msg.append("\b"); 
		Msg.append(TransMode); 	Msg.append("\t"); 
		
	}
}
