/*
 * Writes an FS1 record, the command and textSockH, ended by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketFS1 extends Packet {
	String textSockH;

	@Override
	public void makePacket(Packet noUse, StringBuffer Msg) {
		commandID = "FS1";
		
		Msg.append(commandID).append("\b");
		Msg.append(textSockH).append("\t");
	}
}
