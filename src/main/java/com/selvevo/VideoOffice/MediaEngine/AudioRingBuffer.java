/*
 * Queues variable-length short-sample buffers in FIFO order and reuses their storage through the
 * inherited memory pool. add takes a pooled item, or allocates one, enlarges it when it is too
 * small, copies the samples in and queues it; del polls the oldest item and can return a copy
 * while the pooled item goes back to the pool. The queue and the pool are each locked separately.
 */
package com.selvevo.VideoOffice.MediaEngine;

import java.util.LinkedList;
import java.util.Queue;

public class AudioRingBuffer extends RingBuffer {
    private Queue<RingBufferItem> m_Queue;

    public AudioRingBuffer(int nSize, int nCount) {
        init(nSize, nCount);
    }

    public void init(int nSize, int nInitCount) {
        m_Queue = new LinkedList<RingBufferItem>();
        m_MemPool = new LinkedList<Object>();

        for (int i = 0; i < nInitCount; i++) {
            m_MemPool.add(new RingBufferItem(nSize));
        }
    }

    @Override
    public int count() {
        synchronized (m_Queue) {
            int nCount = m_Queue.size();
            return nCount;
        }
    }

    /**
     * If getEmptyBuffer yields nothing, a new item of length + 1 is allocated; a pooled item
     * shorter than length is replaced by one of length + 1.
     */
    public void add(short[] btData, int length, boolean bNotify) {
        try {
            RingBufferItem Pool = (RingBufferItem) getEmptyBuffer();

            if (Pool != null) {
                if (Pool.nBuffSize < length) {
                    Pool.data = null;
                    Pool.nBuffSize = length + 1;
                    Pool.data = new short[Pool.nBuffSize];
                }
            } else {
                Pool = new RingBufferItem(length + 1);
            }

            if (Pool != null) {
                // With null data, an item of the given size is still queued, but its contents are
                // left as they were.
                if (btData != null) {
                    System.arraycopy(btData, 0, Pool.data, 0, length);
                }

                Pool.nSize = length;

                synchronized (m_Queue) {
                    m_Queue.offer(Pool);
                }
            }

            if (bNotify) {
                threadNotify();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Without bUseMempool the caller receives the queued item itself, which never returns to the
     * pool.
     */
    public Object del(boolean bUseMempool) {
        Object obj;

        synchronized (m_Queue) {
            obj = m_Queue.poll();
        }

        // The pooled item goes back to the pool and the caller gets a copy of it, so the next add
        // may reuse the pooled item without touching what the caller holds.
        if (obj != null && bUseMempool) {
            RingBufferItem item = (RingBufferItem) obj;
            RingBufferItem copy = new RingBufferItem(item.nBuffSize);
            System.arraycopy(item.data, 0, copy.data, 0, item.nSize);
            copy.nSize = item.nSize;
            synchronized (m_MemPool) {
                if (obj != null) {
                    m_MemPool.add(obj);
                }
            }
            obj = copy;
        }
        return obj;
    }

    public Object peek() {
        synchronized (m_Queue) {
            Object obj = m_Queue.peek();
            return obj;
        }
    }

    /**
     * Drains every queued item back into the pool, taking the locks one item at a time, so adds
     * may interleave.
     */
    public void clear() {
        while (true) {
            Object obj;

            synchronized (m_Queue) {
                obj = m_Queue.poll();
            }

            if (obj == null) {
                return;
            } else {
                synchronized (m_MemPool) {
                    m_MemPool.add(obj);
                }
            }
        }
    }
}
