/*
 * Holds one queued packet for the ring buffer: a payload array, its capacity and used size, and
 * its own header.
 */
package com.selvevo.VideoOffice.Network;

/**
 * Ring buffer item class
 */
class AVRingBufferItem
{
	public byte[] data			= null;
	public int nBuffSize		= 0;
	public int nSize			= 0;
	public AVHeader header		= null;

	public AVRingBufferItem(int length)
	{
		data = new byte[length];
		nBuffSize = length;
		nSize = length;
		header = new AVHeader();
	}

	public void Close()
	{
		header = null;
		data = null;
		nBuffSize = 0;
		nSize = 0;
	}
}
