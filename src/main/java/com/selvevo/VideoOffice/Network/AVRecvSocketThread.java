/*
 * Receives one media socket's audio or video stream on its own thread and passes each payload to
 * the matching channel view or media player. A single 0x09 byte must arrive before the stream
 * starts. After that, the loop finds a header code byte, reads the rest of the header, decodes it
 * with AVHeader.splitHeader, and then reads exactly the announced payload into a buffer that grows
 * when needed. The caller shares the error counter: read failures raise it and ask the global
 * media manager to reconnect, and a later complete payload clears it. Start launches the thread;
 * Stop ends the loop, waits for it and drops the buffers.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

public class AVRecvSocketThread extends Thread
{
	private SocketChannel 							m_Socket = null;
	private Selector								m_Selector = null;
	private AtomicInteger							m_ErrorCount = null;

	private ByteBuffer 								m_RecvByteBuffer = null;
	private ByteBuffer 								m_HeaderByteBuffer = null;

	private byte[] 									m_btRecvBuffer = null;
	private byte[] 									m_btEachBuffer = null;
	private byte[] 									m_btEndianBuff = new byte[4];
	private byte[] 									m_btHeaderBuff = null;

	private boolean									m_bIsVideo = false;				// Is this Socket for video or audio ?
	private boolean									m_bThreadKilled = false;
	private volatile boolean						m_bRunning = false;				// For thread

	private long									m_dwLastRecvTime = 0;
	private int										m_nRecvDataSize = 0;

	/**
	 * The header buffer is one byte larger than the header. If the channel cannot be registered
	 * for reads, for example because it is in blocking mode, the selector stays null.
	 */
	AVRecvSocketThread(SocketChannel socket, boolean bIsVideo, int nBufferSize, AtomicInteger errorCount)
	{
		int nHeaderSize = bIsVideo ? AVHeader.VIDEO_HEADER_SIZE : AVHeader.AUDIO_HEADER_SIZE;

		m_Socket        = socket;
		m_bIsVideo		= bIsVideo;
		m_nRecvDataSize	= nBufferSize;
		m_btHeaderBuff	= new byte[nHeaderSize + 1];
		m_HeaderByteBuffer	= ByteBuffer.wrap(m_btHeaderBuff);
		m_ErrorCount	= errorCount;

		try
		{
			m_Selector = Selector.open();
			m_Socket.register(m_Selector, SelectionKey.OP_READ);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				if (m_Selector != null)
					m_Selector.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			m_Selector = null;
		}
	}

	/**
	 * Start thread for receiving data
	 */
	public boolean Start()
	{
		boolean bStarted = false;

		// Thread.start can run only once per object, so calling Start again after Stop throws
		// inside the try and returns false.
		if (!m_bRunning)
		{
			try
			{
				if (m_ErrorCount != null)
					m_ErrorCount.set(0);
					
				// Seeds the last-receive time, so GetLastRecvTime counts from the start until the
				// first payload updates it.
				m_dwLastRecvTime = Global.GetTickCount();
				m_bThreadKilled = false;
				m_bRunning = true;				// Set running flag for loop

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
		// Clearing the flag ends both receive loops. wakeup releases a select blocked on this
		// selector, and join then waits up to 3000 ms for run to return.
		m_bRunning = false;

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

		m_HeaderByteBuffer	= null;
		m_RecvByteBuffer	= null;
		m_btRecvBuffer		= null;
		m_btEachBuffer		= null;
		m_btHeaderBuff		= null;
		m_btEndianBuff		= null;
	}

	public long GetLastRecvTime()
	{
		return m_dwLastRecvTime;
	}

	@Override
	public void run()
	{
		AVHeader avHeader;
		int nHeaderSize;
		int nDataSize, nReadBytes;

		// Only the audio receiver gets Android's urgent-audio priority, and only when the global
		// option is set.
		if (Global.g_bChangeThreadPrioty)
		{
			if (!m_bIsVideo)
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		}

		avHeader = new AVHeader(m_bIsVideo);
		nHeaderSize = m_bIsVideo ? AVHeader.VIDEO_HEADER_SIZE : AVHeader.AUDIO_HEADER_SIZE;

		try
		{
			m_btRecvBuffer = new byte[m_nRecvDataSize];
			m_btEachBuffer = new byte[m_nRecvDataSize];
			m_RecvByteBuffer = ByteBuffer.wrap(m_btRecvBuffer);
			// With the limit at 1, each read returns at most the marker byte and none of the
			// stream after it.
			m_RecvByteBuffer.limit(1);

			// Wait for the single dummy byte 0x09 before the stream starts
			while (m_bRunning)
			{
				nDataSize = m_Socket.read(m_RecvByteBuffer);
				if (nDataSize == 1)
				{
					if (m_RecvByteBuffer.get(0) == 0x09)
						break;

					// Any other byte is dropped by rewinding to position 0 and reading again.
					m_RecvByteBuffer.rewind();
					continue;
				}

				// A negative count means the peer closed the stream before sending the marker. A
				// count of 0 falls through to a 1 ms sleep and another try.
				if (nDataSize < 0)
				{
					m_ErrorCount.addAndGet(1);

					VOALogger.error("AVRecvSocketThread", "run", String.format("Dummy header receive failed (%d), count=%d", nDataSize, m_ErrorCount.get()));

					if (!Global.g_bWantClose && !Global.g_bConfClose)
					{
						if (m_bIsVideo)
						{
							Global.g_pMediaNetManager.VideoSocketReconnect(true, 0, true);
						}
						else
						{
							Global.g_pMediaNetManager.AudioSocketReconnect(true, 0, true);
						}
					}

					m_bRunning = false;
					break;
				}

				Utility.Sleep(this, 1);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Each pass handles at most one header and its payload. The loop also ends when the
		// application or the conference is closing.
		while (m_bRunning && !Global.g_bWantClose && !Global.g_bConfClose)
		{
			try
			{
				if (!SocketUtility.IsSocketReadable(m_Selector))
				{
					continue;
				}

				// Read single byte
				nReadBytes = SocketUtility.Read(m_Socket, m_HeaderByteBuffer, 0, 1);
				// A byte that is not one of the three codes is skipped. The next pass reads the
				// following byte, so the stream is realigned one byte at a time without counting
				// an error.
				if (nReadBytes == 1)
				{
					if (	(m_btHeaderBuff[0] == AVHeader.VIDEO_HEADER_CODE) ||
							(m_btHeaderBuff[0] == AVHeader.AUDIO_HEADER_CODE) ||
							(m_btHeaderBuff[0] == AVHeader.MEDIA_HEADER_CODE)	)
					{
						// Read rest of data
						nReadBytes = SocketUtility.ReadTimeout(m_Socket, m_HeaderByteBuffer, 1, nHeaderSize - 1, 3000);
						if (nReadBytes != nHeaderSize - 1)
						{
							VOALogger.error("AVRecvSocketThread", "run", String.format("[%s] Header read failed (size: %d != %d )", (m_bIsVideo ? "V" : "A"), nReadBytes, nHeaderSize -1));
						}
						else
						{
							AVHeader.splitHeader(avHeader, m_btHeaderBuff, m_btEndianBuff, m_bIsVideo);

							// A header with no payload is skipped before the error check below, so
							// it neither counts as a failure nor refreshes the receive time.
							nDataSize = avHeader.nDataSize;
							if (nDataSize <= 0)
								continue;

							// A video header with a negative frame type, a size over 1920x1200, or
							// more than 1920*1200*2 = 4,608,000 payload bytes is dropped. Its
							// payload stays unread, so later passes scan through it byte by byte
							// for a code.
							if (m_bIsVideo)
							{
								// check valid or not
								if (avHeader.cFrameType		< 0 ||
									avHeader.nWidth			< 0 ||
									avHeader.nWidth			> 1920 ||
									avHeader.nHeight		< 0 ||
									avHeader.nHeight		> 1200
									|| nDataSize > (1920 * 1200 * 2))
									continue;
							}

							// The buffer grows to one byte more than the payload because the read
							// below needs nDataSize to be strictly less than its length. For
							// example, a 1500-byte payload with a 1000-byte buffer gives a
							// 1501-byte buffer. The buffer never shrinks.
							if (m_nRecvDataSize < nDataSize)
							{
								m_nRecvDataSize = nDataSize + 1;
								m_RecvByteBuffer = null;
								m_btRecvBuffer = null;
								try
								{
									m_btRecvBuffer = new byte[m_nRecvDataSize];
									m_RecvByteBuffer = ByteBuffer.wrap(m_btRecvBuffer);
								}
								catch (Exception e)
								{
									// If allocation fails, the size is reset to 0, so the next
									// payload of any size tries again.
									m_nRecvDataSize = 0;
									continue;
								}
							}

							if (nDataSize > 0 && nDataSize < m_btRecvBuffer.length)
							{
								nReadBytes = SocketUtility.ReadTimeout(m_Socket, m_RecvByteBuffer, nDataSize, 3000);
								if (nReadBytes == nDataSize)
								{
									ProcessAVData(avHeader, nDataSize);
									// The first complete payload after one or more failures calls
									// the reconnect method with false as its first argument and
									// clears the counter.
									if (m_ErrorCount.get() > 0)
									{
										if (m_bIsVideo)
										{
											Global.g_pMediaNetManager.VideoSocketReconnect(false, 0, true);
										}
										else
										{
											Global.g_pMediaNetManager.AudioSocketReconnect(false, 0, true);
										}
										m_ErrorCount.set(0);
									}
									m_dwLastRecvTime = Global.GetTickCount();
								}
								else
								{
									VOALogger.error("AVRecvSocketThread", "run", String.format("[%s] Data read failed (size: %d != %d )", (m_bIsVideo ? "V" : "A"), nReadBytes, nDataSize));
								}
							}
						}
					}
				}

				// nReadBytes holds the most recent read, so this runs when the single-byte, header
				// or payload read returned nothing or failed. A short read that still returned
				// bytes is only logged above.
				if (nReadBytes <= 0)
				{
					m_ErrorCount.addAndGet(1);

					VOALogger.error("AVRecvSocketThread", "run", String.format("[%s] Socket receive failed. (read=%d, count=%d)", (m_bIsVideo ? "V" : "A"), nReadBytes, m_ErrorCount.get()));

					if (!Global.g_bWantClose && !Global.g_bConfClose)
					{
						// The 11th consecutive failure asks for an immediate reconnect and
						// restarts the count. Fewer failures ask for one with a 30000 delay
						// argument and false as the last argument.
						if (m_ErrorCount.get() > 10)
						{
							VOALogger.error("AVRecvSocketThread", "run", String.format("[%s] Socket receive failed. Restart... (read=%d, count=%d)", (m_bIsVideo ? "V" : "A"), nReadBytes, m_ErrorCount.get()));
							m_ErrorCount.set(0);
							if (m_bIsVideo)
							{
								Global.g_pMediaNetManager.VideoSocketReconnect(true, 0, true);
							}
							else
							{
								Global.g_pMediaNetManager.AudioSocketReconnect(true, 0, true);
							}
						}
						else
						{
							if (m_bIsVideo)
							{
								Global.g_pMediaNetManager.VideoSocketReconnect(true, 30000L, false);
							}
							else
							{
								Global.g_pMediaNetManager.AudioSocketReconnect(true, 30000L, false);
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		m_bThreadKilled = true;

		if (StartupParam.m_bDebugMode)
			VOALogger.info("AVRecvSocketThread", "Thread", "Terminated...");
	}

	/**
	 * Routes one payload held in m_btRecvBuffer by its header code and finds the sender's channel
	 * view through nTextSockH. Nothing is delivered until the main video object exists.
	 */
	void ProcessAVData(AVHeader avHeader, int nDataSize)
	{
		if (Global.g_pVideoMain == null)
			return;

		int nTextSockH = avHeader.nTextSockH;
		ChannelView pChannel;
		int nSrcPos;

		if (avHeader.cPackDef1 == AVHeader.AUDIO_HEADER_CODE)
		{
			nSrcPos = 0;
			short nAudioIndex = avHeader.cIndex;
			short cPacketCount = avHeader.cPacketCount;
			long lTimeStamp = avHeader.lTimeStamp;

			// Each audio sub-packet is delivered separately, so consumers see a packet count of 1.
			avHeader.cPacketCount = 1;

			for (int i = 0; i < cPacketCount; i++)
			{
				// Sub-packets are spaced 20 apart, newest last: with 3 packets and timestamp 1000
				// they get 960, 980 and 1000.
				avHeader.lTimeStamp = lTimeStamp - ((cPacketCount - 1 - i) * 20);

				// Get datasize
				int nEachDataSize = ((int)(m_btRecvBuffer[nSrcPos++] & 0xFF));
				// A zero length skips only its length byte. A length that runs past the payload
				// skips that sub-packet without moving past its data.
				if (nEachDataSize <= 0 || nEachDataSize >= m_nRecvDataSize)
					continue;

				if ((nSrcPos + nEachDataSize) > nDataSize)
					continue;

				// Copy current data to destination
				System.arraycopy(m_btRecvBuffer, nSrcPos, m_btEachBuffer, 0, nEachDataSize);
				nSrcPos += nEachDataSize;

				avHeader.nDataSize = nEachDataSize;

				// Indexes 1 to 254 go to the sender's channel view; 0 and 255 go to the media
				// player.
				if (nAudioIndex > 0 && nAudioIndex < 255)
				{
					pChannel = (ChannelView)Global.g_pVideoMain.GetChannelView(nTextSockH);
					if (pChannel != null)
					{
						pChannel.OnRemoteAudioData(m_btEachBuffer, avHeader.nDataSize, avHeader);
					}
				}
				else
				{
					if (Global.g_pMediaPlayer != null)
						Global.g_pMediaPlayer.OnRemoteAudioData(m_btEachBuffer, avHeader.nDataSize, avHeader);
				}
			}
		}
		else if (avHeader.cPackDef1 == AVHeader.VIDEO_HEADER_CODE)
		{
			pChannel = (ChannelView)Global.g_pVideoMain.GetChannelView(nTextSockH);
			if (pChannel != null)
			{
				// Video is passed on only to views whose index is below the global video limit.
				if (pChannel.GetVideoIndex() < Global.g_nMaxVideoCount)
					pChannel.OnRemoteVideoData(m_btRecvBuffer, avHeader.nDataSize, avHeader);
			}
		}
		else if (avHeader.cPackDef1 == AVHeader.MEDIA_HEADER_CODE)
		{
			if (Global.g_pMediaPlayer != null)
			        Global.g_pMediaPlayer.OnRemoteVideoData(m_btRecvBuffer, avHeader.nDataSize, avHeader);
		}
	}
}
