/*
 * Reads whiteboard packets from a socket channel on its own thread and passes each payload either
 * straight to a registered callback or into a ring buffer. The constructor registers the channel
 * with a selector for reads. Start launches run, which first discards incoming bytes until a 0x09
 * byte arrives, then loops: it reads a 36-byte header, checks its two marker fields and reads the
 * payload size the header announces. Failed reads raise an error counter passed in by the creator,
 * and once it passes 10 the loop asks the media network manager to reconnect and ends. Stop clears
 * the running flag, wakes the selector and waits up to three seconds for run to end.
 */
package com.selvevo.VideoOffice.Whiteboard;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.SocketRingBuffer;
import com.selvevo.VideoOffice.Network.SocketUtility;
import com.selvevo.VideoOffice.StartupParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Socket receive thread class in whiteboard connection
 */
public class WBRecvSocketThread extends Thread
{
	/**
	 * Callback class for received data
	 */
	public interface WBRecvSocketCallback
	{
		/**
		 * Called on the receive thread with the thread's own receive array, so only the first size
		 * bytes belong to this packet and the next packet may overwrite them.
		 */
		void onReceived( byte[] data, int size, WBPacket header );
	}
	
	/**
	 * Static, so it applies to every instance: payloads reach the callback only when this is true
	 * and a callback is set, otherwise they go to the ring buffer.
	 */
	public static boolean				m_bRecvDataDirectPrcs	= true;			// Whether process data directly in network thread

	private SocketRingBuffer			m_RingBuffer			= null;			// Pointer of receive ring buffer
	private SocketChannel				m_Socket				= null;			// Pointer of socket
	private Selector					m_Selector				= null;			// For select socket
	/**
	 * Raised on failed reads and on end of stream, and reset to 0 when run requests a reconnect.
	 */
	private AtomicInteger				m_ErrorCount			= null;			// Error count of socket
	private WBRecvSocketCallback		m_Callback				= null;			// Callback interface for received data
		
	private byte[]						m_btRecvBuffer			= null;			// Network receive data buffer
	private byte[]						m_btEndianBuff			= new byte[4];	// For convert endian
	/**
	 * Allocated one byte larger than the 36 header bytes that run reads into it.
	 */
	private byte[]						m_btHeaderBuff			= null;			// For header
	
	/**
	 * Set by run as its last step, so Stop skips the join once the thread has already finished.
	 */
	private boolean						m_bThreadKilled			= false;					
	private volatile boolean			m_bRunning				= false;	

	/**
	 * Current receive array capacity; it starts at the constructor size and grows to payload size
	 * plus one whenever a header announces a payload that does not fit.
	 */
	private	long						m_nRecvDataSize			= 0; 			// Data receive/buffer size
	
	/**
	 * Initialize receive thread
	 */
	WBRecvSocketThread( SocketChannel socket, int nBufferSize, SocketRingBuffer recvBuffer, AtomicInteger errorCount )
	{
		m_Socket	= socket;
		m_nRecvDataSize = nBufferSize;
		m_btHeaderBuff = new byte [37];
		
		m_RingBuffer = recvBuffer;
		m_ErrorCount = errorCount;		
				
		try
		{
			m_Selector = Selector.open();			
			// A selector only accepts a channel in non-blocking mode; if register throws, the
			// catch leaves the selector null.
			m_Socket.register( m_Selector, SelectionKey.OP_READ );			
		}
		catch ( Exception ex ) 	{ ex.printStackTrace();	m_Selector = null; }
	}
	
	/**
	 * Set callback
	 */
	public void setRecvSocketCallback( WBRecvSocketCallback cb )
	{
		m_Callback = cb;
	}
	
	/**
	 * Start receive thread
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
		
				// A Thread can be started only once, so a stopped receiver cannot be restarted; a
				// second start throws, is caught here, and Start returns false.
				start();
				
				bResult = true;
			}
			catch ( Exception ex )	{ ex.printStackTrace(); 	}
		}
		
		return bResult;
	}

	/**
	 * Stop receive thread
	 */
	public void Stop()
	{
		m_bRunning = false;

		try
		{
			// Wakes a select that is blocking in run so the loop re-checks the cleared running
			// flag right away.
			if ( m_Selector != null )
				m_Selector.wakeup();
		}
		catch ( Exception ex )	{ ex.printStackTrace(); 		} 

		if ( m_bThreadKilled == false )
		{
			try
			{
				// If run is still blocked in a read after 3000 ms, Stop returns without it.
				join( 3000 );		/* 3 seconds */
			}
			catch ( Exception ex ) 	{ ex.printStackTrace(); 	}
		}
		
		m_btRecvBuffer = null;
		m_btHeaderBuff = null;
		m_btEndianBuff = null;
	}	

	@Override
	public void run()
	{
		int		nDummyReadBytes = 0;		// Byte count for dummy byte
		
		WBPacket		wbPacket		= new WBPacket();
		final int	 	nHeaderSize 	= 36;
				
		int		 	nReadBytes		= 0;
		long	 	nDataSize		= 0;		
		
		try
		{
			//-------------------------------------------------------------------------------
			// Wait for '0x09' (end of dummy header)
			//-------------------------------------------------------------------------------
			m_btRecvBuffer	= new byte[ (int)m_nRecvDataSize ];
			
			ByteBuffer recvBuffer	= ByteBuffer.wrap( m_btRecvBuffer );			
			// With the limit at 1, each read fetches at most one byte, so the scan never consumes
			// bytes past the 0x09 marker.
			recvBuffer.limit( 1 );
			
			while( m_bRunning == true )
			{
				nDummyReadBytes	= m_Socket.read( recvBuffer ); 
			
				if ( nDummyReadBytes == 1 )
				{
					// Any other byte is discarded: rewind sets the position back to 0, so the next
					// read overwrites index 0.
					if ( recvBuffer.get( 0 ) == 0x9 )
						break;
					else
						recvBuffer.rewind();
				}
				else if ( nDummyReadBytes < 0 )
				{
					// A negative count means end of stream, so the peer closed the connection; a
					// reconnect is requested unless the application or conference is closing.
					m_ErrorCount.addAndGet( 1 );
					VOALogger.error( "WBRecvSocketThread", "run", String.format( "Dummy header receive failed (%d), count=%d", nDummyReadBytes, m_ErrorCount.get() ) );
					
					if ( Global.g_bWantClose == false && Global.g_bConfClose == false )
						Global.g_pMediaNetManager.m_hBoardSocketReconnect.sendEmptyMessage( 0 );
					
					m_bRunning = false;
					
					break;
				}
				else
				{
					// A read of 0 bytes means nothing is pending on the non-blocking channel, so
					// the scan sleeps briefly and polls again.
					Utility.Sleep( this, 1 ); // 1 ms
				}				
			}
		}
		catch ( IOException ex ) { ex.printStackTrace(); }

		//-------------------------------------------------------------------------------
		// Process received data
		//-------------------------------------------------------------------------------
		while ( m_bRunning == true && Global.g_bWantClose == false && Global.g_bConfClose == false )
		{				
			try
			{
				// When the selector reports nothing readable, the loop goes back to re-check the
				// running and close flags.
				if ( SocketUtility.IsSocketReadable( m_Selector ) == false )
					continue;
				
				nReadBytes = SocketUtility.ReadTimeout( m_Socket, m_btHeaderBuff, nHeaderSize, 5000 );
				
				if ( nReadBytes == nHeaderSize )
				{
					// Parse whiteboard packet's header				
					WBPacket.splitHeader( wbPacket, m_btHeaderBuff, m_btEndianBuff );

					nDataSize = wbPacket.nDataSize;
					
					// A header whose marker fields do not match is logged and skipped without
					// raising the error counter.
					if ( wbPacket.nPacketDef1 == 0x5989 && wbPacket.nPacketDef2 == 0xFF03 )
					{
						if ( wbPacket.nDataType >= 0 && wbPacket.nImgFmt >= 0 )
						{
							// The buffer grows when the payload is at least as large as its
							// capacity. For example, with capacity 4096 and a 4096-byte payload
							// the new array has 4097 bytes, which passes the strict less-than
							// check before the payload read.
							if ( m_nRecvDataSize <= nDataSize )
							{
								m_nRecvDataSize = nDataSize + 1;
								m_btRecvBuffer = null;
								
								try	
								{ 
									m_btRecvBuffer	= new byte[ (int)m_nRecvDataSize ]; 
								}
								catch( Exception ex )
								{
									// On allocation failure the capacity drops to 0 and this
									// packet's payload is not read, so the next header forces a
									// fresh allocation.
									m_nRecvDataSize = 0;
									continue;
								}
								catch( OutOfMemoryError err )
								{
									VOALogger.error( "WBRecvSocketThread", "run", String.format( "Buffer allocation failed (size: %d)", nDataSize ) );
									m_nRecvDataSize = 0;
									continue;
								}
							}
							
							// Receive data
							if ( nDataSize > 0 && nDataSize < m_btRecvBuffer.length )
							{
								nReadBytes = SocketUtility.ReadTimeout( m_Socket, m_btRecvBuffer, (int)nDataSize, 5000 );
								
								if ( nReadBytes == nDataSize )
								{
									// Process data receive done
									if ( m_bRecvDataDirectPrcs == true && m_Callback != null )
									{
										m_Callback.onReceived( m_btRecvBuffer, (int)wbPacket.nDataSize, wbPacket );
									}
									else
									{
										if ( m_RingBuffer != null )
											m_RingBuffer.add( m_btRecvBuffer, (int)wbPacket.nDataSize, wbPacket, false );
									}									
								}
								else
								{
									VOALogger.error( "WBRecvSocketThread", "run", String.format( "Data read failed (size: %d != %d )", nReadBytes, nDataSize ) );
								}
							}
						}
						else
						{
							VOALogger.error( "WBRecvSocketThread", "run", String.format( "Invalid data type (nDataType: %d, nImgFmt: %d)", 
																				   wbPacket.nDataType, wbPacket.nImgFmt ) );
							continue;
						}
					}
					else
					{
						VOALogger.error( "WBRecvSocketThread", "run", String.format( "Invalid packet header (HdrDef1: 0x%08X, nPacketDef2: 0x%08X)", 
																				  wbPacket.nPacketDef1, wbPacket.nPacketDef2 ) );
						continue;
					}
				}
				else
				{					
					VOALogger.error( "WBRecvSocketThread", "run", String.format( "Header read failed (size: %d != %d )", nReadBytes, nHeaderSize ) );
				}

				// Only reads that returned zero or less raise the counter. A short positive read
				// is logged but not counted.
				if ( nReadBytes <= 0 )	m_ErrorCount.addAndGet( 1 );
				
				if ( m_ErrorCount.get() > 10 )
				{
					VOALogger.error( "WBRecvSocketThread", "run", String.format( "Socket receive failed (%d), count=%d", nReadBytes, m_ErrorCount.get() ) );
					// The counter is reset before the reconnect request, so a new connection
					// starts from zero.
					m_ErrorCount.set( 0 );					

					if ( Global.g_bWantClose == false && Global.g_bConfClose == false )
						Global.g_pMediaNetManager.m_hBoardSocketReconnect.sendEmptyMessage( 0 );
					
					break;
				}
			}
			catch ( Exception ex ) { ex.printStackTrace();	}
		}

		try
		{
			if ( m_Selector != null )
				m_Selector.close();
		}
		catch ( Exception ex )	{ ex.printStackTrace(); 		}

		m_bThreadKilled = true;
		
		if ( StartupParam.m_bDebugMode )
			VOALogger.info( "WBRecvSocketThread", "Thread", "Terminated..." );	
	}
}
