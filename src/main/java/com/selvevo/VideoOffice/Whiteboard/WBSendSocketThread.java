/*
 * Sends whiteboard packets on its own thread. Producers queue items into the ring buffer through
 * SendDrawMsg and SendPing, and run takes each item and writes a 36-byte header built from its
 * WBPacket, then the payload. SendMsg skips the queue and writes ASCII text straight to the socket
 * on the caller's thread. Because run waits on the ring buffer when nothing was sent, Stop
 * notifies the buffer and wakes the selector before joining for up to three seconds, and only then
 * closes the selector. Failed writes raise an error counter passed in by the creator, and from
 * three failures on, dequeued items are dropped unsent.
 */
package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.SocketRingBuffer;
import com.selvevo.VideoOffice.Network.SocketUtility;
import com.selvevo.VideoOffice.StartupParam;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Socket send thread class in whiteboard connection
 */
public class WBSendSocketThread extends Thread
{
	private SocketRingBuffer	m_RingBuffer			= null;		// Pointer of send ring buffer
	private SocketChannel		m_Socket				= null;		// Pointer of socket
	private Selector			m_Selector				= null;		// For select socket

	private WBPacket			m_WBHeader				= new WBPacket();	// Packet header
	private WBPacket			m_WBHeaderPing			= new WBPacket();	// Packet header for ping
	private AtomicInteger		m_ErrorCount			= null;				// Error count of socket
	
	private byte[]				m_btSendBuffer			= null;		// Send buffer for header
	private byte[]				m_btEndianBuff			= new byte[4];
	/**
	 * While false, run still dequeues items but writes nothing, so queued packets are lost rather
	 * than held back.
	 */
	private boolean				m_bDoSendData			= true;		// Flag of send data

	private boolean				m_bThreadKilled			= false;					
	private volatile boolean	m_bRunning				= false;
	
	static final int			WRITE_SIZE				= 4096;
	
	/**
	 * Initialize object
	 */	
	WBSendSocketThread( SocketChannel socket, SocketRingBuffer sendBuffer, AtomicInteger errorCount )
	{
		m_Socket	= socket;		
		m_RingBuffer = sendBuffer;
		m_ErrorCount = errorCount;
			
		try
		{
			m_Selector = Selector.open();			
			// Registers the channel for write readiness; a failure closes any opened selector and
			// leaves the field null.
			m_Socket.register( m_Selector, SelectionKey.OP_WRITE );
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			try 	{ if ( m_Selector != null ) m_Selector.close();	}
			catch ( IOException e )	{ e.printStackTrace();	}
			m_Selector = null;
		}
	}
	
	/**
	 * Start sending-thread
	 */	
	public boolean Start()
	{
		boolean	bResult = false;
		
		if ( m_bRunning == false )
		{
			try
			{
				m_bThreadKilled = false;			
				m_bRunning		= true;
				// Start turns sending back on even if earlier send errors had turned it off.
				m_bDoSendData	= true;
				
				start();
				
				bResult = true;
			}
			catch ( Exception ex )	{ ex.printStackTrace(); 	}		
		}
		
		return bResult;
	}
	
	/**
	 * Stop sending-thread
	 */	
	public void	Stop()
	{
		if ( StartupParam.m_bDebugMode )
			VOALogger.info( "WBSendSocketThread", "Stop", "Stop() called" );
		
		m_bRunning = false;
		
		// run may be blocked in threadWait on the ring buffer; notifying it lets run see the
		// cleared flag and exit.
		if ( m_RingBuffer != null )
			m_RingBuffer.threadNotifyAll();
		
		try
		{
			if ( m_Selector != null )
				m_Selector.wakeup();
		}
		catch ( Exception ex )	{ ex.printStackTrace(); 		} 
		
		if ( m_bThreadKilled == false )
		{
			try
			{
				join( 3000 );		/* 3 seconds */
			}
			catch ( Exception ex ) 	{ ex.printStackTrace(); 	}
		}
		
		try
		{
			if ( m_Selector != null )
				m_Selector.close();
		}
		catch ( Exception ex )	{ ex.printStackTrace(); 		}
		
		m_btSendBuffer = null;
		m_btEndianBuff = null;		

		if ( StartupParam.m_bDebugMode )
			VOALogger.info( "WBSendSocketThread", "Stop", "Stop() end" );
	}
	
	/**
	 * For not sending
	 */	
	public	void	SetSendData( boolean bSend )
	{
		// Passing false makes run discard each dequeued item.
		m_bDoSendData = bSend;
	}

	/**
	 * Send simple message
	 */
	public	void	SendMsg( String strMsg )
	{
		// Nothing is written while either global close flag is set.
		if ( Global.g_bWantClose == false && Global.g_bConfClose == false )
		{
			byte[] btAscii	= null;
		
			// US-ASCII encoding turns each non-ASCII character into a replacement byte rather than
			// failing.
			try 			{ btAscii = strMsg.getBytes( "US-ASCII" );	} 
			catch ( UnsupportedEncodingException e )   { /* Do nothing */		}
			
			if ( btAscii != null )
			{
				try
				{
					ByteBuffer sendBuffer = ByteBuffer.wrap( btAscii, 0, btAscii.length );
					
					int nSentByte = 0;
					// A write on a non-blocking channel may accept only part of the buffer, so the
					// loop repeats until every byte has gone.
					while ( sendBuffer.hasRemaining() )
						nSentByte += m_Socket.write( sendBuffer );
					if ( Global.g_bCheckNetwork )
						SocketUtility.m_ulSentDataSize += nSentByte; 
				}
				catch ( NotYetConnectedException ex )
				{	VOALogger.error( "WBSendSocketThread", "SendMsg", String.format( "NotYetConnectedException occurred !!! (%s)", ex.toString() ) ); }
				catch ( AsynchronousCloseException ex )
				{	VOALogger.error( "WBSendSocketThread", "SendMsg", String.format( "AsynchronousCloseException occurred !!! (%s)" , ex.toString() ) ); }
				catch ( ClosedChannelException ex )
				{   VOALogger.error( "WBSendSocketThread", "SendMsg", String.format( "ClosedChannelException occurred !!! (%s)" , ex.toString() ) ); }
				catch ( IOException ex )
				{   VOALogger.error(  "WBSendSocketThread", "SendMsg", String.format( "IOException occurred !!! (%s)" , ex.toString() ) );}
				catch ( Exception ex )
				{   ex.printStackTrace(); }
			}
		}
	}
	
	/**
	 * Queue drawing message for sending
	 */
	public void SendDrawMsg( String strMsg )
	{	
		m_WBHeader.nSenderID = Global.g_nMySocketH;
		// The character count is used as the payload size. The ring buffer encodes the string as
		// US-ASCII, which gives one byte per character for ASCII text.
		m_WBHeader.nDataSize = strMsg.length();
		m_WBHeader.nRoomID	 = Utility.parseInt( WBGlobal.g_RoomNO );
		m_WBHeader.nDocID	 = Utility.parseInt( WBGlobal.g_DocID );
		m_WBHeader.nPageID	 = Utility.parseInt( WBGlobal.g_PageID );

		// The header object is reused across calls; the ring buffer copies its fields into the
		// queued item, so later calls do not change headers that are already queued.
		m_RingBuffer.add( strMsg, m_WBHeader, true );
	}
	
	/**
	 * Send ping
	 */
	public void	SendPing()
	{
		m_WBHeaderPing.nSenderID = Global.g_nMySocketH;
		m_WBHeaderPing.nDataType = 0;
		m_WBHeaderPing.nDataSize = 0;
		m_WBHeaderPing.nRoomID	 = Utility.parseInt( WBGlobal.g_RoomNO );
		m_WBHeaderPing.nDocID	 = Utility.parseInt( WBGlobal.g_DocID );
		m_WBHeaderPing.nPageID	 = Utility.parseInt( WBGlobal.g_PageID );

		// Null data with length 0 queues an item of size 0, so run writes only the header for a
		// ping.
		m_RingBuffer.add( null, 0, m_WBHeaderPing, true );
	}

	@Override
	public void run()
	{
		final int		nHeaderSize	= 36;		
		int				nSentSize   = 0;
		WBRingBufferItem	itemToSend;		
			
		// The array is one byte larger than the 36 header bytes written from it.
		m_btSendBuffer = new byte[nHeaderSize + 1];
		
		while ( m_bRunning == true && Global.g_bWantClose == false && Global.g_bConfClose == false )
		{			
			nSentSize = 0;
			
			try
			{
				// The item is dequeued with the pool flag set, so the ring buffer also hands it to
				// keepUntilNextDel.
				itemToSend = (WBRingBufferItem)m_RingBuffer.del( true );
				
				if ( m_bDoSendData == true && itemToSend != null )
				{					
					WBPacket.makeHeader( itemToSend.header, m_btSendBuffer, m_btEndianBuff );

					nSentSize = SocketUtility.Write( m_Socket, m_btSendBuffer, nHeaderSize );
					
					// The payload is written only after a header write that returned a positive
					// count, and only when the item carries data.
					if ( nSentSize > 0 && itemToSend.nSize > 0 )
						nSentSize = SocketUtility.Write( m_Socket, itemToSend.data, itemToSend.nSize );
					
					// nSentSize holds the payload write result when there was a payload, otherwise
					// the header write result.
					if ( nSentSize < 0 )
					{
						m_ErrorCount.addAndGet( 1 );
						
						VOALogger.error( "WBSendSocketThread", "run", String.format( "Socket send failed (%d), count=%d", nSentSize, m_ErrorCount.get() ) );
						
						// Stop send operation when error count reaches 3
						if ( m_ErrorCount.get() >= 3 )
							m_bDoSendData = false;
					}						
				}				
			}
			catch ( Exception ex ) { ex.printStackTrace(); }
			
			// The thread waits only when nothing was sent, that is, when the queue was empty,
			// sending is off or a write failed. After a successful send it loops at once to drain
			// the rest of the queue.
			if ( nSentSize <= 0 )
				m_RingBuffer.threadWait();
		}
		
		// Tells Stop that joining is no longer needed.
		m_bThreadKilled = true;

		if ( StartupParam.m_bDebugMode )
			VOALogger.info( "WBSendSocketThread", "Thread", "Terminated..." );
	}
}
