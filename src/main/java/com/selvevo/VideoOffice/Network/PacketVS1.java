/*
 * Appends the fixed ID and the text socket handle, separated by a backspace and ended by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketVS1 extends Packet
{
	String textSockH;

	@Override
	public void makePacket(Packet noUse, StringBuffer Msg)
	{
		commandID = "VS1";

		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\t");
	}
}
