/*
 * Captures microphone PCM, or takes frames pushed by media playback, encodes each 20 ms frame with
 * the native encoder, and packs three encoded frames into one packet for the global audio socket
 * thread, while also driving a channel volume meter. The constructor picks the sample rate and
 * frame size from the global codec id, sets up the native encoder and echo canceler, and opens the
 * AudioRecord with optional platform effects. StartRecord then launches AudioRecordThread, which
 * reads full frames and hands each to AudioChannelSendProc. SetMediaCapture switches the source
 * between that thread and playback callbacks, and both sources feed the same merge counters.
 * Close, SetUseVBR and the encode step share the encoder under m_EncoderLock.
 */
package com.selvevo.VideoOffice.MediaEngine;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Process;

import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Native;
import com.selvevo.VideoOffice.Network.AVHeader;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.UI.ChannelLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioInputThread {
    public static AudioInputThread m_AudioInputThread = null;
    public ChannelLayout m_ChannelLayout = null;
    /**
     * Stays -1 until SetAudioIndex; AudioChannelSendProc encodes nothing while it is negative.
     */
    public short m_nAudioIndex = -1;
    public boolean m_bShowFPS = false;
    /**
     * Read by onResume to decide whether to restart recording; Close clears it.
     */
    public boolean m_bAudioRecordStart = false;

    private AudioVolumeMeter m_VolumeLevel = new AudioVolumeMeter();

    private MediaPlaybackCallback m_pMediaPlaybackCallback = null;

    private AcousticEchoCanceler m_EchoCanceler = null;
    private NoiseSuppressor m_NoiseSuppressor = null;
    private AutomaticGainControl m_GainControl = null;

    private AudioRecordThread m_AudioRecordThread = null;
    private AudioRecord m_pAudioRecord = null;

    private AVHeader m_AVHeader = new AVHeader(false);

    /**
     * Oscilloscope sample buffer, allocated only by SetOscDisplay and holding one frame of 16-bit
     * samples.
     */
    private short[] m_btMixShortBuffer = null;

    /**
     * One raw PCM frame of g_nEncInBUFSIZE bytes; StartRecord refuses to start while it is null.
     */
    private byte[] m_btRecordBuffer = null;
    private byte[] m_btEncodeBuffer = null;
    private byte[] m_btMergeBuffer = null;

    /**
     * Single-element array that receives the frame volume from Native.encodeAudioData, read
     * afterwards as m_nVolume[0].
     */
    private short[] m_nVolume = new short[1];

    /**
     * True while no record thread is running; StartRecord clears it and the thread sets it again
     * when run() ends.
     */
    private boolean m_bThreadKilled = true;
    private boolean m_bAudioRecord = false;
    private boolean m_bInitAudioEncoder = false;
    private final Object m_EncoderLock = new Object();

    /**
     * Frames per packet; m_nMergeSize is the byte fill of m_btMergeBuffer and m_nMergeIndex the
     * frames already in it.
     */
    private int m_nMergeCount = 3;
    private int m_nMergeSize = 0;
    private int m_nMergeIndex = 0;

    /**
     * Socket handle put into each packet header; while it is zero nothing is merged or sent.
     */
    private int m_nTextSockH = 0;

    /**
     * Timestamp stamped on packets; the record thread refreshes it at the start of each packet,
     * and playback frames overwrite it.
     */
    private long m_dwCurrentTick = 0;

    private boolean m_bOscDisplay = false;

    @SuppressLint("NewApi")
    public AudioInputThread() {
        // Each case sizes one 20 ms frame of 16-bit mono PCM, for example 16000 Hz × 0.02 s × 2
        // bytes = 640, and 8000 Hz gives 320.
        switch (Global.g_nAudioCodec) {
            case 2:
            case 5:
                Global.g_nEncSAMPLERATE = 8000;
                Global.g_nEncInBUFSIZE = 320;
                Global.g_nEncMaxBUFSIZE = 320;
                break;

            case 4:
            case 7:
                Global.g_nEncSAMPLERATE = 32000;
                Global.g_nEncInBUFSIZE = 1280;
                Global.g_nEncMaxBUFSIZE = 1280;
                break;

            case 8:
                Global.g_nEncSAMPLERATE = 48000;
                Global.g_nEncInBUFSIZE = 1920;
                Global.g_nEncMaxBUFSIZE = 1920;
                break;

            case 10:
                Global.g_nEncSAMPLERATE = 24000;
                Global.g_nEncInBUFSIZE = 960;
                Global.g_nEncMaxBUFSIZE = 960;
                break;

            default:
                Global.g_nEncSAMPLERATE = 16000;
                Global.g_nEncInBUFSIZE = 640;
                Global.g_nEncMaxBUFSIZE = 640;
                break;
        }

        // The encoder must be live before any frame arrives, so the flag is raised right after it
        // is initialized.
        Native.initAudioEncoder(Global.g_nAudioCodec, StartupParam.m_bUseAudioVBR, StartupParam.m_nSpeexMaxVBR);
        m_bInitAudioEncoder = true;

        // Three framed entries of at most g_nEncMaxBUFSIZE bytes each fill the merge buffer,
        // because a length byte plus fewer than g_nEncMaxBUFSIZE data bytes never exceeds
        // g_nEncMaxBUFSIZE.
        m_btEncodeBuffer = new byte[Global.g_nEncMaxBUFSIZE + 1];
        m_btMergeBuffer = new byte[Global.g_nEncMaxBUFSIZE * m_nMergeCount];

        int nTailLengthMS = 500;
        // The filter spans 500 ms of samples, for example 16000 × 500 / 1000 = 8000 samples.
        int nFilterLength = (int) (((double) Global.g_nEncSAMPLERATE * (double) nTailLengthMS / 1000.0f));
        // The frame size is given in samples, so 640 bytes become 320 samples.
        Native.initEchoCanceler(Global.g_nEncSAMPLERATE, Global.g_nEncInBUFSIZE / 2, nFilterLength);

        try {
            int minBufSize = AudioRecord.getMinBufferSize(Global.g_nEncSAMPLERATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

            m_pAudioRecord = new AudioRecord(Global.g_nInputStreamType, Global.g_nEncSAMPLERATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufSize);

            // The platform effects attach to the recorder's audio session id, so they can only be
            // created after the AudioRecord exists.
            if (Build.VERSION.SDK_INT >= 16) {
                int nBufSessionId = m_pAudioRecord.getAudioSessionId();

                if (AcousticEchoCanceler.isAvailable()) {
                    m_EchoCanceler = AcousticEchoCanceler.create(nBufSessionId);
                    if (m_EchoCanceler != null) {
                        m_EchoCanceler.setEnabled(Global.g_bUseAndroidAEC);
                        VOALogger.error("AudioInputThread", "AudioInputThread", String.format("EchoCanceler isAvailable: %s (%d)", (m_EchoCanceler.getEnabled()) ? "yes" : "no", nBufSessionId));
                    }
                }

                if (NoiseSuppressor.isAvailable()) {
                    m_NoiseSuppressor = NoiseSuppressor.create(nBufSessionId);
                    if (m_NoiseSuppressor != null) {
                        m_NoiseSuppressor.setEnabled(Global.g_bUseAndroidNS);
                        VOALogger.error("AudioInputThread", "AudioInputThread", String.format("NoiseSuppressor isAvailable: %s (%d)", (m_NoiseSuppressor.getEnabled()) ? "yes" : "no", nBufSessionId));
                    }
                }

                if (AutomaticGainControl.isAvailable()) {
                    m_GainControl = AutomaticGainControl.create(nBufSessionId);
                    if (m_GainControl != null) {
                        m_GainControl.setEnabled(Global.g_bUseAndroidAGC);
                        VOALogger.error("AudioInputThread", "AudioInputThread", String.format("AutomaticGainControl isAvailable: %s (%d)", (m_GainControl.getEnabled()) ? "yes" : "no", nBufSessionId));
                    }
                }
            }

            // Allocated last inside the try, so if creating the recorder throws, the buffer stays
            // null and StartRecord never starts a thread.
            m_btRecordBuffer = new byte[Global.g_nEncInBUFSIZE + 1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void Close() {
        if (StartupParam.m_bDebugMode) {
            VOALogger.info("AudioInputThread", "Close", "Close() called");
        }

        try {
            // Cleared first so that a later onResume cannot restart capture on a recorder that is
            // being released.
            m_bAudioRecordStart = false;

            // Stops the record thread before the effects and the recorder it reads from are
            // released.
            StopRecord();

            if (Build.VERSION.SDK_INT >= 16) {
                if (m_EchoCanceler != null) {
                    if (m_EchoCanceler.getEnabled()) m_EchoCanceler.setEnabled(false);
                    m_EchoCanceler.release();
                    m_EchoCanceler = null;
                }
                if (m_NoiseSuppressor != null) {
                    if (m_NoiseSuppressor.getEnabled()) m_NoiseSuppressor.setEnabled(false);
                    m_NoiseSuppressor.release();
                    m_NoiseSuppressor = null;
                }
                if (m_GainControl != null) {
                    if (m_GainControl.getEnabled()) m_GainControl.setEnabled(false);
                    m_GainControl.release();
                    m_GainControl = null;
                }
            }

            if (m_pAudioRecord != null) {
                // The thread normally stops the recorder on exit; this covers a thread that did
                // not finish within the join timeout.
                if (m_pAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                    m_pAudioRecord.stop();
                }

                m_pAudioRecord.release();
                m_pAudioRecord = null;
            }

            m_btRecordBuffer = null;
            m_btMergeBuffer = null;
            m_btMixShortBuffer = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Kept outside the try so the native encoder and echo canceler close even if releasing the
        // recorder throws. The flag is cleared first, under m_EncoderLock, so AudioChannelSendProc
        // stops calling the encoder.
        synchronized (m_EncoderLock) {
            m_bInitAudioEncoder = false;
            Native.closeAudioEncoder();
        }
        Native.closeEchoCanceler();
    }

    public void onPause() {
        StopRecord();
    }

    public void onResume() {
        // Restarts capture only if it was running before the pause and Close has not run since.
        if (m_bAudioRecordStart) {
            StartRecord();
        }
    }

    public boolean StartRecord() {
        boolean bResult = false;

        // The m_bAudioRecord check keeps a second thread from starting while one is already
        // running.
        if (m_pAudioRecord != null && m_btRecordBuffer != null && !m_bAudioRecord) {
            // Without microphone capture, or in observer mode, the method returns false and leaves
            // everything idle.
            if (Global.g_bMicCapture && !StartupParam.m_bObserverMode) {
                try {
                    m_bThreadKilled = false;
                    m_bAudioRecord = true;

                    m_AudioRecordThread = new AudioRecordThread();
                    m_AudioRecordThread.start();

                    VOALogger.error("AudioInputThread", "StartRecord", "Audio record start !!!");
                    bResult = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bResult;
    }

    public void StopRecord() {
        if (m_bAudioRecord) {
            try {
                // Clearing the flag ends the thread's loop; the join then waits at most 5 seconds
                // for it to finish.
                m_bAudioRecord = false;
                if (m_AudioRecordThread != null) {
                    if (!m_bThreadKilled) {
                        try {
                            m_AudioRecordThread.join(5000);
                        } catch (Exception ex) {

                        }
                    }

                    m_AudioRecordThread = null;
                }

                VOALogger.error("AudioInputThread", "StopRecord", "Audio record stop !!!");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void SetAudioIndex(int nTextSockH, short nAudioIndex) {
        m_nTextSockH = nTextSockH;

        m_nAudioIndex = nAudioIndex;
        // Also published globally so other code can read the index this client sends under.
        Global.g_nMyAudioIndex = m_nAudioIndex;
    }

    public long GetCurrentTick() {
        // Initialized lazily to the current tick the first time it is read while still zero.
        if (m_dwCurrentTick == 0) {
            m_dwCurrentTick = Global.GetTickCount();
        }
        return m_dwCurrentTick;
    }

    @SuppressLint("NewApi")
    public int GetAudioSessionId() {
        // Returns -1 below API 16, where the session id is not queried.
        if (Build.VERSION.SDK_INT >= 16) {
            return m_pAudioRecord.getAudioSessionId();
        }
        return -1;
    }

    @SuppressLint("NewApi")
    public void SetEchoCancelerEnabled(boolean bEnabled) {
        if (Build.VERSION.SDK_INT >= 16) {
            // Each effect setter and getter acts only when the constructor managed to create that
            // effect; otherwise getters report false.
            if (m_EchoCanceler != null && AcousticEchoCanceler.isAvailable()) {
                m_EchoCanceler.setEnabled(bEnabled);
            }
        }
    }

    @SuppressLint("NewApi")
    public boolean GetEchoCancelerEnabled() {
        boolean bResult = false;

        if (Build.VERSION.SDK_INT >= 16) {
            if (m_EchoCanceler != null && AcousticEchoCanceler.isAvailable()) {
                bResult = m_EchoCanceler.getEnabled();
            }
        }
        return bResult;
    }

    @SuppressLint("NewApi")
    public void SetGainControlEnabled(boolean bEnabled) {
        if (Build.VERSION.SDK_INT >= 16) {
            if (m_GainControl != null && AutomaticGainControl.isAvailable()) {
                m_GainControl.setEnabled(bEnabled);
            }
        }
    }

    @SuppressLint("NewApi")
    public boolean GetGainControlEnabled() {
        boolean bResult = false;

        if (Build.VERSION.SDK_INT >= 16) {
            if (m_GainControl != null && AutomaticGainControl.isAvailable()) {
                bResult = m_GainControl.getEnabled();
            }
        }
        return bResult;
    }

    @SuppressLint("NewApi")
    public void SetNoiseSuppressorEnabled(boolean bEnabled) {
        if (Build.VERSION.SDK_INT >= 16) {
            if (m_NoiseSuppressor != null && NoiseSuppressor.isAvailable()) {
                m_NoiseSuppressor.setEnabled(bEnabled);
            }
        }
    }

    @SuppressLint("NewApi")
    public boolean GetNoiseSuppressorEnabled() {
        boolean bResult = false;

        if (Build.VERSION.SDK_INT >= 16) {
            if (m_NoiseSuppressor != null && NoiseSuppressor.isAvailable()) {
                bResult = m_NoiseSuppressor.getEnabled();
            }
        }
        return bResult;
    }

    public boolean AudioChannelSendProc(byte[] btRecordBuffer, int lBufferLen, long dwTick) {
        boolean bResult = false;

        // Returns false only when the encoder is not set up or an exception occurs; the record
        // thread then sleeps 2 ms before reading again.
        if (m_btEncodeBuffer != null && m_bInitAudioEncoder) {
            try {
                // Muted input, missing authority, a partial frame or an unset audio index all skip
                // encoding and drop the meter to zero.
                if (!Global.g_bAudioInputMute && Global.g_bAuthority && (lBufferLen == Global.g_nEncInBUFSIZE) && (m_nAudioIndex >= 0)) {
                    int nReturn = 0;
                    synchronized (m_EncoderLock) {
                        // Checked again under the lock because Close or SetUseVBR may have closed
                        // the encoder after the outer check.
                        if (m_bInitAudioEncoder) {
                            nReturn = Native.encodeAudioData(btRecordBuffer, (short) lBufferLen, m_btEncodeBuffer, m_nVolume);
                        }
                    }

                    // Results of zero or less, and results of g_nEncMaxBUFSIZE or more, are
                    // dropped so that each entry fits the length-byte framing and the merge
                    // buffer.
                    if (nReturn > 0 && nReturn < Global.g_nEncMaxBUFSIZE) {
                        if (m_nTextSockH > 0) {
                            if (Global.g_pSocketAudioThread != null) {
                                // Each frame is stored as a one-byte length followed by the encoded data
                                m_btMergeBuffer[m_nMergeSize] = (byte) nReturn;
                                m_nMergeSize += 1;

                                System.arraycopy(m_btEncodeBuffer, 0, m_btMergeBuffer, m_nMergeSize, nReturn);
                                m_nMergeSize += nReturn;
                                m_nMergeIndex += 1;

                                // On the third frame the packet is sent; the volume and timestamp
                                // come from that third call, and its dwTick is the tick taken when
                                // the packet began.
                                if (m_nMergeIndex == m_nMergeCount) {
                                    m_AVHeader.nTextSockH = m_nTextSockH;
                                    // Scales the 0–100 volume to 16-bit range, for example 50 ×
                                    // 32767 / 100 = 16383.
                                    m_AVHeader.nPeakValue = m_nVolume[0] * 32767 / 100;
                                    m_AVHeader.nDataSize = m_nMergeSize;
                                    // The header index is one-based, so audio index 0 is sent as
                                    // 1.
                                    m_AVHeader.cIndex = (short) (m_nAudioIndex + 1);
                                    m_AVHeader.cPacketCount = (short) m_nMergeIndex;
                                    m_AVHeader.lTimeStamp = dwTick;
                                    m_AVHeader.nCodecSubType = Global.g_nAudioCodec;

                                    Global.g_pSocketAudioThread.SendData(m_btMergeBuffer, m_nMergeSize, m_AVHeader);

                                    if (Global.g_bShowFPS || m_bShowFPS) {
                                        Global.g_ulASendDataSize += (m_nMergeSize + 16);
                                    }

                                    // Resetting both counters starts the next packet at offset
                                    // zero, and the record thread then takes a fresh timestamp.
                                    m_nMergeIndex = 0;
                                    m_nMergeSize = 0;
                                }
                            }

                            if (m_ChannelLayout != null) {
                                m_VolumeLevel.CalculateAudioVolume(m_ChannelLayout, m_nVolume[0]);
                            }

                            if (m_bOscDisplay) {
                                // Decodes the raw little-endian PCM frame into samples for the
                                // oscilloscope; m_btMixShortBuffer holds exactly g_nEncInBUFSIZE /
                                // 2 samples.
                                ByteBuffer.wrap(btRecordBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(m_btMixShortBuffer);
                            }
                        }
                    }
                } else {
                    // The meter is told zero, so it decays instead of freezing at the last level.
                    if (m_ChannelLayout != null) {
                        m_VolumeLevel.CalculateAudioVolume(m_ChannelLayout, 0);
                    }
                }
                // True even when the frame was skipped, so that skipped frames do not trigger the
                // caller's back-off sleep.
                bResult = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        return bResult;
    }

    public void SetVolume(int nVolume) {
        if (m_ChannelLayout != null) {
            m_VolumeLevel.CalculateAudioVolume(m_ChannelLayout, nVolume);
        }
    }

    public void ClearAudioVolume() {
        if (m_ChannelLayout != null) {
            m_VolumeLevel.ClearAudioVolume(m_ChannelLayout);
        }
    }

    public void SetMediaCapture(boolean bStart) {
        // Switching to media capture stops the microphone thread first, so that only playback
        // frames reach the encoder and the merge counters.
        if (bStart) {
            StopRecord();
            if (m_pMediaPlaybackCallback == null) {
                m_pMediaPlaybackCallback = new MediaPlaybackCallback(this);
            }
            if (Global.g_pMediaCapture != null) {
                Global.g_pMediaCapture.setPlaybackCallback(m_pMediaPlaybackCallback);
            }
        } else {
            // The callback is detached before the microphone restarts, so the two sources never
            // feed frames at the same time.
            if (Global.g_pMediaCapture != null) Global.g_pMediaCapture.setPlaybackCallback(null);
            StartRecord();
        }
    }

    public void SetOscDisplay(boolean bOscDisplay) {
        m_bOscDisplay = bOscDisplay;

        if (m_bOscDisplay) {
            if (m_btMixShortBuffer == null) {
                m_btMixShortBuffer = new short[Global.g_nEncInBUFSIZE / 2];
            }
        }
    }

    public short[] GetOscShortBuffer() {
        return m_btMixShortBuffer;
    }

    public void SetUseVBR(boolean bUseVBR) {
        synchronized (m_EncoderLock) {
            // The encoder is re-created only when the setting changes, and the lock keeps
            // AudioChannelSendProc from encoding during the swap.
            if (bUseVBR != StartupParam.m_bUseAudioVBR) {
                m_bInitAudioEncoder = false;
                Native.closeAudioEncoder();

                StartupParam.m_bUseAudioVBR = bUseVBR;
                Native.initAudioEncoder(Global.g_nAudioCodec, StartupParam.m_bUseAudioVBR, StartupParam.m_nSpeexMaxVBR);
                m_bInitAudioEncoder = true;
            }
        }
    }

    class MediaPlaybackCallback implements MediaCapture.PlaybackCallback {
        AudioInputThread m_AudioInputThread = null;

        public MediaPlaybackCallback(AudioInputThread audioInputThread) {
            m_AudioInputThread = audioInputThread;
        }

        @Override
        public void onPlaybackFrame(byte[] data, int length, long dwTick) {
            // Playback supplies its own timestamp, which replaces the tick the record thread would
            // have taken.
            m_dwCurrentTick = dwTick;
            m_AudioInputThread.AudioChannelSendProc(data, length, dwTick);
        }
    }

    class AudioRecordThread extends Thread {
        @Override
        public void run() {
            if (Global.g_bChangeThreadPrioty) {
                // Raised priority helps keep the read loop from falling behind the recorder.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            }

            try {
                if (m_pAudioRecord != null) {
                    m_pAudioRecord.startRecording();
                }

                // The loop also ends when the app is closing globally or the recorder is released.
                while (m_bAudioRecord && m_pAudioRecord != null && !Global.g_bWantClose) {
                    if (m_nMergeIndex == 0) {
                        // The tick is taken only at the start of a packet, set 500 ms back, so all
                        // three frames carry the time of the first one.
                        m_dwCurrentTick = Global.GetTickCount() - 500;
                    }

                    if (m_pAudioRecord != null && m_btRecordBuffer != null) {
                        int lBufferLen = m_pAudioRecord.read(m_btRecordBuffer, 0, Global.g_nEncInBUFSIZE);

                        // Only full frames are encoded; short reads and error codes from read are
                        // ignored.
                        if (m_bAudioRecord && (lBufferLen == Global.g_nEncInBUFSIZE)) {
                            if (!AudioChannelSendProc(m_btRecordBuffer, Global.g_nEncInBUFSIZE, m_dwCurrentTick)) {
                                Utility.Sleep(this, 2);
                            }
                        }
                    } else {
                        break;
                    }
                }

                if (m_pAudioRecord != null) {
                    // Stops the recorder here so that Close finds it already stopped when the
                    // thread finishes in time.
                    synchronized (m_pAudioRecord) {
                        m_pAudioRecord.stop();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Set after the stop even if an exception occurred, so StopRecord can tell the thread
            // has finished.
            m_bThreadKilled = true;
            if (StartupParam.m_bDebugMode) {
                VOALogger.info("AudioRecordThread", "Thread", "Terminated...");
            }
        }
    }
}
