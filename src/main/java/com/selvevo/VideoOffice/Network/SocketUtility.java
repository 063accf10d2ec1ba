/*
 * Static helpers wrap java.nio SocketChannel connect, read and write calls and Selector readiness
 * checks, turning failures into log entries and return values instead of thrown exceptions. The
 * int-returning read and write methods share one convention: the byte count on success, 0 on end
 * of stream or an unexpected exception, and -1 to -4 for not-yet-connected, asynchronous close,
 * closed channel and other I/O errors. There are three kinds of read: byte-at-a-time command reads
 * that stop at a tab byte (9), fixed-size reads capped by a number of attempts, and fixed-size
 * reads capped by elapsed time and Global.g_bWantClose. When Global.g_bCheckNetwork is set, every
 * read and write adds its transferred bytes to the shared static counters below.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * <pre>
 * 클래스명 : SocketUtility
 * 설 명 : 소켓 통신 관련 유틸리티
 */
public class SocketUtility 
{
	/**
	 * Running total of bytes reported by Write. It grows only while Global.g_bCheckNetwork is true
	 * and nothing in this class resets it; being static, it is shared by every caller and thread.
	 */
	static public long m_ulSentDataSize = 0;
	/**
	 * Running total of bytes received, added to by every read method, including each pass of
	 * ReadCommandArray, under the same Global.g_bCheckNetwork condition.
	 */
	static public long m_ulRecvDataSize = 0;
	
	/**
	 * 소켓 서버와 연결
	 * 
	 * @param address Inet 주소(ip,port)
	 * @param nTimeoutMS 연결 타임아웃 (1/1000초)
	 * @param bNonBlock Non Blocking 설정
	 * @param bNoTcpDelay Tcp Delay 설정
	 * @return
	 */
	static public SocketChannel Connect(InetSocketAddress address, int nTimeoutMS, boolean bNonBlock, boolean bNoTcpDelay)
	{
		// Holds the channel that is returned, or null. On a timeout or any exception the opened
		// channel is closed before null is returned, so a failed attempt leaves no open channel
		// behind.
		SocketChannel socketChannel = null;
		try
		{
			boolean bSuccess = false;
			socketChannel = SocketChannel.open();
			// Blocking mode must be chosen before connect. In non-blocking mode connect returns at
			// once, and the polling loop below finishes the handshake.
			if( bNonBlock )
				socketChannel.configureBlocking(false);
			if( bNoTcpDelay )
				socketChannel.socket().setTcpNoDelay(true);

			// The return value is ignored; success is decided only by the finishConnect polling
			// that follows.
			socketChannel.connect(address);
			{
				
				// Polls finishConnect nTimeoutMS/5 times with a 5 ms sleep between tries, so
				// nTimeoutMS 1000 gives 200 polls and roughly 1000 ms of sleep. Below 5 the loop
				// never runs, bSuccess stays false and null is returned. In blocking mode
				// finishConnect returns true on the first poll because connect has already
				// completed.
				for( int ii=0; ii< (nTimeoutMS/5); ii++ )
				{
					bSuccess = socketChannel.finishConnect();
					if( bSuccess )
						break;
					else
						Utility.Sleep(5);
				}
			}
			
			if( !bSuccess )
			{
				
				VOALogger.error("SocketUtility", "Connect", "Connect timeout !!!");
				socketChannel.close();
				socketChannel = null;
			}
		}
		catch (Exception ex)
		{
			// This also covers finishConnect failing, for example on a refused connection, so the
			// method returns null and does not wait out the timeout.
			VOALogger.error("SocketUtility", "Connect", String.format("Connect Exception occurred !!! (%s)", ex.toString()));
			if( socketChannel != null )
			{
				try { socketChannel.close(); } catch (IOException e) { }
			}
			socketChannel = null;
		}
		return socketChannel;
	}
	
	/**
	 * 소켓 스트림에서 명령 문자(0x09)까지 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param btRecvData Bytes로 갖는 읽을 데이터
	 * @return
	 */
	static public int ReadCommand(SocketChannel recvSocket, byte[] btRecvData)
	{
		// Counts bytes taken from the socket, including the terminating tab. It becomes 0 at end
		// of stream and a negative code when an exception is caught.
		int nReadByte = 0;
		int nReturn;
        try 
        {
        	int ii;
    		ByteBuffer recvBuffer = ByteBuffer.wrap(btRecvData);
    		
    		for( ii=0; ii< btRecvData.length; ii++ )
    		{
    			// Each pass opens a one-byte window at index ii, so read can deliver at most one
    			// byte. This lets the loop stop right after the tab and leave the next command's
    			// bytes unread in the socket. Example: incoming "OK\t" fills indices 0 to 2 and
    			// returns 3.
    			recvBuffer.position(ii);
            	recvBuffer.limit(ii+1);
    			
    			nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				// A full array also ends the read, so a command longer than btRecvData comes
    				// back without its tab, and the rest arrives on the next call.
    				if( (recvBuffer.get(ii)==9) || (nReadByte>=btRecvData.length) )
    					break;
    			}
    			else if( nReturn == 0 )
    			{
    				// When no data is ready (non-blocking), the bytes read so far are returned,
    				// which may be a command missing its tab.
    				break;
    			}
    			
    			if( nReturn < 0 )
    			{
    				// End of stream discards any partial count and reports 0.
    				nReadByte = 0;
    				break;
    			}
    		}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			// AsynchronousCloseException extends ClosedChannelException, which extends
			// IOException, so these catch clauses must stay ordered from most to least specific or
			// the code will not compile.
			VOALogger.error("SocketUtility", "ReadCommand", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "ReadCommand", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "ReadCommand", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "ReadCommand", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			// Any other exception, such as a runtime one, is printed and returned as 0, which
			// looks the same as end of stream to the caller.
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}
	
	/**
	 * 소켓 스트림에서 명령 문자(0x09)까지 Byte 문자열들을 String ArrayList 로 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param btRecvData Bytes로 갖는 임시 버퍼 데이터
	 * @return
	 */
	static public ArrayList<String> ReadCommandArray(SocketChannel recvSocket, byte[] btRecvData)
	{
		// Reset to 0 at the start of each outer pass. A pass that ends with 0 stops the whole
		// method.
		int nReadByte = 0;
		int nReturn;
		// Stays null until the first complete command, so a caller receives null when nothing
		// arrived, rather than an empty list.
		ArrayList<String> strList = null;
		
		// Each pass reads one command into btRecvData starting at index 0, so the array only ever
		// holds the latest command. Earlier commands survive only as the strings already added to
		// the list.
		while(true)
		{
	        try 
	        {
	        	int ii;
	        	nReadByte = 0;
	    		ByteBuffer recvBuffer = ByteBuffer.wrap(btRecvData);
	    		
	    		for( ii=0; ii< btRecvData.length; ii++ )
	    		{
	    			recvBuffer.position(ii);
	            	recvBuffer.limit(ii+1);
	    			
	    			nReturn = recvSocket.read(recvBuffer);
	    			if( nReturn > 0 )
	    			{
	    				nReadByte += nReturn;
	    				if( (recvBuffer.get(ii)==9) || (nReadByte>=btRecvData.length) )
	    				{
	    					if( strList == null )
	    						strList = new ArrayList<String>();
	    					
	    					if( strList != null )
	    						strList.add(new String(btRecvData,0,nReadByte,"US-ASCII"));
	    					break;
	    				}
	    			}
	    			else if( nReturn == 0 )
	    			{
	    				// A command already begun waits here for the rest of its bytes.
	    				if( nReadByte > 0 )
	    				{
	    					// Decrementing ii cancels the loop's ii++, so the next read targets
	    					// the same one-byte slot instead of leaving a gap in the array.
	    					ii--;
	    					continue;
	    				}
	    				// No data at the start of a pass means no more commands are waiting. The
	    				// pass ends with 0, and the check below stops the outer loop.
	    				break;
	    			}
	    			
	    			if( nReturn < 0 )
	    			{
	    				// End of stream ends the pass with 0. Commands already collected in
	    				// strList are still returned.
	    				nReadByte = 0;
	    				break;
	    			}
	    		}
	    		
	    		if( Global.g_bCheckNetwork )
					m_ulRecvDataSize += nReadByte;
	    		// This is the only normal exit from the outer loop: keep reading commands until a
	    		// pass yields no bytes.
	    		if( nReadByte <= 0 )
	    			break;
			}
	        catch (NotYetConnectedException ex) 
	        {
				VOALogger.error("SocketUtility", "ReadCommandArray", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
				// On any exception, commands already collected are dropped and the method returns
				// null.
				strList = null;
				break;
			}
	        catch (AsynchronousCloseException ex) 
	        {
				VOALogger.error("SocketUtility", "ReadCommandArray", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
				strList = null;
				break;
			}
	        catch (ClosedChannelException ex) 
	        {
				VOALogger.error("SocketUtility", "ReadCommandArray", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
				strList = null;
				break;
			}
	        catch (IOException ex) 
	        {
				VOALogger.error("SocketUtility", "ReadCommandArray", String.format("IOException occurred !!! (%s)", ex.toString()));
				strList = null;
				break;
			}
			catch (Exception ex)
	        {
				ex.printStackTrace();
				strList = null;
				break;
			}
		}
		
		return strList;
	}

	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param btRecvData Bytes로 갖는 읽을 데이터
	 * @param nReadSize 읽을 크기
	 * @return
	 */
	static public int Read(SocketChannel recvSocket, byte[] btRecvData, int nReadSize)
	{
		// The loop below counts read attempts, not bytes. The method therefore returns a partial
		// count when the attempts run out before nReadSize bytes arrive.
		int nReadByte = 0;
		int ii;
		int nReturn;
        try 
        {
    		ByteBuffer recvBuffer = ByteBuffer.wrap(btRecvData);
			// The wrapped buffer starts at position 0. Each read advances the position, so later
			// reads append after earlier ones, and the limit stops them at nReadSize. An nReadSize
			// larger than the array makes limit throw IllegalArgumentException, which the final
			// catch turns into 0.
			recvBuffer.limit(nReadSize);			
    		
    		// There are at most nReadSize attempts, and each empty read sleeps 1 ms. With
    		// nReadSize 4 and no data, the method gives up after four empty reads (about 4 ms) and
    		// returns 0.
    		for( ii=0; ii< nReadSize; ii++ )
    		{
    			nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				if( nReadByte >= nReadSize )
    					break;
    			}
                        else if( nReturn == 0 )
                        {
                                        Utility.Sleep(1);
                        }
    			
    			if( nReturn < 0 )
    			{
    				// End of stream reports 0 even if some bytes were already copied into the
    				// array.
    				nReadByte = 0;
    				break;
    			}
    		}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}
	
	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param recvBuffer Bytes로 갖는 읽을 데이터를 갖는 ByteBuffer 임시버퍼
	 * @param nReadSize 읽을 크기
	 * @return
	 */
	static public int Read(SocketChannel recvSocket, ByteBuffer recvBuffer, int nReadSize)
	{
		int nReadByte = 0;
		int ii;
		int nReturn;
        try 
        {
    		// rewind moves the position to 0 whatever state the caller left the buffer in, so data
    		// always starts at index 0. On return the position equals the bytes read, so the
    		// caller must flip the buffer or use absolute gets.
    		recvBuffer.rewind();
			// nReadSize must not exceed the buffer's capacity; otherwise limit throws and the
			// method returns 0.
			recvBuffer.limit(nReadSize);			
    		
    		for( ii=0; ii< nReadSize; ii++ )
    		{
    			nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				if( nReadByte >= nReadSize )
    					break;
    			}
                        else if( nReturn == 0 )
                        {
                           Utility.Sleep(1);
                        }
    			
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
    		}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}
	
	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param btRecvData Bytes로 갖는 읽을 데이터
	 * @param nOffset 읽기 포인터 시작 위치
	 * @param nReadSize 읽을 크기
	 * @return
	 */
	static public int Read(SocketChannel recvSocket, byte[] btRecvData, int nOffset, int nReadSize)
	{
		int nReadByte = 0;
		int ii;
		int nReturn;
        try 
        {
    		ByteBuffer recvBuffer = ByteBuffer.wrap(btRecvData);
    		// With nOffset 0 the position stays at 0, where wrap already put it.
    		if( nOffset > 0 )
    			recvBuffer.position(nOffset);
			// The window runs from nOffset to nOffset+nReadSize. Example: nOffset 10 and nReadSize
			// 6 write into indices 10 to 15 with limit 16. The return value counts only these new
			// bytes, at most 6.
			recvBuffer.limit(nReadSize+nOffset);			
    		
    		for( ii=0; ii< nReadSize; ii++ )
    		{
    			nReturn = recvSocket.read(recvBuffer);
                        if( nReturn > 0 )
                        {
                                nReadByte += nReturn;
                                if( nReadByte >= nReadSize )
                                    break;
                        }
                        else if( nReturn == 0 )
                        {
                                    Utility.Sleep(1);
                        }
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
    		}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}

	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param recvBuffer Bytes로 갖는 읽을 데이터를 갖는 ByteBuffer 임시버퍼
	 * @param nOffset 읽기 포인터 시작 위치
	 * @param nReadSize 읽을 크기
	 * @return
	 */
	static public int Read(SocketChannel recvSocket, ByteBuffer recvBuffer, int nOffset, int nReadSize)
	{
		int nReadByte = 0;
		int ii;
		int nReturn;
        try 
        {
        	// The position is set before the limit, so nOffset must not exceed the limit the
        	// buffer already has from earlier use. Otherwise position throws and the method
        	// returns 0.
        	if( nOffset == 0 )
        		recvBuffer.rewind();
        	else
        		recvBuffer.position(nOffset);
			// The same window as the byte[] variant: bytes land in nOffset up to
			// nOffset+nReadSize-1.
			recvBuffer.limit(nReadSize+nOffset);			
    		
    		for( ii=0; ii< nReadSize; ii++ )
    		{
    			nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				if( nReadByte >= nReadSize )
    					break;
    			}
    			else if( nReturn == 0 )
    			{
                                Utility.Sleep(1);
    			}
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
    		}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "Read", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}
	

	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param btRecvData Bytes로 갖는 읽을 데이터
	 * @param nReadSize 읽을 크기
	 * @param nTimeout 읽기 타임아웃 (1/1000초)
	 * @return
	 */
	static public int ReadTimeout(SocketChannel recvSocket, byte[] btRecvData, int nReadSize, int nTimeout)
	{
		int nReadByte = 0;
		int nReturn;
        // The start tick is taken before the try, so nTimeout covers the whole call. Elapsed time
        // is compared directly with nTimeout, so both must use Global.GetTickCount's unit.
        long nStartTime = Global.GetTickCount();
        try 
        {
    		ByteBuffer recvBuffer = ByteBuffer.wrap(btRecvData);
			recvBuffer.limit(nReadSize);			
    		
			// This loop has no attempt cap. It ends only when the buffer is full, at end of
			// stream, on timeout, or on a close request.
			while( true )
			{
				// A close request returns the bytes read so far, which may be a partial count or
				// 0, not an error code.
				if( Global.g_bWantClose )
				{
					break;
				}

    			nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				if( nReadByte >= nReadSize )
    					break;
    			}
    			else if( nReturn == 0 )
    			{
    				// The timeout is checked only after an empty read. Data that keeps trickling
    				// in can therefore keep the loop running past nTimeout. Example: with nTimeout
    				// 500 and no data, the method sleeps 1 ms per empty read until 500 ticks have
    				// passed.
    				if( (Global.GetTickCount()-nStartTime) < nTimeout )
    				{
                        Utility.Sleep(1);
                        continue;
    				}
    				else
    				{
						// A timeout reports 0 even when some bytes already landed in the array, so
						// the caller cannot tell a timeout from end of stream. An nReadSize of 0
						// also ends here, because a read with no room returns 0.
						nReadByte = 0;
						break;
    				}
    				
    			}
    			
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
			}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}

	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param recvBuffer Bytes로 갖는 읽을 데이터를 갖는 ByteBuffer 임시버퍼
	 * @param nReadSize 읽을 크기
	 * @param nTimeout 읽기 타임아웃 (1/1000초)
	 * @return
	 */
	static public int ReadTimeout(SocketChannel recvSocket, ByteBuffer recvBuffer, int nReadSize, int nTimeout)
	{
		int nReadByte = 0;
		int nReturn;
        long nStartTime = Global.GetTickCount();
        try 
        {
        	// Like the plain ByteBuffer Read, this resets the position to 0 and leaves it at the
        	// byte count on return.
        	recvBuffer.rewind();
			recvBuffer.limit(nReadSize);			
    		
			while( true )
			{
				if( Global.g_bWantClose )
				{
					break;
				}

				nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				if( nReadByte >= nReadSize )
    					break;
    			}
    			else if( nReturn == 0 )
    			{
    				if( (Global.GetTickCount()-nStartTime) < nTimeout )
    				{
                        Utility.Sleep(1);
                        continue;
    				}
    				else
    				{
						nReadByte = 0;
						break;
    				}
    				
    			}
    			
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
			}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}

	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param btRecvData Bytes로 갖는 읽을 데이터
	 * @param nOffset 읽기 포인터 시작 위치
	 * @param nReadSize 읽을 크기
	 * @param nTimeout 읽기 타임아웃 (1/1000초)
	 * @return
	 */
	static public int ReadTimeout(SocketChannel recvSocket, byte[] btRecvData, int nOffset, int nReadSize, int nTimeout)
	{
		int nReadByte = 0;
		int nReturn;
        long nStartTime = Global.GetTickCount();
        try 
        {
    		ByteBuffer recvBuffer = ByteBuffer.wrap(btRecvData);
    		// The window logic matches the offset variant of Read, and the same time-based loop
    		// replaces the attempt cap.
    		if( nOffset > 0 )
    			recvBuffer.position(nOffset);
			recvBuffer.limit(nReadSize+nOffset);			
    		
			while( true )
			{
				if( Global.g_bWantClose )
				{
					break;
				}
				
				nReturn = recvSocket.read(recvBuffer);
    			if( nReturn > 0 )
    			{
    				nReadByte += nReturn;
    				if( nReadByte >= nReadSize )
    					break;
    			}
    			else if( nReturn == 0 )
    			{
    				if( (Global.GetTickCount()-nStartTime) < nTimeout )
    				{
                        Utility.Sleep(1);
                        continue;
    				}
    				else
    				{
						nReadByte = 0;
						break;
    				}
    				
    			}
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
			}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}
	

	/**
	 * 소켓 스트림으로 부터 nReadSize만큼 Byte 읽기
	 * 
	 * @param recvSocket 소켓채널
	 * @param recvBuffer Bytes로 갖는 읽을 데이터를 갖는 ByteBuffer 임시버퍼
	 * @param nOffset 읽기 포인터 시작 위치
	 * @param nReadSize 읽을 크기
	 * @param nTimeout 읽기 타임아웃 (1/1000초)
	 * @return
	 */
	static public int ReadTimeout(SocketChannel recvSocket, ByteBuffer recvBuffer, int nOffset, int nReadSize, int nTimeout)
	{
		int nReadByte = 0;
		int nReturn;
        long nStartTime = Global.GetTickCount();
        try 
        {
        	// As in the offset ByteBuffer Read, nOffset must not exceed the buffer's current
        	// limit, because the position is set before the limit.
        	if( nOffset == 0 )
        		recvBuffer.rewind();
        	else
        		recvBuffer.position(nOffset);
			recvBuffer.limit(nReadSize+nOffset);			
    		
			while( true )
			{
				if( Global.g_bWantClose )
				{
					break;
				}
    			
				nReturn = recvSocket.read(recvBuffer);
				if( nReturn > 0 )
				{
					nReadByte += nReturn;
					if( nReadByte >= nReadSize )
						break;
				}
				else if( nReturn == 0 )
				{
    				// Elapsed time is measured from the start of the call, not from the last byte
    				// received.
    				if( (Global.GetTickCount()-nStartTime) < nTimeout )
    				{
                        Utility.Sleep(1);
                        continue;
    				}
    				else
    				{
						nReadByte = 0;
						break;
    				}
    				
    			}
    			if( nReturn < 0 )
    			{
    				nReadByte = 0;
    				break;
    			}
			}
    		
    		if( Global.g_bCheckNetwork )
				m_ulRecvDataSize += nReadByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nReadByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "ReadTimeout", String.format("IOException occurred !!! (%s)", ex.toString()));

			nReadByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nReadByte = 0;
		}
		
		return nReadByte;
	}
	
	/**
	 * 소켓 스트림에 nWriteSize만큼 Byte 쓰기
	 * 
	 * @param sendSocket 소켓채널
	 * @param btSendData Bytes로 갖는 쓸 데이터
	 * @param nWriteSize 쓸 크기
	 * @return
	 */
	static public int Write(SocketChannel sendSocket, byte[] btSendData, int nWriteSize)
	{
		// Returns the bytes written, 0 if an unexpected exception was caught, or -1 to -4 for the
		// same exception types as the read methods.
		int nSentByte = 0;
		int ii;
		int nReturn;
        try 
        {
    		// The buffer covers indices 0 to nWriteSize-1 of btSendData. If nWriteSize exceeds the
    		// array length, wrap throws, and the final catch turns that into 0.
    		ByteBuffer sendBuffer = ByteBuffer.wrap(btSendData,0,nWriteSize);
    		
    		// There are at most nWriteSize attempts. A non-blocking channel whose send buffer is
    		// full returns 0 from write, and the loop retries at once without sleeping. If the
    		// attempts run out, the partial count is returned.
    		for( ii=0; ii< nWriteSize; ii++ )
    		{
    			nReturn = sendSocket.write(sendBuffer);
    			if( nReturn < 0 )
    			{
    				nSentByte = 0;
    				break;
    			}
    			
    			nSentByte += nReturn;
    			if( nSentByte >= nWriteSize )
    				break;
    		}
    		
    		// Only counted when Global.g_bCheckNetwork is set; this is the only writer of
    		// m_ulSentDataSize in this class.
    		if( Global.g_bCheckNetwork )
				m_ulSentDataSize += nSentByte;
		}
        catch (NotYetConnectedException ex) 
        {
			VOALogger.error("SocketUtility", "Write", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
			
			nSentByte = -1;
		}
        catch (AsynchronousCloseException ex) 
        {
			VOALogger.error("SocketUtility", "Write", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
			
			nSentByte = -2;
		}
        catch (ClosedChannelException ex) 
        {
			VOALogger.error("SocketUtility", "Write", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
			
			nSentByte = -3;
		}
        catch (IOException ex) 
        {
			VOALogger.error("SocketUtility", "Write", String.format("IOException occurred !!! (%s)", ex.toString()));

			nSentByte = -4;
		}
		catch (Exception ex)
        {
			ex.printStackTrace();
			nSentByte = 0;
		}
		
		return nSentByte;
	}
	
	/**
	 * Selector로 등록된 소켓의 읽기 가능 여부 확인
	 * 
	 * @param selector 셀렉터
	 * @return
	 */
    static public boolean IsSocketReadable(Selector selector) 
    {
    	// True when at least one selected key is readable. It is also true for a null selector or
    	// any exception, so callers go on to read without waiting.
    	boolean bResult = false;
    	
        try
        {
        	if( selector != null )
        	{
        		int readyChannels = 0;
        		
        		// select blocks until a registered channel is ready or the selector is woken up. A
        		// wakeup can return 0, which is reported as not readable.
        		readyChannels = selector.select();
                if (readyChannels == 0)
                    bResult = false;
                else
                {
                	// On a close request the selected keys are left in the set and false is
                	// returned.
                	if( !Global.g_bWantClose )
                	{
                		Set<SelectionKey> readyKeys = selector.selectedKeys();
                		Iterator<SelectionKey> iterator = readyKeys.iterator();
                        while (iterator.hasNext()) 
                        {
                            SelectionKey key = (SelectionKey) iterator.next();
                            if( key.isReadable() )
                            	bResult = true;
                            // The selector never removes keys from selectedKeys itself. Without
                            // this remove, a key would still be in the set after the next select
                            // and be reported again even if it were no longer ready.
                            iterator.remove();
                        }
                	}
                	else
                		bResult = false;
                }
        	}
        	else
        		bResult = true;
        }
        catch(Exception ex)
        {
        	bResult = true;
        }
        
    	return bResult;
    }

    /**
     * The write-side twin of IsSocketReadable: it blocks in select, reports whether any selected
     * key is writable, and empties the selected set. A null selector or an exception gives true.
     */
    static public boolean IsSocketWritable(Selector selector) 
    {
    	boolean bResult;
    	
        try
        {
        	bResult = false;
        	if( selector != null )
        	{
        		// The ready count is ignored; the result depends only on the keys found in the
        		// selected set.
        		selector.select();
                
            	if( !Global.g_bWantClose )
            	{
            		Set<SelectionKey> readyKeys = selector.selectedKeys();
            		Iterator<SelectionKey> iterator = readyKeys.iterator();
                    while (iterator.hasNext()) 
                    {
                        SelectionKey key = (SelectionKey) iterator.next();
                        // The key is removed before it is tested, unlike in IsSocketReadable, but
                        // either way the selected set is empty when the loop ends.
                        iterator.remove();
                        if( key.isWritable() )
                        	bResult = true;
                    }
            	}
            	else
            		bResult = false;
        	}
        	else
        		bResult = true;
        }
        catch(Exception ex)
        {
        	bResult = true;
        }
        return bResult;
    }    

    /**
	 * Local IP 주소 얻기
	 * 
	 * @return
	 */
    static public String getLocalIpAddress() 
    {
    	// Returned unchanged when no non-loopback IPv4 address is found or enumeration throws.
    	String strLocalIpAddress = "127.0.0.1";

        try 
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
            {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
                {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
            		boolean isIP4Address = inetAddress instanceof Inet4Address;
                    
                    // The result is overwritten for every match, so the last non-loopback IPv4
                    // address in enumeration order wins. If two interfaces each have one such
                    // address, the one enumerated second is returned.
                    if (!inetAddress.isLoopbackAddress() && isIP4Address) {
                    	strLocalIpAddress = inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (Exception ex) 
        {
	        // After an exception, any address found before it is still returned, otherwise the
	        // loopback default.
	        ex.printStackTrace();
        }

        return strLocalIpAddress;
    }
}
