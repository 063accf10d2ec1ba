package com.selvevo.VideoOffice.Network;

import java.io.File;
import java.util.Queue;

/*
 * <소켓으로 송신할 데이터의 버퍼링 관리자>
 *
 */
public abstract class SocketRingBuffer
{
	// 멤버 변수
	protected Queue<Object> m_MemPool = null;	// 데이터용 링버퍼

	protected int  m_nItemCount = 0;
	protected int  m_nMaxCount  = 0;			// 최대 메모리 갯수

    private boolean  m_bThreadWait = false;
    private boolean  m_bNotifyPending = false;
    private Object   m_HeldItem = null;			// the item the last del returned

    /**
     * Returns null when the pool is empty. m_MemPool must be non-null before this is called, since
     * synchronizing on null throws.
     */
    protected Object getEmptyBuffer()
    {
        synchronized (m_MemPool)
        {
            Object obj = m_MemPool.poll();
            return obj;
        }
    }

    /**
     * Called by del with pool reuse: the item the previous del returned goes back into the pool now,
     * when its taker is done with it, and obj is kept out of the pool until the next del.
     */
    protected void keepUntilNextDel(Object obj)
    {
        synchronized (m_MemPool)
        {
            if (m_HeldItem != null)
                m_MemPool.add(m_HeldItem);
            m_HeldItem = obj;
        }
    }

    public abstract void init(final int nMaxCount, final int nItemSize, final int option);
    
	//-----------------------------------------------------------------------------
	//  Function    : add
	//  Description : 메모리 풀에 데이터를 추가한다.
	//-----------------------------------------------------------------------------
	public void add(Object data, int nLength, Object object1, Object object2, boolean bNotify)
    {
    }

	
	/**
	 * The base add overloads do nothing; a subclass must override the ones it uses, or the data is
	 * discarded without notice.
	 */
	public void add(final Object data, final int nLength, final int nOffset, Object object1, Object object2, boolean bNotify)
    {
    }

	public void add(final Object data, final int nLength, Object object, boolean bNotify)
    {
    }

	public void add(final Object data, final int nLength, Object object, boolean bBufferFullAndDelete, boolean bNotify)
    {
    }

	public void add(final String data, Object object, boolean bNotify)
	{
	}

	public void add(final File data, Object object, boolean bNotify)
	{
	}

	public void add(final byte[] btData, final int length, boolean bNotify)
    {
    }
	
	public abstract Object del(boolean bTimeStamp);
	public abstract Object peek();
	
    /**
     * Waits on this object. The flag tracks a single waiter, so a second caller returns at once
     * without waiting; an interrupt clears the flag.
     */
    public synchronized void threadWait()
    {
        if (m_bThreadWait == false)
        {
            if (m_bNotifyPending)
            {
                m_bNotifyPending = false;
                return;
            }
            try
            {
                m_bThreadWait = true;
                wait();
                m_bThreadWait = false;
            }
            catch( Exception ex )
            {
                ex.printStackTrace();
                m_bThreadWait = false;
            }
        }
    }

    /**
     * Notifies a thread flagged as waiting; a notify issued before the wait is kept and lets the
     * next threadWait return at once.
     */
    public synchronized void threadNotify()
    {
        if ( m_bThreadWait == true )
            notify();
        else
            m_bNotifyPending = true;
    }

    public synchronized void threadNotifyAll()
    {
        // Wakes every waiter regardless of the flag.
        notifyAll();
    }

	//-----------------------------------------------------------------------------
	//  Function    : totalCount
	//  Description : 전체 메모리 개수를 리턴한다.
	//  arg         : NULL
	//  return      : 전체 메모리 개수
	//-----------------------------------------------------------------------------
	public int totalCount()
	{
		// Returns the m_nItemCount field, which is kept apart from the abstract count().
		return m_nItemCount;
	}

	
	//-----------------------------------------------------------------------------
	//  Function    : clear
	//  Description : 메모리 풀의 데이터를 모두 지운다.
	//  arg         : NULL
	//  return      : NULL
	//-----------------------------------------------------------------------------
	public abstract void clear();

	public abstract int count();
}
