/*
 * Runs a background thread on the file-share SocketChannel. The thread first reads one byte at a
 * time until a marker byte arrives, then polls the selector until it is stopped. Read failures
 * bump an AtomicInteger shared with the send thread and, unless the app is closing, post a
 * reconnect request through the media network manager. Stop clears the running flag, wakes the
 * selector, waits up to three seconds for the thread, then closes the selector.
 */
package com.selvevo.VideoOffice.FileShare;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Network.SocketUtility;
import com.selvevo.VideoOffice.StartupParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.concurrent.atomic.AtomicInteger;

public class FSRecvSocketThread extends Thread {
    public interface FSRecvSocketCallback {
        void onReceived(byte[] btData, int nSize);
    }

    private SocketChannel 	    m_Socket = null;
    private Selector 		    m_Selector = null;
    private AtomicInteger 	    m_ErrorCount = null;
    private byte[] btRecvBuffer = null;
    private boolean 			m_bThreadKilled = false;
    private volatile boolean 	m_bRunning = false;
    private int 				m_nRecvDataSize = 0;

    FSRecvSocketThread(
            SocketChannel socket,
            int nBufferSize,
            AtomicInteger errorCount
    ) {
        m_Socket 		= socket;
        m_nRecvDataSize = nBufferSize;
        m_ErrorCount = errorCount;

        // If opening or registering fails, m_Selector stays null, and Stop checks for null before
        // using it.
        try {
            m_Selector = Selector.open();
            m_Socket.register(m_Selector, SelectionKey.OP_READ);
        } catch (Exception ex) {
            ex.printStackTrace();
            m_Selector = null;
        }
    }

    public boolean Start() {
        boolean bStarted = false;

        // A Thread can be started only once, so calling Start again after Stop throws
        // IllegalThreadStateException, which is caught and reported as false.
        if ( ! m_bRunning ) {
            try {
                m_bThreadKilled = false;
                m_bRunning = true;
                start();
                bStarted = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return bStarted;
    }

    public void Stop() {
        m_bRunning = false;
        // Waking the selector makes a blocked select return so the loop can see that m_bRunning is
        // false.
        try {
            if (m_Selector != null)
                m_Selector.wakeup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The join is skipped if run has already finished; otherwise it waits at most 3000 ms, and
        // the selector is closed whether or not the thread exited.
        if (false == m_bThreadKilled) {
            try {
                join(3000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            if (m_Selector != null)
                m_Selector.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btRecvBuffer = null;
    }

    public void run() {

        try {
            final ByteBuffer recvBuffer;
            btRecvBuffer = new byte[m_nRecvDataSize];
            recvBuffer = ByteBuffer.wrap(btRecvBuffer);
            // With the limit at one byte, each read takes at most a single byte, so nothing past
            // the marker is consumed from the socket.
            recvBuffer.limit(1);
            int     ret=0;
            // Wait for the one-byte dummy header (0x09)
            while (m_bRunning) {
                ret = m_Socket.read(recvBuffer);
                // A read of 0 just loops again. On a non-matching byte, rewind resets the position
                // to 0 with the limit still 1, so the next byte overwrites index 0.
                if (1 == ret)
                {
                    if (btRecvBuffer[0] == 0x09){
                        break;
                    }
                    recvBuffer.rewind();
                }
                else if (ret < 0)
                {
                    m_ErrorCount.addAndGet(1);
                    VOALogger.error("FSRecvSocketThread", "run", String.format("Dummy header receive failed (%d), count=%d", ret, m_ErrorCount.get()));

                    if (!Global.g_bWantClose && !Global.g_bConfClose){
                        Global.g_pMediaNetManager.m_hFSSocketReconnect.sendEmptyMessage(0);
                    }
                    m_bRunning = false;
                    break;
                }


            }
        } catch (IOException e) {
            e.printStackTrace();
            // An exception counts as an error only while the thread is still running.
            if (m_bRunning) {
                m_ErrorCount.addAndGet(1);
                VOALogger.error("FSRecvSocketThread", "run", String.format("Dummy header receive error, count=%d", m_ErrorCount.get()));
                if (!Global.g_bWantClose && !Global.g_bConfClose){
                    Global.g_pMediaNetManager.m_hFSSocketReconnect.sendEmptyMessage(0);
                }
                m_bRunning = false;
            }
        }

        // After the header, exceptions from the readability check are printed and the loop
        // continues until Stop or the global close flag ends it.
        while ( m_bRunning ) {
            if (Global.g_bWantClose)
                break;

            try {
                SocketUtility.IsSocketReadable( m_Selector );
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        m_bThreadKilled = true;

        if ( StartupParam.m_bDebugMode )
            VOALogger.info("FSRecvSocketThread", "Thread", "Terminated...");
    }


}
