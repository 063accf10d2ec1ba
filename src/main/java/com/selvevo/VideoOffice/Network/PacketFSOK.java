/*
 * Accepts any FSOK text without reading it, so dispatch always proceeds.
 */
package com.selvevo.VideoOffice.Network;

class PacketFSOK extends Packet {
	@Override
	public boolean update( String strCommand ) {
		return true;
	}
}
