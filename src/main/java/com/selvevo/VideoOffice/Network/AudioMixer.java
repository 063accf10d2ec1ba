package com.selvevo.VideoOffice.Network;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.selvevo.VideoOffice.Global;

/**
 * Mixes the decoded PCM of every channel (16-bit mono at Global.g_nDecSAMPLERATE) and plays it on
 * one AudioTrack of Global.g_nOutputStreamType, one 20 ms frame at a time. Each channel keeps up
 * to one second of audio; older samples are dropped and counted. The volume is 0..200, 100 being
 * unity gain. Speaker mute or a paused render plays silence but still consumes the queues.
 */
public class AudioMixer {
	public boolean m_bAudioPlayStart = false;

	private static final int MAX_CHANNEL = 256;
	private final short[][] m_Queue = new short[MAX_CHANNEL][];
	private final int[] m_nQueued = new int[MAX_CHANNEL];
	private final int[] m_nRemoved = new int[MAX_CHANNEL];
	private final int m_nSampleRate = Global.g_nDecSAMPLERATE > 0 ? Global.g_nDecSAMPLERATE : 16000;
	private final int m_nFrameSamples = m_nSampleRate / 50;

	private volatile int m_nVolume = 100;
	private volatile boolean m_bRunning = false;
	private volatile boolean m_bPaused = false;
	private AudioTrack m_AudioTrack = null;
	private Thread m_PlayThread = null;

	public AudioMixer() {
	}

	public synchronized void StartPlay() {
		if(m_bRunning) return;
		int nMinSize = AudioTrack.getMinBufferSize(m_nSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		m_AudioTrack = new AudioTrack(Global.g_nOutputStreamType >= 0 ? Global.g_nOutputStreamType : 0, m_nSampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(nMinSize, m_nFrameSamples * 8), AudioTrack.MODE_STREAM);
		m_AudioTrack.play();
		m_bRunning = true;
		m_PlayThread = new Thread(new Runnable() {
			public void run() { PlayLoop(); }
		}, "AudioMixer");
		m_PlayThread.start();
	}

	public boolean IsRunning() {
		return m_bRunning;
	}

	public void InitChannel(ChannelView channel, short nIndex) {
		synchronized(m_Queue) {
			m_Queue[nIndex] = new short[m_nSampleRate];
			m_nQueued[nIndex] = 0;
			m_nRemoved[nIndex] = 0;
		}
	}

	public void CloseChannel(short nIndex) {
		if(nIndex < 0 || nIndex >= MAX_CHANNEL) return;
		synchronized(m_Queue) {
			m_Queue[nIndex] = null;
			m_nQueued[nIndex] = 0;
		}
	}

	// pcm holds nLength bytes of little-endian 16-bit samples; nVolume is the packet's meter level.
	public void PlayDecodedAudioData(short nIndex, byte[] pcm, int nLength, int nVolume) {
		synchronized(m_Queue) {
			short[] queue = m_Queue[nIndex];
			if(queue == null) return;
			int n = Math.min(nLength / 2, queue.length);
			int nOver = m_nQueued[nIndex] + n - queue.length;
			if(nOver > 0) {
				System.arraycopy(queue, nOver, queue, 0, m_nQueued[nIndex] - nOver);
				m_nQueued[nIndex] -= nOver;
				m_nRemoved[nIndex] += nOver;
			}
			for(int i = 0; i < n; i++)
				queue[m_nQueued[nIndex]++] = (short)((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
		}
	}

	public int GetVolume() {
		return m_nVolume;
	}

	public void SetVolume(int nVolume) {
		m_nVolume = Math.max(0, Math.min(200, nVolume));
	}

	// Delay, in ms, of the longest channel queue before its audio is heard.
	public long GetCurrentProcessTime() {
		int nMax = 0;
		synchronized(m_Queue) {
			for(int i = 0; i < MAX_CHANNEL; i++) nMax = Math.max(nMax, m_nQueued[i]);
		}
		return nMax * 1000L / m_nSampleRate;
	}

	public int GetCount(short nIndex) {
		synchronized(m_Queue) { return m_nQueued[nIndex]; }
	}

	public int GetRemoveCount(short nIndex) {
		synchronized(m_Queue) { return m_nRemoved[nIndex]; }
	}

	public void onPause() {
		m_bPaused = true;
		synchronized(m_Queue) {
			for(int i = 0; i < MAX_CHANNEL; i++) m_nQueued[i] = 0;
		}
		if(m_AudioTrack != null) m_AudioTrack.pause();
	}

	public void onResume() {
		m_bPaused = false;
		if(m_AudioTrack != null) m_AudioTrack.play();
	}

	public void Close() {
		m_bRunning = false;
		if(m_PlayThread != null) {
			try { m_PlayThread.join(500); } catch(InterruptedException e) { }
			m_PlayThread = null;
		}
		if(m_AudioTrack != null) {
			m_AudioTrack.release();
			m_AudioTrack = null;
		}
	}

	// Mixes one frame from every channel and writes it, paced to real time.
	private void PlayLoop() {
		short[] frame = new short[m_nFrameSamples];
		int[] sum = new int[m_nFrameSamples];
		long lNext = System.currentTimeMillis();
		while(m_bRunning) {
			java.util.Arrays.fill(sum, 0);
			synchronized(m_Queue) {
				for(int c = 0; c < MAX_CHANNEL; c++) {
					short[] queue = m_Queue[c];
					int n = Math.min(m_nQueued[c], m_nFrameSamples);
					if(queue == null || n == 0) continue;
					for(int i = 0; i < n; i++) sum[i] += queue[i];
					System.arraycopy(queue, n, queue, 0, m_nQueued[c] - n);
					m_nQueued[c] -= n;
				}
			}
			boolean bSilent = Global.g_bAudioOutputMute || !Global.g_bAudioRender;
			for(int i = 0; i < m_nFrameSamples; i++)
				frame[i] = bSilent ? 0 : (short)Math.max(-32768, Math.min(32767, sum[i] * m_nVolume / 100));
			if(!m_bPaused && m_AudioTrack != null) m_AudioTrack.write(frame, 0, m_nFrameSamples);

			lNext += 20;
			long lWait = lNext - System.currentTimeMillis();
			if(lWait > 0) {
				try { Thread.sleep(lWait); } catch(InterruptedException e) { }
			} else if(lWait < -200) {
				lNext = System.currentTimeMillis();
			}
		}
	}
}
