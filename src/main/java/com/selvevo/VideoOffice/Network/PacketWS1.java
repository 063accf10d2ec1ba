/*
 * Writes the fixed ID, a backspace, the text socket handle and a closing tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketWS1 extends Packet
{
	String textSockH;

	@Override
	public void makePacket(Packet noUse, StringBuffer Msg)
	{
		commandID = "WS1";

		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\t");
	}
}
