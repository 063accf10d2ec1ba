/*
 * Sends one socket's audio or video packets on a dedicated thread, fed from a shared ring buffer.
 * SendData and SendPing queue items from any thread. run takes each item off the queue, stamps it
 * with the current tick, and writes the header built by AVHeader.makeHeader followed by the
 * payload. SendMsg writes text directly from the caller's thread, and both paths lock the socket
 * so their bytes never mix. Three write failures, counted in the shared error counter, stop
 * sending until SetSendData(true) is called.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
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

public class AVSendSocketThread extends Thread
{
	static final int WRITE_SIZE = 4096;

	private SocketRingBuffer 						m_RingBuffer = null;
	private SocketChannel 							m_Socket = null;
	private Selector								m_Selector = null;
	private AtomicInteger							m_ErrorCount = null;

	private AVHeader 								m_AVHeaderPing = null;
	private byte[] 									m_btSendBuffer = null;
	private byte[] 									m_btEndianBuff = new byte[4];

	private boolean									m_bDoSendData = true;			// Enabled sending data
	private boolean									m_bIsVideo = false;				// Is this Socket for video or audio ?
	private boolean									m_bThreadKilled = false;
	private volatile boolean						m_bRunning = false;				// For thread

	/**
	 * If registration fails, for example because the channel is in blocking mode, the selector
	 * stays null.
	 */
	AVSendSocketThread(SocketChannel socket, boolean bVideo, SocketRingBuffer sendBuffer, AtomicInteger errorCount)
	{
		m_Socket	 = socket;
		m_bIsVideo	 = bVideo;
		m_RingBuffer = sendBuffer;
		m_ErrorCount = errorCount;
		// One ping header is built here and reused for every ping.
		m_AVHeaderPing = new AVHeader(bVideo);

		try
		{
			m_Selector = Selector.open();
			m_Socket.register(m_Selector, SelectionKey.OP_WRITE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				if (m_Selector != null)
					m_Selector.close();
			}
			catch (IOException ex) { }
			m_Selector = null;
		}
	}

	/**
	 * Start thread for send data
	 */
	public boolean Start()
	{
		boolean bStarted = false;

		// Thread.start runs only once, so calling Start after Stop throws inside the try and
		// returns false.
		if (!m_bRunning)
		{
			try
			{
				m_bThreadKilled = false;
				m_bRunning = true;
				m_bDoSendData = true;

				start();
				bStarted = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		return bStarted;
	}

	public void Stop()
	{
		if (StartupParam.m_bDebugMode)
			VOALogger.info("AVSendSocketThread", "Stop", "Stop() called");

		m_bRunning = false;

		// Pairs with the threadWait at the end of each run pass, so the loop can see the cleared
		// flag instead of staying blocked.
		if (m_RingBuffer != null)
			m_RingBuffer.threadNotifyAll();

		try
		{
			if (m_Selector != null)
				m_Selector.wakeup();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (!m_bThreadKilled)
		{
			try
			{
				join(3000L);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			if (m_Selector != null)
				m_Selector.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		m_btSendBuffer = null;
		m_btEndianBuff = null;

		if (StartupParam.m_bDebugMode)
			VOALogger.info("AVSendSocketThread", "Stop", "Stop() end");
	}

	public void SetSendData(boolean bSend)
	{
		m_bDoSendData = bSend;
	}

	public void SendMsg(String strMsg)
	{
		if (Global.g_bWantClose || Global.g_bConfClose)
			return;

		ByteBuffer sendBuffer;
		byte[]		btAscii = null;

		try
		{
			// Characters outside ASCII are replaced by the encoder rather than failing.
			btAscii = strMsg.getBytes("US-ASCII");
		}
		catch (UnsupportedEncodingException e) { }

		if (btAscii == null)
			return;

		try
		{
			sendBuffer = ByteBuffer.wrap(btAscii, 0, btAscii.length);
			// Written from the caller's thread, outside the ring buffer, whole and without
			// interleaving with run(); only bytes actually written are counted.
			int nSentByte = 0;
			synchronized (m_Socket)
			{
				while (sendBuffer.hasRemaining())
					nSentByte += m_Socket.write(sendBuffer);
			}
			if (Global.g_bCheckNetwork)
				SocketUtility.m_ulSentDataSize += nSentByte;
		}
		catch (NotYetConnectedException e)
		{
			VOALogger.error("AVSendSocketThread", "SendMsg", String.format("NotYetConnectedException occurred !!! (%s)", e.toString()));
		}
		catch (AsynchronousCloseException e)
		{
			VOALogger.error("AVSendSocketThread", "SendMsg", String.format("AsynchronousCloseException occurred !!! (%s)", e.toString()));
		}
		catch (ClosedChannelException e)
		{
			VOALogger.error("AVSendSocketThread", "SendMsg", String.format("ClosedChannelException occurred !!! (%s)", e.toString()));
		}
		catch (IOException e)
		{
			VOALogger.error("AVSendSocketThread", "SendMsg", String.format("IOException occurred !!! (%s)", e.toString()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void SendData(byte[] btData, int nLength, AVHeader avHeader)
	{
		// Packets are dropped, not queued, while sending is disabled or the thread is not running.
		if (m_RingBuffer == null || !m_bDoSendData)
			return;

		if (!m_bRunning)
			return;

		m_RingBuffer.add(btData, nLength, avHeader, true);
	}

	public void SendPing()
	{
		if (m_RingBuffer == null)
			return;

		if (Global.g_pVOManager != null)
		{
			// The socket ID is updated only while the manager object exists; otherwise the
			// previous value, 0 at first, is kept.
			m_AVHeaderPing.nTextSockH = Global.g_nMySocketH;
		}

		// A zero size means run writes only the header.
		m_AVHeaderPing.nDataSize = 0;
		m_RingBuffer.add(null, 0, m_AVHeaderPing, true);
	}

	@Override
	public void run()
	{
		int nHeaderSize = m_bIsVideo ? AVHeader.VIDEO_HEADER_SIZE : AVHeader.AUDIO_HEADER_SIZE;
		m_btSendBuffer	= new byte[nHeaderSize + 1];

		if (Global.g_bChangeThreadPrioty)
		{
			if (!m_bIsVideo)
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		}

		while (m_bRunning  && !Global.g_bWantClose && !Global.g_bConfClose)
		{
			int nSentBytes = 0;
			try
			{
				// An item taken while sending is disabled is discarded without being written.
				AVRingBufferItem itemToSend = (AVRingBufferItem)m_RingBuffer.del(true);
				if (m_bDoSendData && itemToSend != null)
				{
					// The item's original timestamp goes to a global tick before the send time
					// replaces it.
					if (m_bIsVideo)
						Global.g_dwVideoTick = itemToSend.header.lTimeStamp;
					else
						Global.g_dwAudioTick = itemToSend.header.lTimeStamp;

					itemToSend.header.lTimeStamp = Global.GetTickCount();

					AVHeader.makeHeader(itemToSend.header, m_btSendBuffer, m_btEndianBuff, m_bIsVideo);
					// Holding the socket lock keeps a SendMsg from landing between header and
					// payload. The payload is written only if the header write returned bytes.
					synchronized (m_Socket)
					{
						nSentBytes = SocketUtility.Write(m_Socket, m_btSendBuffer, nHeaderSize);

						if (nSentBytes > 0 && itemToSend.nSize > 0)
						{
							nSentBytes = SocketUtility.Write(m_Socket, itemToSend.data, itemToSend.nSize);
						}
					}

					// After a payload write, nSentBytes holds that result, so a failure in either
					// part is counted once. At 3 failures, sending stops.
					if (nSentBytes < 0)
					{
						m_ErrorCount.addAndGet(1);

						VOALogger.error("AVSendSocketThread", "run", String.format("Socket send failed (%d), count=%d", nSentBytes, m_ErrorCount.get()));

						if (m_ErrorCount.get() >= 3)
							m_bDoSendData = false;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// An empty queue, disabled sending or a failed write all lead to a wait on the ring
			// buffer before the next pass.
			if (nSentBytes <= 0)
				m_RingBuffer.threadWait();
		}

		m_bThreadKilled = true;

		if (StartupParam.m_bDebugMode)
			VOALogger.info("AVSendSocketThread", "Thread", "Terminated...");
	}
}
