/*
 * Writes Garbage and a tab, the same text as PacketGARBAGE, without extending Packet.
 */
package com.selvevo.VideoOffice.Network;

class PacketPING {
	private String commandID = "";

	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "Garbage";

		Msg.append(commandID).append("\t");
	}
}
