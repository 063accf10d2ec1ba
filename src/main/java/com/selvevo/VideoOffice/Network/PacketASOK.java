/*
 * Reply type whose update accepts any command text, returning true without reading it.
 */
package com.selvevo.VideoOffice.Network;

class PacketASOK extends Packet {
	// Operation
	public boolean update(String strCommand)
	{
		return true;
	}
}
