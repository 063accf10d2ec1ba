/*
 * Queues whiteboard packets for the socket threads as WBRingBufferItem objects and recycles items
 * through the memory pool inherited from SocketRingBuffer. Each add overload takes a free item
 * from getEmptyBuffer, or creates one when none is free, grows its array if the payload is larger,
 * copies in the payload and header fields, appends the item to a first-in-first-out queue and can
 * wake a waiting thread. del and peek read the head of the queue, and clear moves every queued
 * item back into the pool. The queue is guarded by synchronizing on the queue itself, and the pool
 * by synchronizing on m_MemPool.
 */
package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Network.SocketRingBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Ring buffer class in networking
 */
public class WBSocketRingBuffer extends SocketRingBuffer
{
	private Queue<WBRingBufferItem>		m_Queue;
		
	/**
	 * Buffer initialization
	 */		
	public WBSocketRingBuffer( int nSize, int nCount, int nMaxCount )
	{
		// The constructor only delegates to init, so queue and pool are ready before any add.
		init( nSize, nCount, nMaxCount );
	}

	/**
	 * Buffer initialization
	 */		
	@Override
	public void init( int nSize, int nInitCount, int nMaxCount )
	{
		// init replaces both the queue and the pool, so calling it again drops every existing
		// item.
		m_Queue = new LinkedList<WBRingBufferItem>();
		
		m_MemPool  = new LinkedList<Object>();
		
		for ( int i = 0;i < nInitCount; i++ )
		{
			// Preallocates nInitCount items, each with an nSize-byte array.
			m_MemPool.add( new WBRingBufferItem( nSize ) );
		}
		m_nItemCount	= nInitCount;
		m_nMaxCount		= nMaxCount;
	}
		
	/**
	 * Count in using buffer
	 */		
	@Override
	public	int	count()
	{
		int nCount = 0;
		
		synchronized ( m_Queue )
		{
			nCount = m_Queue.size();
		}
		
		return nCount;
	}
	
	/**
	 * Add data to ring buffer
	 */		
	@Override
	public void add( Object data, int length, Object object, boolean bNotify )
	{
		try
		{
			WBRingBufferItem pool = (WBRingBufferItem)getEmptyBuffer();
			
			byte[] btData = (byte[])data;
			WBPacket wbPacket = (WBPacket)object;
			
			if ( pool != null  )
			{
				// An item's array is replaced only when it is too small. For example, a pooled
				// 1024-byte item asked to hold 1500 bytes gets a 1501-byte array.
				if ( pool.nBuffSize < length )
				{
					pool.data	= null;
					pool.nBuffSize	= length + 1;
						
					pool.data 	= new byte[pool.nBuffSize];					
				}				
			}
			else
			{
				// With no free item, a new one is made with one spare byte and the item count goes
				// up.
				pool = new WBRingBufferItem( length + 1 );
				m_nItemCount++;
			}
				
			if ( pool != null )
			{
				// Null data, as sent for a ping, leaves the array untouched while nSize is still
				// set to length.
				if( btData != null)
					System.arraycopy( btData, 0, pool.data, 0, length );
				
				pool.nSize		= length; 
				
				// The header is copied field by field, so the caller can reuse its WBPacket for
				// the next packet.
				pool.header.commandID = wbPacket.commandID;
				pool.header.nPacketDef1 = wbPacket.nPacketDef1;
				pool.header.nPacketDef2 = wbPacket.nPacketDef2;
				pool.header.nDataType = wbPacket.nDataType;
				pool.header.nSenderID = wbPacket.nSenderID;
				pool.header.nDataSize = wbPacket.nDataSize;
				pool.header.nImgFmt = wbPacket.nImgFmt;
				pool.header.nRoomID = wbPacket.nRoomID;
				pool.header.nDocID = wbPacket.nDocID;
				pool.header.nPageID = wbPacket.nPageID;
				
				synchronized ( m_Queue )
				{
					m_Queue.offer( pool );	
				}
			}			
			
			if ( bNotify == true )
				threadNotify();
		}
		catch ( Exception ex ) { ex.printStackTrace(); } 		
	}
	
	/**
	 * Add String
	 */		
	@Override
	public void add( String data, Object object, boolean bNotify )
	{
		if ( data != null )
		{
			try
			{
				WBRingBufferItem pool = (WBRingBufferItem)getEmptyBuffer();
				
				WBPacket wbPacket = (WBPacket)object;
				
				// Convert string to bytes
				int length = data.length();
				byte[] btData = null;
				
				try 			{ btData = data.getBytes( "US-ASCII" );	}
				catch( UnsupportedEncodingException e )   {	return; }
				
				if ( pool != null  )
				{
					if ( pool.nBuffSize < length )
					{
						pool.data	= null;
						pool.nBuffSize	= length + 1;
							
						pool.data 	= new byte[pool.nBuffSize];					
					}				
				}	
				else
				{
					pool = new WBRingBufferItem( length + 1 );
					m_nItemCount++;
				}
					
				if ( pool != null )
				{
					System.arraycopy( btData, 0, pool.data, 0, length );
					
					pool.nSize		= length;				
					
					pool.header.commandID = wbPacket.commandID;
					pool.header.nPacketDef1 = wbPacket.nPacketDef1;
					pool.header.nPacketDef2 = wbPacket.nPacketDef2;
					pool.header.nDataType = wbPacket.nDataType;
					pool.header.nSenderID = wbPacket.nSenderID;
					pool.header.nDataSize = wbPacket.nDataSize;
					pool.header.nImgFmt = wbPacket.nImgFmt;
					pool.header.nRoomID = wbPacket.nRoomID;
					pool.header.nDocID = wbPacket.nDocID;
					pool.header.nPageID = wbPacket.nPageID;
					
					synchronized ( m_Queue )
					{
						m_Queue.offer( pool );	
					}
				}			

				if ( bNotify == true )
					threadNotify();
			}
			catch ( Exception ex ) { ex.printStackTrace(); } 
		}
	}
	
	/**
	 * Add File
	 */		
	@Override
	public void add( File file, Object object, boolean bNotify )
	{
		if ( file != null )
		{
			try
			{
				WBRingBufferItem pool = (WBRingBufferItem)getEmptyBuffer();
				
				FileInputStream		inputStream = null;
				
				WBPacket wbPacket = (WBPacket)object;
				
				// The file length is cast to int, so the payload must fit in an int-sized array.
				int length	= (int)file.length();
				int read = 0;
				
				if ( pool != null  )
				{
					if ( pool.nBuffSize < length )
					{
						pool.data	= null;
						pool.nBuffSize	= length + 1;
							
						pool.data 	= new byte[pool.nBuffSize];					
					}				
				}	
				else
				{
					pool = new WBRingBufferItem( length + 1 );
					m_nItemCount++;
				}
					
				if ( pool != null )
				{
					try
					{
						// image data
						inputStream = new FileInputStream( file );
						
						// A single read may return fewer bytes than requested, so reading repeats
						// until length bytes are in the array.
						while( read < length )
						{
						    read += inputStream.read( pool.data, read, length - read );
						}
					}
					catch( Exception ex )		
					{ 
						ex.printStackTrace(); 
						// When reading fails, the item goes back to the pool and nothing is queued
						// or notified.
						synchronized ( m_MemPool )
						{
							m_MemPool.add( pool );
						}
						return;
					}
					finally
					{
						if ( inputStream != null )
						{
							try 
							{ 
								inputStream.close(); 
							}
							catch( IOException e )	{ e.printStackTrace(); }
						}
					}
					
					pool.nSize		= length;				
					
					pool.header.commandID = wbPacket.commandID;
					pool.header.nPacketDef1 = wbPacket.nPacketDef1;
					pool.header.nPacketDef2 = wbPacket.nPacketDef2;
					pool.header.nDataType = wbPacket.nDataType;
					pool.header.nSenderID = wbPacket.nSenderID;
					pool.header.nDataSize = wbPacket.nDataSize;
					pool.header.nImgFmt = wbPacket.nImgFmt;
					pool.header.nRoomID = wbPacket.nRoomID;
					pool.header.nDocID = wbPacket.nDocID;
					pool.header.nPageID = wbPacket.nPageID;
					
					synchronized ( m_Queue )
					{
						m_Queue.offer( pool );	
					}
				}			

				if ( bNotify == true )
					threadNotify();
			}
			catch ( Exception ex ) { ex.printStackTrace(); } 
		}
	}

	/**
	 * Take next item from queue and optionally return it to the memory pool
	 */		
	@Override
	public Object del( boolean bUseMempool )
	{
		Object	obj = null;
		synchronized ( m_Queue )
		{
			// poll returns null on an empty queue, and that null is passed on to keepUntilNextDel
			// and then to the caller.
			obj = m_Queue.poll();
		}
		
		if ( bUseMempool )
			keepUntilNextDel( obj );
		
		return obj;
	}
	
	/**
	 * Peek next item
	 */		
	@Override
	public Object peek()
	{
		Object	obj = null;
		
		synchronized ( m_Queue )
		{ 
			obj = m_Queue.peek();
		}
		
		return obj;
	}
	
	/**
	 * Clear ring buffer
	 */		
	@Override
	public void clear()
	{
		Object	obj;
		
		do
		{
			// The queue lock is taken once per item rather than for the whole loop, so items added
			// while clear runs may also be moved to the pool.
			synchronized ( m_Queue )
			{
				obj = m_Queue.poll();
			}
			
			if ( obj == null )
				break;
			
			synchronized ( m_MemPool )
			{
				m_MemPool.add( obj );
			}
		}
		while( true );	
	}
}
