/*
 * Queues filled FSRingBufferItem chunks for the send thread and recycles item objects through the
 * inherited memory pool, so repeated adds can reuse their arrays. Each queue access is
 * synchronized on the queue itself, and add can wake a waiting consumer through threadNotify.
 */
package com.selvevo.VideoOffice.FileShare;

import com.selvevo.VideoOffice.Network.SocketRingBuffer;

import java.util.LinkedList;
import java.util.Queue;

public class FSSocketRingBuffer extends SocketRingBuffer {
    private Queue<FSRingBufferItem> m_Queue;

    public FSSocketRingBuffer(int nSize, int nCount, int nMaxCount)
    {
        init(nSize, nCount, nMaxCount);
    }

    /**
     * Preallocates nInitCount items of nSize bytes; m_nMaxCount is only stored here.
     */
    public void init( int nSize, int nInitCount, int nMaxCount )
    {
        m_Queue 	= new LinkedList<FSRingBufferItem>();
        m_MemPool 	= new LinkedList<>();

        for (int i=0; i<nInitCount; i++)
        {
            m_MemPool.add(new FSRingBufferItem(nSize));
        }

        m_nMaxCount = nMaxCount;

    }

    public int count()
    {
        synchronized (m_Queue)
        {
            int nCount = m_Queue.size();

            return nCount;
        }
    }

    public void add(byte[] btData, int length, boolean bNotify)
    {
        try {
            // A pooled array smaller than length is replaced by one of length+1 bytes, and with no
            // pooled item a new one of that size is made. For example, with the 16384-byte items
            // SocketFSThread creates, an 8192-byte chunk reuses the array unchanged.
            FSRingBufferItem Pool = (FSRingBufferItem) getEmptyBuffer();
            if (Pool != null)
            {
                if (Pool.nBuffSize < length)
                {
                    Pool.data = null;
                    Pool.nBuffSize = length+1;
                    Pool.data = new byte[Pool.nBuffSize];
                }
            }
            else
            {
                Pool = new FSRingBufferItem(length+1);
            }

            if (Pool != null)
            {
                // The data is copied, so callers may reuse btData as soon as add returns; nSize,
                // not the array length, marks the valid bytes.
                if (btData != null) System.arraycopy(btData, 0, Pool.data, 0, length);
                Pool.nSize = length;

                synchronized (m_Queue) {
                    m_Queue.offer(Pool);
                }
            }

            if (bNotify) threadNotify();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Object del(boolean bUseMempool)
    {
        Object obj = null;

        synchronized (m_Queue) {
            obj = m_Queue.poll();
        }
        if (bUseMempool)
            keepUntilNextDel(obj);

        return obj;
    }

    public Object peek()
    {
        synchronized (m_Queue) {
            Object obj = m_Queue.peek();

            return obj;
        }
    }

    public void clear()
    {
        Object obj;

        // Each poll takes the lock on its own, so producers are not blocked for the whole drain,
        // and every drained item goes back to the pool.
        while (true)
        {
            synchronized (m_Queue) {
                obj = (Object)m_Queue.poll();
            }

            if ( obj != null ) {
                synchronized (m_MemPool) { m_MemPool.add(obj); }
            }
            else
            {
                break;
            }
        }
    }

}
