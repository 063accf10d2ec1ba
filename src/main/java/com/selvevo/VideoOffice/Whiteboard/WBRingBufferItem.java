/*
 * Holds one queued whiteboard packet: a reusable payload array, its capacity, the number of bytes
 * in use and a header copy, which the ring buffer refills when it reuses the item.
 */
package com.selvevo.VideoOffice.Whiteboard;

//-------------------------------------------------------------------------------
// Ring buffer item class
//-------------------------------------------------------------------------------
public class WBRingBufferItem
{
	public byte[] 			data			= null;
	public int				nBuffSize		= 0;		// Allocated buffer size 
	/**
	 * Starts equal to the capacity. Each ring buffer add overwrites it with the payload length,
	 * which may be smaller than nBuffSize.
	 */
	public int				nSize			= 0;		// Data size	
	
	public WBPacket			header			= null;

	//-------------------------------------------------------------------------------
	// Initialize class	
	//-------------------------------------------------------------------------------		
	public WBRingBufferItem( int nSize )
	{
		data	= new byte[ nSize ]; 
		nBuffSize	= nSize;
		this.nSize		= nSize;
		
		header	= new WBPacket();
	}
	
	//-------------------------------------------------------------------------------
	// Destroy class
	//-------------------------------------------------------------------------------
	public void Close()
	{
		header	= null;
		data	= null;
	}	
}
