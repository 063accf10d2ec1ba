/*
 * Accepts any command without reading it and reports success.
 */
package com.selvevo.VideoOffice.Network;

class PacketVSOK  extends  Packet
{
	@Override
	public boolean update(String strCommand)
	{
		return true;
	}
}
