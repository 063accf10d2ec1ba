/*
 * Queues audio/video packets for a consumer thread. Each packet is held in an AVRingBufferItem
 * that pairs a byte copy with its own AVHeader copy. Items come from the inherited m_MemPool when
 * getEmptyBuffer supplies one and are allocated otherwise, so add produces and del consumes in
 * FIFO order through m_Queue. m_Queue and m_MemPool are each guarded by their own monitor, never
 * both at once. When m_nMaxCount is positive, trimming keeps the pool from growing past it.
 */
package com.selvevo.VideoOffice.Network;

import java.util.LinkedList;
import java.util.Queue;

public class AVSocketRingBuffer extends SocketRingBuffer {
	private Queue<AVRingBufferItem> m_Queue;
	
	AVSocketRingBuffer(int nSize, int nCount, int nMaxCount) {
		init(nSize, nCount, nMaxCount);
	}
	
	@Override
	public void init(int nSize, int nInitCount, int nMaxCount) {
		// init builds both containers, so it must run before any other call; the constructor does
		// this.
		m_Queue = new LinkedList<AVRingBufferItem>();
		
        // Initialize mem-pool
		m_MemPool = new LinkedList<Object>();
		for (int i=0; i<nInitCount; i++)
			m_MemPool.add(new AVRingBufferItem(nSize));
		
		// m_nItemCount starts at the number of pre-built items and is raised when add allocates an
		// item or lowered when trimming closes one.
		m_nItemCount = nInitCount;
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
	public void add(Object data, int length, Object object, boolean bNotify) {
		try{
			AVRingBufferItem Pool = (AVRingBufferItem)getEmptyBuffer();
			
			AVHeader hdrAV = (AVHeader)object;
			byte [] btData = (byte [])data;
			
			if (Pool != null) {
				// A reused item whose array is too small gets a fresh one of length+1 bytes; e.g.
				// a 2048-byte item given 3000 bytes is rebuilt with 3001 bytes and keeps that size
				// afterwards.
				if (Pool.nBuffSize < length) {
					Pool.data = null;
					Pool.nBuffSize = length + 1;
					Pool.data = new byte[ Pool.nBuffSize ];
				}
			} else {
				Pool = new AVRingBufferItem(length+1);
				m_nItemCount++;
			}
			
			if (Pool != null) {
				// A null data array still queues the item with nSize set to length, carrying only
				// the header.
				if (btData != null)
					System.arraycopy(btData, 0, Pool.data, 0, length);
				Pool.nSize = length;
				
				// Make AVHeader
				Pool.header.cPackDef1        = hdrAV.cPackDef1;
				Pool.header.nDataSize        = hdrAV.nDataSize;
				Pool.header.nTextSockH       = hdrAV.nTextSockH;
				Pool.header.lTimeStamp       = hdrAV.lTimeStamp;
				Pool.header.cFrameType       = hdrAV.cFrameType;
				Pool.header.nWidth           = hdrAV.nWidth;
				Pool.header.nHeight          = hdrAV.nHeight;
				Pool.header.nCodecSubType    = hdrAV.nCodecSubType;
				Pool.header.nPeakValue       = hdrAV.nPeakValue;
				Pool.header.cIndex           = hdrAV.cIndex;
				Pool.header.cPacketCount     = hdrAV.cPacketCount;
				
				synchronized (m_Queue) {
					m_Queue.offer(Pool);
				}
				
				synchronized (m_MemPool) {
					// With a positive limit, one pool item is closed and dropped each time the
					// pool exceeds it; e.g. a limit of 8 with 9 pooled items leaves 8. Zero or a
					// negative limit disables trimming.
					if (m_nMaxCount > 0 && m_MemPool.size() > m_nMaxCount) {
						AVRingBufferItem item = (AVRingBufferItem) m_MemPool.poll();
						if (item != null)
							item.Close();
						m_nItemCount--;
					}
				}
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
		
		// Kept out of the pool until the next call, so add cannot overwrite an item the caller
		// still reads.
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
    	Object obj = null;
    	
        // Drains the queue one item at a time, taking each monitor separately, and returns every
        // item to the pool with the same trimming as add.
        while (true) {
        	synchronized (m_Queue) {
    			obj = m_Queue.poll();
        	}
        	if (obj == null) break;
        	
        	synchronized (m_MemPool) {
    			m_MemPool.add(obj);
    			
				if (m_nMaxCount > 0 && m_MemPool.size() > m_nMaxCount) {
					AVRingBufferItem item = (AVRingBufferItem) m_MemPool.poll();
					if (item != null)
						item.Close();
					m_nItemCount--;
				}        		
        	}
        }     	
    }
}
