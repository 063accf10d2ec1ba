/*
 * Ignores the command's content; update always returns true.
 */
package com.selvevo.VideoOffice.Network;

class PacketWSOK  extends  Packet
{
	@Override
	public boolean update(String strCommand)
	{
		return true;
	}
}
