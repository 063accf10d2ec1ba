/*
 * Owns one audio channel to the startup address. Connect opens the channel. Start then builds a
 * send buffer and an error counter, runs a receive thread and a send thread on that channel, and
 * sends AS1 through the media manager. The send methods forward to the send thread, so they do
 * nothing before Start or after Stop. Stop ends both threads and closes the channel.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;

import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * 	<오디오 소켓>
 */

public class SocketAudioThread
{
	// 멤버 변수
	private AVRecvSocketThread  	m_RecvSocketThread = null;
	private AVSendSocketThread    	m_SendSocketThread = null;

	private SocketRingBuffer	  	m_SendRingBuffer   = null;
	private SocketChannel m_Socket = null;
	/**
	 * Both threads receive this one counter; Start creates it anew each time and Stop drops it.
	 */
	private AtomicInteger m_ErrorCount = null;

	//-----------------------------------------------------------------------------
	//	Function	: Connect
	//	Description : 오디오 서버에 연결한다.
	//	arg			: NULL
	//	return		: 성공이면 true
	//-----------------------------------------------------------------------------
	public boolean Connect()
	{
		if ( StartupParam.m_bDebugMode )
		{
			VOALogger.info( "SocketAudioThread", "Connect", "Connect..." );
		}
		boolean bResult = true;

		try
		{
			// The 3000 and both true flags are passed to SocketUtility.Connect; a null channel or
			// any exception makes Connect return false.
			m_Socket = SocketUtility.Connect( Global.g_pStartupParam.mwAddress,  3000, true, true);

			if( m_Socket == null )
				bResult = false;
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
			bResult = false;
		}

		return bResult;
	}

	//-----------------------------------------------------------------------------
	//	Function	: Start
	//	Description : 오디오 송/수신 스레드를 가동시킨다.
	//	arg			: NULL
	//	return		: SUCCESS/FAIL
	//-----------------------------------------------------------------------------
	public boolean Start()
	{
		boolean bResult = false;

		if( StartupParam.m_bDebugMode )
		{
			VOALogger.info("SocketAudioThread", "Start", "Start..." );
		}

		// If Connect did not leave a channel, Start creates nothing and returns false.
		if( m_Socket != null )
		{
			try
			{
				// Only the send thread gets this buffer; the receive thread instead gets 16000 and
				// false, where the video class passes true.
				m_SendRingBuffer = new AVSocketRingBuffer(32000, 5, 0);
				m_ErrorCount = new AtomicInteger(0);

				// 1.AudioRecvSocketThread 시작
				m_RecvSocketThread = new AVRecvSocketThread(m_Socket, false, 16000, m_ErrorCount);
				if (m_RecvSocketThread != null)
					m_RecvSocketThread.Start();

				// 2.AudioSendSocketThread 시작
				m_SendSocketThread = new AVSendSocketThread(m_Socket, false, m_SendRingBuffer, m_ErrorCount);
				if (m_SendSocketThread != null)
					m_SendSocketThread.Start();

				// AS1 is sent only after both threads start; with no media manager the send is
				// skipped, but Start still returns true.
				if ( Global.g_pMediaNetManager != null )
					Global.g_pMediaNetManager.Send_AS1();;

				bResult = true;
			}
			catch( Exception ex )
			{
				ex.printStackTrace();
			}
		}

		return bResult;
	}

	//-----------------------------------------------------------------------------
	//  Function    : Stop
	//  Description : 오디오 송/수신 스레드를 종료시킨다.
	//  arg         : NULL
	//  return      : NULL
	//-----------------------------------------------------------------------------
	public void Stop()
	{
		if( StartupParam.m_bDebugMode )
		{
			VOALogger.info( "SocketAudioThread", "Stop", "Stop..." );
		}

		// Both threads are stopped before the channel closes, the send thread first.
		if( m_SendSocketThread != null )
		{
			m_SendSocketThread.Stop();
			m_SendSocketThread = null;
		}

		if( m_RecvSocketThread != null )
		{
			m_RecvSocketThread.Stop();
			m_RecvSocketThread = null;
		}

		try
		{
			if( m_Socket != null )
			{
				m_Socket.close();
				m_Socket = null;
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}

		m_SendRingBuffer	 = null;
		m_ErrorCount = null;
	}

	public void SendMsg( String strMessage )
	{
		if( m_SendSocketThread != null ) {
			if (strMessage != null)
			{
				m_SendSocketThread.SendMsg( strMessage );
			}
		}
	}

	public void SendData( byte[] btData, int nLength, AVHeader avHeader)
	{
		if( m_SendSocketThread != null )
		{
			m_SendSocketThread.SendData(btData, nLength, avHeader);
		}
	}

	public void SendPing()
	{
		if( m_SendSocketThread != null )
			m_SendSocketThread.SendPing();
	}

	/**
	 * Example: last receive at tick 100000 and now 115001 gives a gap of 15001, which is over
	 * 15000, so the result is true. The result is false with no receive thread.
	 */
	public boolean IsSocketTimeout()
	{
		if (m_RecvSocketThread == null) return false;

		long curTick = Global.GetTickCount();
		long lastTick = m_RecvSocketThread.GetLastRecvTime();

		if ( curTick - lastTick > 15000)
		{
			return true;
		}

		return false;
	}
}
