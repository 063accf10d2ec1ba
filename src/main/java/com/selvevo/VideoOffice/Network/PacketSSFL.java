/*
 * Parses a backspace-separated command into a room number and an optional files field; if the
 * files token is missing, the files field stays empty.
 */
package com.selvevo.VideoOffice.Network;

class PacketSSFL extends Packet
{
	String RoomNum = "";
	String Files = "";
	
	public boolean update(String strCommand)
	{
		try
		{
			String[] cmdTokens = strCommand.split("\b");	
			commandID = cmdTokens[0];
			RoomNum = cmdTokens[1];
			if (cmdTokens.length > 2) Files = cmdTokens[2];
		} catch (Exception e) 	{	e.printStackTrace();  }
		
		return true;
	}
}
