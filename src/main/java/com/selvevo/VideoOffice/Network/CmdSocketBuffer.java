/*
 * Accumulates outgoing command bytes in one fixed-size array that writers append to and a reader
 * drains from the front. Data access locks on the array, while the wait/notify pair locks on the
 * object itself, so a writer notifies without holding the data lock.
 */
package com.selvevo.VideoOffice.Network;

import java.io.UnsupportedEncodingException;

public class CmdSocketBuffer {
	private byte [] m_CmdBuffer = null;
	private int m_nCmdValidSize;
	private boolean m_bThreadWait = false;
	private boolean m_bNotifyPending = false;
	
	CmdSocketBuffer(int nSize) {
		m_CmdBuffer = new byte[nSize];
		m_nCmdValidSize = 0;
	}
	
	public int validSize() {
		synchronized(m_CmdBuffer) {
			return m_nCmdValidSize;
		}
	}
	
	public int get(byte [] btCmdBuffer) {
		synchronized(m_CmdBuffer) {
			int nCopySize = 0;
			
			// Copies the smaller of the caller's capacity and the stored size, then shifts the
			// rest to the front; e.g. 10 stored bytes and a 4-byte target copy 4 and move bytes
			// 4..9 to 0..5, leaving 6.
			if (btCmdBuffer.length < m_nCmdValidSize)
				nCopySize = btCmdBuffer.length;
			else
				nCopySize = m_nCmdValidSize;
			
			System.arraycopy(m_CmdBuffer, 0, btCmdBuffer, 0, nCopySize);
			
			m_nCmdValidSize -= nCopySize;
			System.arraycopy(m_CmdBuffer, nCopySize, m_CmdBuffer, 0, m_nCmdValidSize);
			
			return nCopySize;
		}
	}
	
	public boolean add(byte [] btCmdBuffer, int nSize, boolean bNotify) {
		synchronized(m_CmdBuffer) {
			// A write that would not fit is rejected whole, and nothing is copied or notified.
			if(m_CmdBuffer.length < m_nCmdValidSize + nSize) return false; // Over Buffer Size
			System.arraycopy(btCmdBuffer, 0, m_CmdBuffer, m_nCmdValidSize, nSize);
			m_nCmdValidSize += nSize;
		}
		
		if (bNotify)
			threadNotify();
		
		return true;
	}
	
	public boolean add(String strCmd, boolean bNotify) {
		synchronized(m_CmdBuffer) {
			byte [] btAscii = null;
			try {
				// US-ASCII is a charset every Java platform must support.
				btAscii = strCmd.getBytes("US-ASCII");
			} catch (UnsupportedEncodingException e) {
			}
			
			if(m_CmdBuffer.length < m_nCmdValidSize + btAscii.length) 
				return false; // Over Buffer Size
			System.arraycopy(btAscii, 0, m_CmdBuffer, m_nCmdValidSize, btAscii.length);
			m_nCmdValidSize += btAscii.length;
		}
		
		if (bNotify)
			threadNotify();
		
		return true;
	}
	
	/**
	 * Only one waiter is tracked. A threadNotify with no thread marked as waiting is kept and lets
	 * the next threadWait return at once.
	 */
	public synchronized void threadWait() {
		// A second thread calling while one is already waiting returns immediately.
		if (!m_bThreadWait) {
			if (m_bNotifyPending) {
				m_bNotifyPending = false;
				return;
			}
			try{
				m_bThreadWait = true;
				wait();
				m_bThreadWait = false;
			} catch(Exception ex) {
				ex.printStackTrace();
				m_bThreadWait = false;
			}
		}
	}
	
	public synchronized void threadNotify() {
		if (m_bThreadWait)
			notify();
		else
			m_bNotifyPending = true;
	}
	
	/**
	 * Wakes waiters without setting the pending flag, so it releases a blocked thread but leaves
	 * no wake-up for a later threadWait.
	 */
	public synchronized void threadNotifyAll() {
		notifyAll();
	}
}
