/*
 * Writes the single record Garbage followed by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketGARBAGE extends Packet {
	@Override
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "Garbage";
		
		Msg.append(commandID).append("\t");
	}
}
