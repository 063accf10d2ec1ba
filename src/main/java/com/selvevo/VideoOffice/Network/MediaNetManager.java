/*
 * Opens, starts, stops and reconnects four socket worker threads (video, audio, whiteboard, file
 * share), each kept in a static Global field that the Send methods and other code reach. Connect
 * creates and connects them according to StartupParam flags, Start* runs them, and Stop* stops
 * each one and clears its field. Each channel reconnects through a Handler that launches an
 * AsyncTask. The task stops the old thread, connects a new one off the main thread, publishes it
 * only if Close has not run since, and retries every 3000 ms while the connect fails.
 */
package com.selvevo.VideoOffice.Network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.FileShare.SocketFSThread;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.VideoParameter;
import com.selvevo.VideoOffice.Whiteboard.SocketWBThread;

public class MediaNetManager
{
	/**
	 * For each channel, true from the moment the handler launches a reconnect task until that
	 * task's onPostExecute, so the handler never runs two tasks for one channel at once.
	 */
	private boolean	m_bOnVideoConnectTask = false;
	private boolean	m_bOnAudioConnectTask = false;
	private boolean	m_bOnBoardConnectTask = false;
	private boolean	m_bOnFSConnectTask = false;

	/**
	 * Result of the latest Connect for each channel. Reconnect tasks write it from their
	 * background thread, and onPostExecute reads it to decide whether to retry.
	 */
	private boolean	m_bVideoConnected = false;
	private boolean	m_bAudioConnected = false;
	private boolean	m_bBoardConnected = false;
	private boolean	m_bFSConnected = false;

	/**
	 * Counts Close() calls, guarded by this. A reconnect task started before a Close does not
	 * publish its socket or retry.
	 */
	private int	m_nCloseCalls = 0;

	/**
	 * Synchronized so the snapshot a task takes and its later check see the same counter that
	 * Close increments and doInBackground compares under this lock.
	 */
	private synchronized int getCloseCalls()
	{
		return m_nCloseCalls;
	}

	/**
	 * The Handler field initializers run before this body and bind to the constructing thread's
	 * Looper, so the manager must be built on a thread that has one.
	 */
	public MediaNetManager()
	{
		VideoParameter.g_nCaptureWidth = 320;
		VideoParameter.g_nCaptureHeight = 240;
		VideoParameter.g_nVideoQuality = Global.g_nVideoQuality;
	}

	/**
	 * Returns true once every selected channel is created, even if a channel's Connect returned
	 * false; those results are kept only in the connected flags. False means an exception was
	 * thrown, and channels created before it stay in Global.
	 */
	public boolean Connect()
	{
		try
		{
			// One video thread serves all three video-type flags; with none of them set,
			// Global.g_pSocketVideoThread is left as it was.
			if(StartupParam.m_bUseVideoSharing || StartupParam.m_bUseSmallVideo || StartupParam.m_bUseMediaSharing)
			{
				Global.g_pSocketVideoThread = new SocketVideoThread();
				m_bVideoConnected = Global.g_pSocketVideoThread.Connect();
			}

			Global.g_pSocketAudioThread = new SocketAudioThread();
			m_bAudioConnected = Global.g_pSocketAudioThread.Connect();

			if(StartupParam.m_bUseWhiteboardSharing)
			{
				Global.g_pSocketWBThread = new SocketWBThread();
				m_bBoardConnected = Global.g_pSocketWBThread.Connect();
			}
			if(StartupParam.m_bUseFileSharing)
			{
				Global.g_pSocketFSThread = new SocketFSThread();
				m_bFSConnected = Global.g_pSocketFSThread.Connect();
			}

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void Close()
	{
		if(StartupParam.m_bDebugMode)
			VOALogger.info("MediaNetManager", "Close", "Close() called");

		// The counter is bumped first and under the lock, so a task still connecting in the
		// background sees a changed count at its publish block and stops its new socket instead of
		// storing it.
		synchronized (this)
		{
			m_nCloseCalls++;
		}
		// Removing what-0 messages cancels both scheduled reconnects and the 3000 ms retries
		// posted by failed tasks, so no new task starts after Close unless a reconnect is
		// requested again.
		m_hVideoSocketReconnect.removeMessages(0);
		m_hAudioSocketReconnect.removeMessages(0);
		m_hBoardSocketReconnect.removeMessages(0);
		m_hFSSocketReconnect.removeMessages(0);

		// A task that published its socket before the counter changed left it in Global, so these
		// calls stop that socket as well.
		StopVideo();
		StopAudio();
		StopWhiteboard();
		StopFileShare();
	}

	// 각종 Services를 시작한다.
	public boolean StartVideo()
	{
		// Returns true whether or not the thread exists; a channel that Connect did not open is
		// skipped silently.
		if(Global.g_pSocketVideoThread != null)
			Global.g_pSocketVideoThread.Start();
		return true;
	}
	public boolean StartAudio()
	{
		// Microphone recording is started and flagged before the audio socket thread starts.
		if(Global.g_pAudioInput != null)
		{
			Global.g_pAudioInput.StartRecord();
			Global.g_pAudioInput.m_bAudioRecordStart = true;
		}
		if(Global.g_pSocketAudioThread != null)
			Global.g_pSocketAudioThread.Start();
		return true;
	}
	public boolean StartWhiteboard()
	{
		if(Global.g_pSocketWBThread != null)
			Global.g_pSocketWBThread.Start();
		return true;
	}
	public boolean StartFileShare()
	{
		if(Global.g_pSocketFSThread != null)
			Global.g_pSocketFSThread.Start();
		return true;
	}
	
	// 각종 Services를 멈춘다.
	public boolean StopVideo()
	{
		// Nulling the field after Stop makes later Start and Send calls for this channel no-ops,
		// and leaves a reconnect task nothing to stop.
		if (Global.g_pSocketVideoThread != null) {
			Global.g_pSocketVideoThread.Stop();
			Global.g_pSocketVideoThread = null;
		}
		return true;
	}
	public boolean StopAudio()
	{
		if(Global.g_pAudioInput != null)
			Global.g_pAudioInput.StopRecord();
		if(Global.g_pSocketAudioThread != null)
		{
			Global.g_pSocketAudioThread.Stop();
			Global.g_pSocketAudioThread = null;
		}
		return true;
	}
	public boolean StopWhiteboard()
	{
		if(Global.g_pSocketWBThread != null)
		{
			Global.g_pSocketWBThread.Stop();
			Global.g_pSocketWBThread = null;
		}
		return true;
	}
	public boolean StopFileShare()
	{
		if(Global.g_pSocketFSThread != null)
		{
			Global.g_pSocketFSThread.Stop();
			Global.g_pSocketFSThread = null;
		}
		return true;
	}
	
	public void SendVideoMessage(String str)
	{
		if (Global.g_pSocketVideoThread != null) {
			Global.g_pSocketVideoThread.SendMsg(str);
		}
	}
	public void SendAudioMessage(String str)
	{
		if (Global.g_pSocketAudioThread != null) {
			Global.g_pSocketAudioThread.SendMsg(str);
		}
	}
	public void SendWhiteboardMessage(String str)
	{
		if (Global.g_pSocketWBThread != null) {
			Global.g_pSocketWBThread.SendMsg(str);
		}
	}
	public void SendFileShareMessage(String str)
	{
		if (Global.g_pSocketFSThread != null) {
			Global.g_pSocketFSThread.SendMsg(str);
		}
	}

	public void Send_AS1()
	{
		// Builds an AS1 packet carrying Global.g_MyTSockH and sends it on the audio channel. With
		// a handle of 17, the text is AS1, backspace, 17, tab.
		StringBuffer msgBuffer = new StringBuffer(100);
		PacketAS1 AS1 = new PacketAS1();
		AS1.textSockH = Global.g_MyTSockH;
		AS1.makePacket(null, msgBuffer);
		SendAudioMessage( msgBuffer.toString());

		if(VONetManager.m_bShowDebugLog)
			VOALogger.info("VONetManager", "Send_AS1", "Send AS1 >>>>");
	}
	/**
	 * Same steps as Send_AS1, using PacketVS1 on the video channel; Send_WS1 and Send_FS1 do the
	 * same for the whiteboard and file share channels.
	 */
	public void Send_VS1()
	{
		StringBuffer msgBuffer = new StringBuffer(100);
		PacketVS1 VS1 = new PacketVS1();
		VS1.textSockH = Global.g_MyTSockH;
		VS1.makePacket(null, msgBuffer);
		SendVideoMessage( msgBuffer.toString());

		if(VONetManager.m_bShowDebugLog)
			VOALogger.info("VONetManager", "Send_VS1", "Send VS1 >>>>");
	}
	public void Send_WS1()
	{
		StringBuffer msgBuffer = new StringBuffer(100);
		PacketWS1 WS1 = new PacketWS1();
		WS1.textSockH = Global.g_MyTSockH;
		WS1.makePacket(null, msgBuffer);
		SendWhiteboardMessage( msgBuffer.toString());

		if(VONetManager.m_bShowDebugLog)
			VOALogger.info("VONetManager", "Send_WS1", "Send WS1 >>>>");
	}
	public void Send_FS1()
	{
		StringBuffer msgBuffer = new StringBuffer(100);
		PacketFS1 FS1 = new PacketFS1();
		FS1.textSockH = Global.g_MyTSockH;
		FS1.makePacket(null, msgBuffer);
		SendFileShareMessage( msgBuffer.toString());

		if(VONetManager.m_bShowDebugLog)
			VOALogger.info("VONetManager", "Send_FS1", "Send FS1 >>>>");
	}

	/**
	 * Reacts to any message on the Looper thread. It starts a task only when Global.g_bWantClose
	 * is false and no task is active, and sets the flag first so a message queued meanwhile is
	 * ignored.
	 */
	private Handler m_hVideoSocketReconnect = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg)
		{
			if(!Global.g_bWantClose && !m_bOnVideoConnectTask)
			{
				m_bOnVideoConnectTask = true;
				VideoSocketReconnectTask reconnectTask = new VideoSocketReconnectTask();
				reconnectTask.execute();
			}
			return true;
		}
	});

	/**
	 * bDelay cancels a pending request so the new nDelay replaces it; without bDelay, a pending
	 * request is kept and the new one is dropped. Example: with a retry due in 3000 ms, (true,
	 * 500, true) moves it to 500 ms, (true, 500, false) keeps 3000 ms, and (false, 0, true) only
	 * cancels. A delay of 0 or less posts at once.
	 */
	public void VideoSocketReconnect(boolean bReconnect, long nDelay, boolean bDelay)
	{
		if(bDelay)
		{
			if (m_hVideoSocketReconnect.hasMessages(0))
				m_hVideoSocketReconnect.removeMessages(0);
		}
		if(bReconnect)
		{
			if (!m_hVideoSocketReconnect.hasMessages(0))
			{
				if(nDelay > 0)
					m_hVideoSocketReconnect.sendEmptyMessageDelayed(0, nDelay);
				else
					m_hVideoSocketReconnect.sendEmptyMessage(0);
			}
		}
	}

	class VideoSocketReconnectTask extends AsyncTask<Void, Integer, Integer>
	{
		/**
		 * Close counter seen at start; a later mismatch means Close ran during this attempt.
		 */
		private int m_nCloseCount;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			m_bOnVideoConnectTask = true;
			m_nCloseCount = getCloseCalls();
			// Runs on the thread that called execute, before doInBackground, so the old thread is
			// stopped and cleared before the new one connects.
			if (Global.g_pSocketVideoThread != null)
			{
				Global.g_pSocketVideoThread.Stop();
				Global.g_pSocketVideoThread = null;
			}
			m_bVideoConnected = false;
			VOALogger.error("MediaManager", "ReconnectTask", "Video reconnect start...");
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			// Runs off the main thread. Global.g_pSocketVideoThread is replaced here only if
			// Close has not been called since the task started.
			SocketVideoThread pSocket = new SocketVideoThread();
			m_bVideoConnected = pSocket.Connect();
			// The check and the store happen under the lock Close increments under, so Close
			// cannot slip between them. A failed socket is still stored but not started, so a
			// later Close or the next task's onPreExecute stops it.
			synchronized (MediaNetManager.this)
			{
				if (m_nCloseCount == m_nCloseCalls)
				{
					Global.g_pSocketVideoThread = pSocket;
					if (m_bVideoConnected)
						pSocket.Start();
				}
				else
					pSocket.Stop();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			m_bOnVideoConnectTask = false;
			// Retries after 3000 ms only when the connect failed, no close is wanted and Close has
			// not run since the start. The active flag was cleared just above, so that message
			// starts a new task; a server that stays down is retried every 3 s plus connect time.
			if(!m_bVideoConnected && !Global.g_bWantClose && m_nCloseCount == getCloseCalls())
				m_hVideoSocketReconnect.sendEmptyMessageDelayed(0, 3000);
			VOALogger.error("MediaManager", "ReconnectTask", "Video reconnect end");
		}
	}

	/**
	 * Audio follows the same handler, scheduling and task flow as video, acting on
	 * Global.g_pSocketAudioThread and the audio flags.
	 */
	private Handler m_hAudioSocketReconnect = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg)
		{
			if(!Global.g_bWantClose && !m_bOnAudioConnectTask)
			{
				m_bOnAudioConnectTask = true;
				AudioSocketReconnectTask reconnectTask = new AudioSocketReconnectTask();
				reconnectTask.execute();
			}
			return true;
		}
	});
	public void AudioSocketReconnect(boolean bReconnect, long nDelay, boolean bDelay)
	{
		if(bDelay)
		{
			if (m_hAudioSocketReconnect.hasMessages(0))
				m_hAudioSocketReconnect.removeMessages(0);
		}
		if(bReconnect)
		{
			if (!m_hAudioSocketReconnect.hasMessages(0))
			{
				if(nDelay > 0)
					m_hAudioSocketReconnect.sendEmptyMessageDelayed(0, nDelay);
				else
					m_hAudioSocketReconnect.sendEmptyMessage(0);
			}
		}
	}

	class AudioSocketReconnectTask extends AsyncTask<Void, Integer, Integer>
	{
		private int m_nCloseCount;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			m_bOnAudioConnectTask = true;
			m_nCloseCount = getCloseCalls();
			if (Global.g_pSocketAudioThread != null)
			{
				Global.g_pSocketAudioThread.Stop();
				Global.g_pSocketAudioThread = null;
			}
			m_bAudioConnected = false;
			VOALogger.error("MediaManager", "ReconnectTask", "Audio reconnect start...");
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			SocketAudioThread pSocket = new SocketAudioThread();
			m_bAudioConnected = pSocket.Connect();
			synchronized (MediaNetManager.this)
			{
				if (m_nCloseCount == m_nCloseCalls)
				{
					Global.g_pSocketAudioThread = pSocket;
					if (m_bAudioConnected)
						pSocket.Start();
				}
				else
					pSocket.Stop();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			m_bOnAudioConnectTask = false;
			if(!m_bAudioConnected && !Global.g_bWantClose && m_nCloseCount == getCloseCalls())
				m_hAudioSocketReconnect.sendEmptyMessageDelayed(0, 3000);
			VOALogger.error("MediaManager", "ReconnectTask", "Audio reconnect end");
		}
	}

	/**
	 * Public, and unlike video and audio it has no scheduling method here, so a whiteboard
	 * reconnect starts only when a message is sent to this handler directly. The task follows the
	 * video flow.
	 */
	public Handler m_hBoardSocketReconnect = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg)
		{
			if(!Global.g_bWantClose && !m_bOnBoardConnectTask)
			{
				m_bOnBoardConnectTask = true;
				BoardSocketReconnectTask reconnectTask = new BoardSocketReconnectTask();
				reconnectTask.execute();
			}
			return true;
		}
	});

	class BoardSocketReconnectTask extends AsyncTask<Void, Integer, Integer>
	{
		private int m_nCloseCount;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			m_bOnBoardConnectTask = true;
			m_nCloseCount = getCloseCalls();
			if (Global.g_pSocketWBThread != null)
			{
				Global.g_pSocketWBThread.Stop();
				Global.g_pSocketWBThread = null;
			}
			m_bBoardConnected = false;
			VOALogger.error("MediaManager", "ReconnectTask", "Whiteboard reconnect start...");
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			SocketWBThread pSocket = new SocketWBThread();
			m_bBoardConnected = pSocket.Connect();
			synchronized (MediaNetManager.this)
			{
				if (m_nCloseCount == m_nCloseCalls)
				{
					Global.g_pSocketWBThread = pSocket;
					if (m_bBoardConnected)
						pSocket.Start();
				}
				else
					pSocket.Stop();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			m_bOnBoardConnectTask = false;
			if(!m_bBoardConnected && !Global.g_bWantClose && m_nCloseCount == getCloseCalls())
				m_hBoardSocketReconnect.sendEmptyMessageDelayed(0, 3000);
			VOALogger.error("MediaManager", "ReconnectTask", "Whiteboard reconnect end");
		}
	}

	/**
	 * File share counterpart of the whiteboard handler: also public, and triggered by sending it a
	 * message directly.
	 */
	public Handler m_hFSSocketReconnect = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg)
		{
			if(!Global.g_bWantClose && !m_bOnFSConnectTask)
			{
				m_bOnFSConnectTask = true;
				FSSocketReconnectTask reconnectTask = new FSSocketReconnectTask();
				reconnectTask.execute();
			}
			return true;
		}
	});

	class FSSocketReconnectTask extends AsyncTask<Void, Integer, Integer>
	{
		private int m_nCloseCount;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			m_bOnFSConnectTask = true;
			m_nCloseCount = getCloseCalls();
			if (Global.g_pSocketFSThread != null)
			{
				Global.g_pSocketFSThread.Stop();
				Global.g_pSocketFSThread = null;
			}
			m_bFSConnected = false;
			VOALogger.error("MediaManager", "ReconnectTask", "FileShare reconnect start...");
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			SocketFSThread pSocket = new SocketFSThread();
			m_bFSConnected = pSocket.Connect();
			synchronized (MediaNetManager.this) {
				if (m_nCloseCount == m_nCloseCalls) {
					Global.g_pSocketFSThread = pSocket;
					if (m_bFSConnected)
						pSocket.Start();
				}
				else
					pSocket.Stop();
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			m_bOnFSConnectTask = false;
			if(!m_bFSConnected && !Global.g_bWantClose && m_nCloseCount == getCloseCalls())
				m_hFSSocketReconnect.sendEmptyMessageDelayed(0, 3000);
			VOALogger.error("MediaManager", "ReconnectTask", "FileShare reconnect end");
		}
	}
}
