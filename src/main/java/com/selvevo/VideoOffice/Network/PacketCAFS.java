/*
 * Encodes CAFS as CAFS, backspace, roomNum, backspace, textSockH, tab. Neither field has a
 * default, so an unset field is written as null.
 */
package com.selvevo.VideoOffice.Network;

class PacketCAFS extends Packet {

	// Attribute
	String roomNum;
	String textSockH;

	// Operation
	public void makePacket( Packet Packet, StringBuffer Msg)
	{
		commandID = voCmdID_CAFS;

		// Command ID
		Msg.append( commandID);
		Msg.append("\b");

		// Room Num
		Msg.append( roomNum);
		Msg.append("\b");

		// textSockH
		Msg.append(textSockH);
		Msg.append("\t");
	}

}
