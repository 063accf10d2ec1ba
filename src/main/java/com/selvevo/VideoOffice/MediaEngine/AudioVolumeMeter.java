/*
 * Smooths a 0–100 input level for display into a falling current level and a peak-hold marker, and
 * pushes both to a ChannelLayout. Each call updates the current level, lifts the peak when the
 * level reaches it, and lowers the peak by m_nReduceValue only after a hold period;
 * ClearAudioVolume resets both values.
 */
package com.selvevo.VideoOffice.MediaEngine;

import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.UI.ChannelLayout;

public class AudioVolumeMeter {
	public VUMETER_INFO	m_LeftMaxDownChan = null;
	public VUMETER_INFO m_LeftDownChannel = null;
	public int 				m_nLeftMaxChan;
	public int 				m_nLeftChannel;
	public int				m_nCount = 0;
	public int 				m_nReduceValue = 5;
	
	public AudioVolumeMeter() {
		m_nLeftMaxChan = 0;
		m_nLeftChannel = 0;
		m_LeftMaxDownChan = new VUMETER_INFO();
		m_LeftDownChannel = new VUMETER_INFO();
	}
	
	public void CalculateAudioVolume(ChannelLayout channelLayout, int nLeft) {
		if (!Global.g_bWantClose) {
			if (m_nLeftChannel != nLeft) {
				m_nLeftChannel = nLeft;
				
				// Rises instantly but falls 5 per call, for example a drop from 80 to 20 shows 75,
				// then 70, and so on until the input is reached.
				if (m_nLeftChannel >= m_nLeftMaxChan) {
					m_nLeftMaxChan = m_nLeftChannel;
				} else {
					m_nLeftMaxChan -= m_nReduceValue;
					m_nLeftChannel = Math.max(m_nLeftMaxChan, 0);
				}				
			} else {
				m_nLeftMaxChan = m_nLeftChannel;
			}
				
			m_LeftMaxDownChan.nFrequncy	= m_nLeftMaxChan;
			
			// An active peak jumps 10 above the level, capped at 100, so 40 reaching a peak of 30
			// gives 50, and the hold restarts.
			if (m_LeftMaxDownChan.nFrequncy >= m_LeftDownChannel.nFrequncy) {
				if (m_LeftDownChannel.nFrequncy > 5) {
					m_LeftDownChannel.nFrequncy = Math.min(m_LeftMaxDownChan.nFrequncy + 10, 100);	
				} else {
					m_LeftDownChannel.nFrequncy	= m_LeftMaxDownChan.nFrequncy;
				}
				m_LeftDownChannel.nTick	= 0;
			}
			
			m_nCount++;
			
			// The hold logic runs every second call, so a peak waits for 21 counts, about 42
			// calls, then falls 5 every second call.
			if (m_nCount > 1) {
				if (m_LeftMaxDownChan.nFrequncy < m_LeftDownChannel.nFrequncy) {
					m_LeftDownChannel.nTick++;
					
					if (m_LeftDownChannel.nTick > 20) {
						m_LeftDownChannel.nFrequncy -= m_nReduceValue;
						m_LeftDownChannel.nFrequncy = Math.max(m_LeftDownChannel.nFrequncy, 0);
					}
				}
				m_nCount = 0;
			}
							
			if (channelLayout != null) {
				channelLayout.SetVolume(m_nLeftChannel, m_LeftDownChannel.nFrequncy);
			}
		}
	}
	
	public void ClearAudioVolume(ChannelLayout channelLayout) {
		m_LeftMaxDownChan.Init();
		m_LeftDownChannel.Init();
		
		m_nLeftMaxChan = 0;
		m_nLeftChannel = 0;
		
		if (channelLayout != null) {
			channelLayout.SetVolume(m_nLeftChannel, m_LeftDownChannel.nFrequncy);
		}
	}
}
