/*
 * Reads only the command ID from a backspace-separated command.
 */
package com.selvevo.VideoOffice.Network;

class PacketSUE extends Packet
{
	public boolean update(String strCommand)
	{
		String[] cmdTokens = strCommand.split("\b");
		commandID = cmdTokens[0];

		return true;
	}
}
