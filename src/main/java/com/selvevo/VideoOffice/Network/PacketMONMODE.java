/*
 * Parses MONMODE into room number, textSockH and monitor mode from backspace-separated tokens.
 */
package com.selvevo.VideoOffice.Network;

class PacketMONMODE extends Packet {
	String roomNum		= "";
	String textSockH	= "";
	String monitorMode	= "";

	@Override
	public boolean update( String strCommand ) {
		// Fewer than four tokens throws ArrayIndexOutOfBoundsException out of update; extra tokens
		// are ignored.
		String[] cmdTokens = strCommand.split("\b");
		
        commandID	= cmdTokens[0];
        roomNum		= cmdTokens[1];
        textSockH	= cmdTokens[2];
        monitorMode = cmdTokens[3];
        
		return true;
	}

}
