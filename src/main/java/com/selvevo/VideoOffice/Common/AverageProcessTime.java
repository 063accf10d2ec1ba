/*
 * Turns a stream of timing values into a peak that rises at once and falls by 1 per call,
 * optionally capped by a limit when read.
 */
package com.selvevo.VideoOffice.Common;

public class AverageProcessTime {
    private long m_nLimitVlaue = 0;
    private long m_nMaxValue = 0;
    private long m_nVlaue = 0;

    public AverageProcessTime(long nLimitVlaue) {
        m_nLimitVlaue = nLimitVlaue;
    }

    public long CalculateProcessTime(long nValue) {
        if (m_nVlaue != nValue) {
            m_nVlaue = nValue;
            if (m_nVlaue >= m_nMaxValue)
                m_nMaxValue = m_nVlaue;
            else {
                // Below the peak, the peak decays by one and never drops under 0: a peak of 10 and
                // an input of 4 give 9.
                m_nVlaue = (m_nMaxValue -= 1);
                m_nVlaue = Math.max(m_nVlaue, 0);
            }
        } else
            m_nMaxValue = m_nVlaue;
        return m_nVlaue;
    }

    public long GetProcessTime() {
        return m_nLimitVlaue > 0 ? Math.min(m_nVlaue, m_nLimitVlaue) : m_nVlaue;
    }

    public void Clear() {
        m_nVlaue = m_nMaxValue = 0;
    }

}
