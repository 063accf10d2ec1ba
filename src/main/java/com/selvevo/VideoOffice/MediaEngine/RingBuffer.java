/*
 * Abstract base for pooled buffer queues: subclasses fill m_MemPool with reusable items in init
 * and hand data out through add, del and peek. Free items are taken from the pool under the pool's
 * own lock. The wait and notify methods lock on the buffer object, letting one thread sleep until
 * another signals it.
 */
package com.selvevo.VideoOffice.MediaEngine;

import java.util.Queue;

abstract class RingBuffer {

    protected Queue<Object> m_MemPool = null;
    protected int m_nItemCount = 0;

    /**
     * Returns null when the pool is empty, so callers must handle having no free item.
     */
    protected Object getEmptyBuffer()
    {
        Object bufItem = null;

        synchronized (m_MemPool)
        {
            bufItem = m_MemPool.poll();
        }

        return bufItem;
    }

    public int totalCount(){
        return m_nItemCount;
    }

    public abstract int count();

    public abstract void init( int nCount , int nSize );

    public void add ( short[] btData , int nSize , boolean bSignal )
    {
    }

    public abstract Object del( boolean bMemClear  );

    public abstract Object peek ();

    public abstract void clear ( );

    /**
     * Only one caller waits at a time; a second caller returns at once, and threadNotify does
     * nothing while no one is waiting.
     */
    public synchronized void threadWait()
    {
        if( !m_bThreadWait )
        {
            try
            {
                m_bThreadWait = true;
                wait();
                m_bThreadWait = false;
            }
            catch( Exception e )
            {
                e.printStackTrace();
                m_bThreadWait = false;
                if( e instanceof InterruptedException )
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    private boolean m_bThreadWait = false;

    public synchronized void threadNotify()
    {
        if( m_bThreadWait )
        {
            notify();
        }
    }

    public synchronized void threadNotifyAll()
    {
        notifyAll();
    }
}
