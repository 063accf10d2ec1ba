/*
 * Holds one received command: a byte array of capacity nBuffSize with nSize bytes in use.
 */
package com.selvevo.VideoOffice.Network;

class CmdRingBufferItem {
	public byte[] data = null;
	public int nBuffSize = 0;
	public int nSize = 0;
	
	public CmdRingBufferItem(int length) {
		data = new byte[length];
		nBuffSize = length;
		nSize = length;
	}
}
