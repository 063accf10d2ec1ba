/*
 * Runs one command connection over a SocketChannel using three threads. This thread reads bytes,
 * splits them at the last tab and queues the complete text into a ring buffer. A processing thread
 * takes each queued block, splits it on tabs and passes every command to PacketManager.doCommand.
 * A sending thread drains the shared CmdSocketBuffer and writes it to the socket. All loops stop
 * when m_bRunning drops or Global.g_bWantClose is set, and send and read failures add to one
 * shared counter that stops sending at five and requests shutdown above ten.
 */
package com.selvevo.VideoOffice.Network;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

public class CmdSocketThread extends Thread {
	/**
	 * Capacity of m_btRecvBuffer, so one RecvProcess call handles at most this many new bytes.
	 */
	private static final int READ_SIZE = 8 * 1024;
	/**
	 * Capacity of m_btSendBuffer, so one send pass writes at most this many queued bytes; the rest
	 * stays in CmdSocketBuffer for the next pass.
	 */
	private static final int WRITE_SIZE = 8 * 1024;
	
	// Socket
	private SocketChannel m_Socket = null;
	private Selector m_Selector = null;
	
	// Buffer
	private CmdSocketBuffer m_SendSocketBuffer = PacketManager.getInstance().getCmdSocketBuffer();
	private CmdSocketRingBuffer m_RecvCmdRingBuffer = null;
	
	// PacketManager
	private PacketManager m_PacketManager = null;
	
	/**
	 * Shared by the reading and sending loops; only run resets it.
	 */
	private AtomicInteger m_ErrorCount = null;
	
	private byte [] m_btRecvBuffer = null;
	private byte [] m_btSendBuffer = null;
	/**
	 * Holds the bytes after the last tab of earlier reads; m_nCmdValidSize is its length and is
	 * prepended to the next read.
	 */
	private byte [] m_btCarryBuffer = new byte[0];
	
	// Process
	private volatile boolean m_bRunning = false;
	/**
	 * Cleared once the shared error count reaches five; from then on the send thread only waits.
	 */
	private boolean m_bDoSendData = true;
	/**
	 * Each kill flag is set by its thread as its loop ends, so Stop can skip that thread's join.
	 */
	private boolean m_bThreadKilled = false;
	private boolean m_bSendThreadKilled = false;
	private boolean m_bRecvThreadKilled = false;
	
	private int m_nCmdValidSize = 0;
	
	// Threads
	private Thread m_RecvPrcsThread = new Thread(new Runnable() {			
		public void run() {
			int i;
			int nTokens;
			CmdRingBufferItem item = null;

			while (m_bRunning && !Global.g_bWantClose) {
				// del(true) keeps the previous item out of the pool until this call, so item.data
				// stays intact while it is tokenized.
				item = (CmdRingBufferItem) m_RecvCmdRingBuffer.del(true);		
				if (item != null) {
					try{
						String unicode = new String(item.data, 0, item.nSize);
						// Tokens are the tab-separated commands; e.g. "A\tB" runs doCommand("A")
						// and then doCommand("B"), and empty tokens are skipped by
						// StringTokenizer.
						StringTokenizer strCommands = new StringTokenizer(unicode, "\t");
						nTokens = strCommands.countTokens();
						for (i = 0; i < nTokens; i++) {
							int nSleepTime = m_PacketManager.doCommand(strCommands.nextToken());
							// A positive result pauses this thread via Utility.Sleep before the
							// next command.
							if (nSleepTime > 0)
								Utility.Sleep(nSleepTime);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				} else
					m_RecvCmdRingBuffer.threadWait();
			}
			
			m_bRecvThreadKilled = true;
			
			if (StartupParam.m_bDebugMode)
				VOALogger.info("CmdSocketThread", "RecvPrcsThread", "Terminated...");
		}
    });
	
	private Thread m_SendPrcsThread = new Thread(new Runnable() {
    	public void run() {
    		int nValidSize, nSentSize;
    		
			while (m_bRunning && !Global.g_bWantClose) {
				// Bytes are taken from the shared buffer first; with nothing queued or sending
				// disabled, the thread blocks in threadWait until the next notifying add or Stop.
				nValidSize = m_SendSocketBuffer.get(m_btSendBuffer);
				
				if(!m_bDoSendData || nValidSize <= 0){
					m_SendSocketBuffer.threadWait();
					continue;
				}
				
				nSentSize = SocketUtility.Write(m_Socket, m_btSendBuffer, nValidSize);
				// A short or negative write counts as one failure.
				if(nSentSize < 0 || nSentSize != nValidSize){
					m_ErrorCount.addAndGet(1);
					
					VOALogger.error("CmdSocketThread", "SendProcess", 
							String.format("Socket send failed (%d), count=%d", nSentSize, m_ErrorCount.get()));
					
					if(m_ErrorCount.get() >= 5)
						m_bDoSendData = false;
				}
			}
			
			m_bSendThreadKilled = true;
			
			if (StartupParam.m_bDebugMode)
				VOALogger.info("CmdSocketThread", "SendThread", "Terminated...");
			
			return;			
    	}
    });
    
	/*****************************************************************************************
	*
	* Method : Constructor
	*
	******************************************************************************************/
	public CmdSocketThread(SocketChannel socket) {
		m_Socket = socket;
		m_PacketManager = PacketManager.getInstance();
		m_ErrorCount = new AtomicInteger(0);
		m_btRecvBuffer = new byte[READ_SIZE];
		m_btSendBuffer = new byte[WRITE_SIZE];
		// Pre-builds 64 items of 128 bytes; a longer command grows an item on add.
		m_RecvCmdRingBuffer = new CmdSocketRingBuffer(128, 64, 0);
		
		try {
			// Reads rely on this selector; if opening or registering fails, m_Selector is null and
			// the error is only printed.
			m_Selector = Selector.open();
			m_Socket.register(m_Selector, SelectionKey.OP_READ);			
		} catch (Exception ex) {
			ex.printStackTrace();
		
			m_Selector = null;
		}
	}
	
	/*****************************************************************************************
	*
	* Method : Start thread
	*
	******************************************************************************************/
	public boolean Start() {
		if (StartupParam.m_bDebugMode) VOALogger.info("CmdSocketThread", "Start", "Start...");
		
		boolean bStarted = false;
		// Acts only when not already running; starts the sender and the processor before this
		// reader thread and returns true once all three have started.
		if (!m_bRunning) {
			try {
				m_bSendThreadKilled = false;
				m_bRecvThreadKilled = false;
				m_bThreadKilled = false;
				m_bRunning = true;
				m_bDoSendData = true;
				
				m_SendPrcsThread.start();
				m_RecvPrcsThread.start();
				start();
				bStarted = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		return bStarted;
	}
	
	public void Stop() {
		if (StartupParam.m_bDebugMode) VOALogger.info("CmdSocketThread", "Stop", "Stop...");
		
		// Clearing m_bRunning first, then waking both buffers and the selector, lets each loop see
		// the flag and exit.
		m_bRunning = false;
		
		if (m_SendSocketBuffer != null)
			m_SendSocketBuffer.threadNotifyAll();
		
		if (m_RecvCmdRingBuffer != null)
			m_RecvCmdRingBuffer.threadNotifyAll();
		
		try {
			if (m_Selector != null)
				m_Selector.wakeup();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Each join waits at most three seconds, so Stop returns even if a thread stays blocked,
		// e.g. in doCommand or a socket write.
		if (!m_bThreadKilled) {
			try {
				join(3000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if (!m_bSendThreadKilled) {
			try {
				m_SendPrcsThread.join(3000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if (!m_bRecvThreadKilled) {
			try {
				m_RecvPrcsThread.join(3000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// The selector is closed only after the joins.
		try {
			if (m_Selector != null)
				m_Selector.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/*****************************************************************************************
	*
	* Method : Rear find end of header
	*
	******************************************************************************************/
	int reverseFindEndOfHeader(byte [] btData, int nPos) {
		int nResultValue = -1;
		
		// Scans backward from nPos-1 for the tab byte and returns its index, or -1; e.g. "A\tB\tC"
		// with nPos 5 returns 3.
		for (int i=nPos-1; i>-1; i--) {
			if (btData[i] == 9) {
				nResultValue = i;
				break;
			}
		}
		
		return nResultValue;
	}
	
	/*****************************************************************************************
	*
	* Method : Show connect fail
	*
	******************************************************************************************/
	private void showConnectFail(String strMessage) {
		// Does nothing when no listener is registered.
		if (Global.g_pListener != null)
			Global.g_pListener.onSetNoticeDialog(
					Utility.getString("err_msg_alarm"), 
					strMessage, 
					0,
					true);
	}
	
	/*****************************************************************************************
	*
	* Method : Receive process
	*
	******************************************************************************************/
	int RecvProcess() {
		int nResult = 0;
		
		try {
			// When the selector reports nothing readable, nResult stays 0 and run counts that pass
			// as a failure.
			if (SocketUtility.IsSocketReadable(m_Selector)) {
				// Command type read
				nResult = SocketUtility.ReadCommand(m_Socket, m_btRecvBuffer);
				if (nResult <= 0) return 0;
				if (Global.g_bCheckNetwork)
					SocketUtility.m_ulRecvDataSize += nResult;
				
				// Only the bytes before the last tab are queued, and anything after it is kept
				// for the next read.
				byte [] btData = new byte[m_nCmdValidSize + nResult];
				System.arraycopy(m_btCarryBuffer, 0, btData, 0, m_nCmdValidSize);
				System.arraycopy(m_btRecvBuffer, 0, btData, m_nCmdValidSize, nResult);
				// Example: carry "x" plus read "y\tz\tw" gives "xy\tz\tw"; the last tab is at
				// index 4, so "xy\tz" is queued and "w" is carried.
				int nPos = reverseFindEndOfHeader(btData, btData.length);
				// Without any tab, all the data becomes the carry and the counter is raised here;
				// the 0 return makes run raise it again, so one such read adds two.
				if (nPos < 0) {
					m_btCarryBuffer = btData;
					m_nCmdValidSize = btData.length;
					m_ErrorCount.addAndGet(1);
					
					VOALogger.error("CmdSocketThread", "RecvProcess", 
							String.format("Socket receive failed (%d) nReadBytes=%d, count=%d", nPos, nResult, m_ErrorCount.get()));
					
					return 0;
				}
				
				m_btCarryBuffer = Arrays.copyOfRange(btData, nPos + 1, btData.length);
				m_nCmdValidSize = m_btCarryBuffer.length;
				String unicode = new String(btData, 0, nPos, "US-ASCII");
				// This add passes true, waking the processing thread.
				if (m_RecvCmdRingBuffer != null)
					m_RecvCmdRingBuffer.add(unicode.getBytes(), unicode.length(), true);
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
			nResult = 0;
		}	
		
		return nResult;
	}
	
	/*****************************************************************************************
	*
	* Method : Run
	*
	******************************************************************************************/
	public void run() {
		int nReadBytes = 0;
		
		while (m_bRunning && !Global.g_bWantClose) {	
			// Read data
			nReadBytes = RecvProcess();
			if(nReadBytes <= 0)
				m_ErrorCount.addAndGet(1);		

			// After more than ten counted failures, the counter resets, g_bWantClose is set to end
			// all three loops, and a notice is shown through the global listener.
			if(m_ErrorCount.get() > 10){
				VOALogger.error("CmdSocketThread", "run", 
						String.format("Socket receive failed (%d), count=%d", nReadBytes, m_ErrorCount.get()));
				
				m_ErrorCount.set(0);
				Global.g_bWantClose = true;

				showConnectFail(Utility.getString("err_msg_network_message"));
			}
		}	
		
		m_bThreadKilled = true;
		
		if (StartupParam.m_bDebugMode)
			VOALogger.info("CmdSocketThread", "RecvThread", "Terminated...");
	}
	
	/*****************************************************************************************
	*
	* Method : Send command directly
	*
	******************************************************************************************/
	public int SendCommandDirect(String strCommand) {
		// Writes on the caller's thread straight to the socket, bypassing CmdSocketBuffer and the
		// error counter; returns the bytes written, or 0 on null input or an exception.
		int nSentSize = 0;
		
		if (strCommand != null && m_Socket != null) {
			try {
				byte[] btAscii = strCommand.getBytes("US-ASCII");
				nSentSize = SocketUtility.Write(m_Socket, btAscii, btAscii.length);
			} catch (Exception ex) {
				ex.printStackTrace();
				nSentSize = 0;
			}
		}
		
		return nSentSize;
	}
}
