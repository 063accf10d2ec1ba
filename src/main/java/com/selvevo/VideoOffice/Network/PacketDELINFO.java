/*
 * Parses a DELINFO notice, split on backspace characters, into a file index and a file name passed
 * through Utility.base64Decoding.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;

class PacketDELINFO extends Packet {
	String	FileIndex = "";//파일아이디값
	String	FileName = "";//파일명(원본)
	
	@Override
	public boolean update( String strCommand ) {
		try {
			String[] cmdTokens = strCommand.split("\b");
			
			commandID    = cmdTokens[0];
			FileIndex    = cmdTokens[1];
			FileName     = Utility.base64Decoding(cmdTokens[2]);
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		// Returns true even for short input: with DELINFO\b7 the index-2 read throws and is
		// caught, and FileName keeps its earlier value.
		return true;
	}

}
