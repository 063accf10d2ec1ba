/*
 * FIFO queue of received command items for the command-processing thread, reusing
 * CmdRingBufferItem objects from the inherited m_MemPool. add fills a pooled or new item and
 * queues it. del takes the head and, with bUseMempool, hands it to keepUntilNextDel. clear returns
 * all queued items to the pool.
 */
package com.selvevo.VideoOffice.Network;

import java.util.LinkedList;
import java.util.Queue;

public class CmdSocketRingBuffer extends SocketRingBuffer {
	private Queue<CmdRingBufferItem> m_Queue;
	
	CmdSocketRingBuffer(int nSize, int nCount, int nMaxCount) {
		init(nSize, nCount, nMaxCount);
	}
	
	@Override
	public void init(int nSize, int nInitCount, int nMaxCount) {
		m_Queue = new LinkedList<CmdRingBufferItem>();
	
        // Initialize mem-pool
		m_MemPool = new LinkedList<Object>();
		for (int i=0; i<nInitCount; i++)
			m_MemPool.add(new CmdRingBufferItem(nSize));
		
		// m_nItemCount is not set here, and m_nMaxCount is stored but not checked by this class's
		// add or clear.
		m_nMaxCount = nMaxCount;
	}
	
	@Override
	public int count() {
		synchronized (m_Queue) {
			int nCount = m_Queue.size();
			
			return nCount;
		}
	}
	
	@Override
	public void add(byte[] btData, int length, boolean bNotify) {
		try{
			CmdRingBufferItem Pool = (CmdRingBufferItem)getEmptyBuffer();
			
			if (Pool != null) {
				// Too-small items are regrown to length+1 bytes, as in the audio/video buffer.
				if (Pool.nBuffSize < length) {
					Pool.data = null;
					Pool.nBuffSize = length + 1;
					Pool.data = new byte[ Pool.nBuffSize ];
				}
			} else {
				Pool = new CmdRingBufferItem(length+1);
			}
			
			// With null data, the item keeps its previous contents and nSize.
			if (btData != null) {
				System.arraycopy(btData, 0, Pool.data, 0, length);
				Pool.nSize = length;
			}
			
			synchronized (m_Queue) {
				m_Queue.offer(Pool);
			}
				
			if (bNotify)
				threadNotify();
		} catch(Exception ex) {
			ex.printStackTrace();
		}		
	}

	@Override
	public Object del(boolean bUseMempool) {
		Object obj = null;
		
		synchronized (m_Queue) {
			obj = m_Queue.poll();	
		}
		
		if (bUseMempool == true)
			keepUntilNextDel(obj);
    	
		return obj;
	}
		
	@Override
	public Object peek() {
		synchronized (m_Queue) {
			Object obj = m_Queue.peek();
			return obj;
		}
	}
	
    @Override
    public void clear() {
    	Object obj;
    	
        // Each poll and each pool insert takes its own lock, so adds from other threads may
        // interleave while draining.
        while (true) {
        	synchronized (m_Queue) {
    			obj = m_Queue.poll();
        	}
        	
        	if (obj == null) break;
        	
        	synchronized (m_MemPool) {
    			m_MemPool.add(obj);
        	}
        }     	
    }
}
