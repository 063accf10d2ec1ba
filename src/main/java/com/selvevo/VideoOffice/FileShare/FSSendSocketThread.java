/*
 * Drains a shared ring buffer on its own thread and writes each queued item's bytes to the
 * file-share socket. SendMsg lets other threads write an ASCII string straight to the same socket.
 * The loop takes an item and writes it; when nothing was written, it waits on the ring buffer
 * until a producer or Stop notifies it. Send failures are added to the error counter shared with
 * the receive thread, and once the count reaches three, items are still dequeued but dropped. Stop
 * wakes both the ring buffer wait and the selector before joining for up to three seconds.
 */
package com.selvevo.VideoOffice.FileShare;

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

public class FSSendSocketThread extends Thread {
    private SocketRingBuffer    m_RingBuffer = null;
    private SocketChannel 	    m_Socket = null;
    private Selector 		    m_Selector = null;
    private AtomicInteger 	    m_ErrorCount = null;
    /**
     * When false, run keeps dequeuing items but discards them instead of writing.
     */
    private boolean 		    m_bDoSendData = true;
    private boolean 			m_bThreadKilled = false;
    private volatile boolean 	m_bRunning = false;

    FSSendSocketThread(
            SocketChannel socket,
            SocketRingBuffer sendBuffer,
            AtomicInteger errorCount
    ) {
        m_Socket 	 = socket;
        m_RingBuffer = sendBuffer;
        m_ErrorCount = errorCount;


        try {
            m_Selector = Selector.open();
            // On failure m_Selector is left null, and Stop checks for null before waking or
            // closing it.
            m_Socket.register(m_Selector, SelectionKey.OP_WRITE);
        } catch (Exception ex) {
            ex.printStackTrace();
            m_Selector = null;
        }
    }

    public boolean Start() {
        boolean bStarted = false;

        if ( ! m_bRunning ) {
            try {
                m_bThreadKilled = false;
                m_bRunning = true;
                m_bDoSendData = true;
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
        // Notifying all waiters releases run from threadWait so it can see that m_bRunning is
        // false and exit.
        if (m_RingBuffer != null)
            m_RingBuffer.threadNotifyAll();

        try {
            if (m_Selector != null)
                m_Selector.wakeup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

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
    }

    /**
     * Lets callers pause or resume writing; Start always resets it to true.
     */
    public void SetSendData( boolean bSend )
    {
        m_bDoSendData = bSend;

    }

    public void SendMsg( String strMsg )
    {
        if ( Global.g_bWantClose )
            return;


        byte []btAscii = null;
        try {
            // getBytes encodes characters outside ASCII as the replacement byte '?'.
            btAscii = strMsg.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            btAscii = null;
        }
        if ( btAscii != null )
        {
            try {
                ByteBuffer sendBuffer = ByteBuffer.wrap(btAscii, 0, btAscii.length);
                int nSentByte = 0;
                // A non-blocking channel may accept only part of the buffer per write, so this
                // repeats until every byte has gone out.
                while (sendBuffer.hasRemaining())
                    nSentByte += m_Socket.write(sendBuffer);
                // Byte counts feed the global counter only when network checking is on.
                if (Global.g_bCheckNetwork) SocketUtility.m_ulSentDataSize += nSentByte;
            }
            catch (NotYetConnectedException ex) {

                VOALogger.error("FSSendSocketThread", "SendMsg", String.format("NotYetConnectedException occurred !!! (%s)", ex.toString()));
            }
            catch (AsynchronousCloseException ex) {

                VOALogger.error("FSSendSocketThread", "SendMsg", String.format("AsynchronousCloseException occurred !!! (%s)", ex.toString()));
            }
            catch (ClosedChannelException ex) {

                VOALogger.error("FSSendSocketThread", "SendMsg", String.format("ClosedChannelException occurred !!! (%s)", ex.toString()));
            }
            catch (IOException ex) {
                VOALogger.error("FSSendSocketThread", "SendMsg", String.format("IOException occurred !!! (%s)", ex.toString()));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void run() {

        int nSentSize		= 0;
        FSRingBufferItem  itemToSend = null;

        while ( m_bRunning && Global.g_bWantClose == false )
        {
            try {
                nSentSize = 0;

                // del(true) returns the next queued item or null and passes it to the ring
                // buffer's keepUntilNextDel.
                itemToSend = (FSRingBufferItem)m_RingBuffer.del(true);
                if (m_bDoSendData && itemToSend != null)
                {
                    nSentSize = SocketUtility.Write(m_Socket, itemToSend.data, itemToSend.nSize);
                    if ( nSentSize < 0 )
                    {
                        m_ErrorCount.addAndGet(1);
                        VOALogger.error("FSSendSocketThread", "run", String.format("Socket send failed (%d), count=%d", nSentSize, m_ErrorCount.get()));

                        // The counter is shared with the receive thread, so its failures count
                        // toward this limit too; for example, one receive failure plus two send
                        // failures reach three.
                        if ( m_ErrorCount.get() >= 3 )
                        {
                            m_bDoSendData = false;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Zero covers an empty queue, disabled sending or a failed write; after a successful
            // write the loop goes straight back for the next item without waiting.
            if ( nSentSize <= 0 )
                m_RingBuffer.threadWait();
        }

        m_bThreadKilled = true;

        if ( StartupParam.m_bDebugMode )
            VOALogger.info("FSSendSocketThread", "Thread", "Terminated...");
    }


}
