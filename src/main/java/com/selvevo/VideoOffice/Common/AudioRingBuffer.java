/*
 * Buffers PCM audio bytes in one flat byte array sized for nMaxCount blocks of nBufferSize bytes.
 * It appends data at the end and removes fixed-size blocks from the front. add can resample
 * through Native.resampleAudio, using a pooled item as scratch space. del copies one block,
 * zero-padded if short, into a pooled RingBufferItem. The m_Buffer lock guards the fill level and
 * the data, and the m_MemPool lock guards the pool of spare items.
 */
package com.selvevo.VideoOffice.Common;

import com.selvevo.VideoOffice.Native;

import java.util.LinkedList;
import java.util.Queue;

public class AudioRingBuffer {
    /**
     * Spare items used as resampling scratch space and as del output. The pool starts with
     * m_nMaxCount items and can grow, because items created while it is empty are added back.
     */
    protected Queue<RingBufferItem> m_MemPool = null;
    private byte[] m_Buffer = null;
    private int m_nSamplerate = 0;
    private int m_nMaxCount = 0;
    private int m_nBufferSize = 0;
    /**
     * Number of valid bytes in m_Buffer; the data always starts at index 0.
     */
    private int m_nCmdValidSize = 0;

    public AudioRingBuffer(int nBufferSize, int nMaxCount, int nSamplerate) {
        init(nBufferSize, nMaxCount, nSamplerate);
    }

    public void init(int nBufferSize, int nMaxCount, int nSamplerate) {
        m_nBufferSize = nBufferSize;
        m_nMaxCount = nMaxCount;
        m_nSamplerate = nSamplerate;
        m_Buffer = new byte[nBufferSize * nMaxCount];
        m_MemPool = new LinkedList<>();
        for (int i = 0; i < m_nMaxCount; i++)
            m_MemPool.add(new RingBufferItem(m_nBufferSize));
    }

    public int count() {
        // Counts whole blocks only: 5000 valid bytes with 1920-byte blocks gives 2.
        return (int) ((double) m_nCmdValidSize / (double) m_nBufferSize);
    }

    public int totalCount() {
        return m_nMaxCount;
    }

    private RingBufferItem getEmptyBuffer() {
        synchronized (m_MemPool) {
            RingBufferItem item = m_MemPool.poll();
            return item;
        }
    }

    public boolean add(byte[] btBuffer, int nSize, int nTargetSamplerate) {
        boolean bResult = false;

        synchronized (m_Buffer) {
            if (nTargetSamplerate != m_nSamplerate) {
                RingBufferItem Pool = getEmptyBuffer();
                if (Pool == null)
                    Pool = new RingBufferItem(m_nBufferSize);
                // The converted size replaces nSize, and a result of 0 or less makes the append
                // below skip.
                nSize = Native.resampleAudio(btBuffer, nSize, m_nSamplerate, Pool.data, Pool.nBuffSize, nTargetSamplerate);
                if (nSize > 0)
                    System.arraycopy(Pool.data, 0, btBuffer, 0, nSize);
                synchronized (m_MemPool) {
                    m_MemPool.add(Pool);
                }
            }

            // Data that would overflow the nBufferSize * nMaxCount capacity is dropped whole and
            // false is returned; nothing is partly written.
            if (nSize > 0 && (m_Buffer.length >= m_nCmdValidSize + nSize)) {
                System.arraycopy(btBuffer, 0, m_Buffer, m_nCmdValidSize, nSize);
                m_nCmdValidSize += nSize;
                bResult = true;
            }
        }
        return bResult;
    }

    public RingBufferItem del(boolean bUseMempool) {
        RingBufferItem Pool = getEmptyBuffer();
        if (Pool == null)
            Pool = new RingBufferItem(m_nBufferSize);
        synchronized (m_Buffer) {
            int nCopySize = 0;
            // A partial block is zeroed first so the bytes past the remaining data read as
            // silence. A full block overwrites every byte, so it needs no clearing.
            if (m_nCmdValidSize < m_nBufferSize) {
                for (int i = 0; i < Pool.data.length; i++)
                    Pool.data[i] = 0;
                nCopySize = m_nCmdValidSize;
            } else
                nCopySize = m_nBufferSize;

            if (nCopySize > 0) {
                System.arraycopy(m_Buffer, 0, Pool.data, 0, nCopySize);
                m_nCmdValidSize -= nCopySize;
                // Shifts the remainder to the front to keep the start-at-0 layout: 5000 valid
                // bytes minus a 1920-byte block leaves 3080 bytes moved to index 0.
                System.arraycopy(m_Buffer, nCopySize, m_Buffer, 0, m_nCmdValidSize);
            }
        }
        synchronized (m_MemPool) {
            m_MemPool.add(Pool);
        }
        return Pool;
    }

    public void clear() {
        synchronized (m_Buffer) {
            m_nCmdValidSize = 0;
        }
        synchronized (m_MemPool) {
            // Trims the pool back to m_nMaxCount, closing the extra items that add and del created
            // when the pool ran empty.
            while (m_MemPool.size() > m_nMaxCount) {
                RingBufferItem item = m_MemPool.poll();
                if (item != null)
                    item.Close();
            }
        }
    }
}
