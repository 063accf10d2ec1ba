/*
 * Queues byte packets as RingBufferItem objects in FIFO order, reusing items from the inherited
 * m_MemPool so that most packets need no new allocation. add copies the caller's bytes into a
 * pooled or new item and enqueues it. del and clear dequeue items and, when asked, return them to
 * the pool, closing the oldest spare once the pool exceeds m_nMaxCount. m_Queue and m_MemPool each
 * have their own lock.
 */
package com.selvevo.VideoOffice.Common;

import com.selvevo.VideoOffice.Network.SocketRingBuffer;

import java.util.LinkedList;
import java.util.Queue;

public class RingBuffer extends SocketRingBuffer {
    private Queue<RingBufferItem> m_Queue;

    public RingBuffer(int nSize, int nCount, int nMaxCount) {
        init(nSize, nCount, nMaxCount);
    }

    @Override
    public void init(int nSize, int nInitCount, int nMaxCount) {
        m_Queue = new LinkedList<>();
        m_MemPool = new LinkedList<>();
        for (int i = 0; i < nInitCount; i++)
            m_MemPool.add(new RingBufferItem(nSize));
        // m_nItemCount counts the items this buffer holds: it rises when add allocates and falls
        // when a pooled item is closed.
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
    public void add(Object data, int length, Object object, boolean bBufferFullAndDelete, boolean bNotify) {
        try {
            // When the drop flag is set and the queue already holds m_nMaxCount items, the new
            // packet is discarded, not an old one.
            if (bBufferFullAndDelete && count() >= m_nMaxCount)
                return;
            RingBufferItem Pool = (RingBufferItem) getEmptyBuffer();
            byte[] btData = (byte[]) data;
            if (Pool != null) {
                // A pooled item too small for this packet gets a new array of length + 1 bytes;
                // larger items are kept as they are.
                if (Pool.nBuffSize < length) {
                    Pool.data = null;
                    Pool.nBuffSize = length + 1;
                    Pool.data = new byte[Pool.nBuffSize];
                }
            } else {
                Pool = new RingBufferItem(length + 1);
                m_nItemCount++;
            }

            if (Pool != null) {
                // With null data the item keeps its old bytes, and only its size and tag change.
                if (btData != null)
                    System.arraycopy(btData, 0, Pool.data, 0, length);
                Pool.nSize = length;
                // object must be an Integer; anything else throws, the catch below only prints the
                // error, and the packet is not queued.
                Pool.nReserve = (int) object;
                synchronized (m_Queue) {
                    m_Queue.offer(Pool);
                }
            }

            if (bNotify)
                threadNotify();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Object del(boolean bUseMempool) {
        Object obj;
        synchronized (m_Queue) {
            obj = m_Queue.poll();
        }

        if (obj != null && bUseMempool) {
            synchronized (m_MemPool) {
                m_MemPool.add(obj);
                // A zero or negative m_nMaxCount leaves the pool unbounded.
                if (m_nMaxCount > 0 && m_MemPool.size() > m_nMaxCount) {
                    RingBufferItem item = (RingBufferItem) m_MemPool.poll();
                    if (item != null)
                        item.Close();
                    m_nItemCount--;
                }
            }
        }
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
        // Drains the queue one item per lock acquisition and returns every item to the pool,
        // trimming it the same way del does.
        while (true) {
            synchronized (m_Queue) {
                obj = m_Queue.poll();
            }

            if (obj != null) {
                synchronized (m_MemPool) {
                    m_MemPool.add(obj);
                    if (m_nMaxCount > 0 && m_MemPool.size() > m_nMaxCount) {
                        RingBufferItem item = (RingBufferItem) m_MemPool.poll();
                        if (item != null)
                            item.Close();
                        m_nItemCount--;
                    }
                }
            } else
                break;
        }
    }
}
