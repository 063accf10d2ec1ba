/*
 * Encodes AS1 with one field, textSockH, as AS1, backspace, handle, tab; a null handle is written
 * as the text null.
 */
package com.selvevo.VideoOffice.Network;

class PacketAS1 extends Packet {

	// Attribute
	String textSockH;
	// Operation
	public void makePacket( Packet Packet, StringBuffer Msg)
	{
		commandID = voCmdID_AS1;
		// command ID
		Msg.append( commandID);
		Msg.append("\b");

		// textSockH
		Msg.append(textSockH);
		Msg.append("\t");
	}


}
