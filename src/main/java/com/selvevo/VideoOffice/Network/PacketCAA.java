/*
 * Encodes CAA with roomNum, newCapID, newCapName and compIndex, separated by backspaces and ended
 * by a tab.
 */
package com.selvevo.VideoOffice.Network;

class PacketCAA extends Packet {

	// Attribute
	String roomNum;
	String newCapID;
	String newCapName;
	String compIndex;


	/**
	 * Empty defaults make an unset field appear as an empty field rather than the text null.
	 */
	PacketCAA()
	{
		roomNum = "";
		newCapID = "";
		newCapName = "";
		compIndex = "";
	}
	// Operation
	public void makePacket( Packet Packet, StringBuffer Msg)
	{
		commandID = voCmdID_CAA;
		// command ID
		Msg.append( commandID);
		Msg.append("\b");

		// Room number
		Msg.append(roomNum);
		Msg.append("\b");

		// newCapID
		Msg.append(newCapID);
		Msg.append("\b");

		// newCapName
		Msg.append(newCapName);
		Msg.append("\b");

		// compIndex
		Msg.append(compIndex);
		Msg.append("\t");
	}


}
