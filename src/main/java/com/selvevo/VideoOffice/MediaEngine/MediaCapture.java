/*
 * Plays a media file as though it were a capture source. One thread decodes the first usable audio
 * track and another decodes the first video track, each using MediaExtractor and MediaCodec, and
 * the decoded data goes to the registered callbacks. StartCapture creates a fresh AudioTiming,
 * then the video engine (which opens its decoder at once) and the audio engine, and starts both
 * threads; StopCapture flags the threads, interrupts them and drops them. The audio thread
 * downmixes to mono, resamples through Native when the rates differ, cuts the result into fixed
 * frames for PlaybackCallback and publishes its clock in AudioTiming. The video thread paces each
 * frame against that clock, copies it out for PreviewCallback, and at end of stream posts to
 * m_hRestartMedia, which stops and restarts on the same path so the file loops.
 */
package com.selvevo.VideoOffice.MediaEngine;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Native;
import com.selvevo.VideoOffice.StartupParam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MediaCapture {
    /**
     * Size in bytes (32768) of the mono, resample-input and resample-output buffers, each
     * allocated one byte larger; the two scratch copies use 64 KiB plus one.
     */
    public static final int MAX_AUDIO_BUFF = 1024 * 32;

    /**
     * Engine state values. Both engines start in state 0, and the threads test only for
     * MEDIA_ENGINE_STOP, which stopEngine stores to end their loops.
     */
    public static final int MEDIA_ENGINE_NEW = 0;
    public static final int MEDIA_ENDINE_PAUSE = 2;
    public static final int MEDIA_ENGINE_PLAY = 1;
    public static final int MEDIA_ENGINE_STOP = 3;
    private static final String TAG = "MediaCapture";
    private VideoMediaEngine m_VideoPlayer=null;
    private AudioMediaEngine m_AudioPlayer=null;
    /**
     * Shared clock and error flag between the two engine threads. It is replaced on every
     * StartCapture, so each run begins with realUs at 0 and the flag cleared.
     */
    private AudioTiming m_AudioTiming=null;
    private String m_strSource=null;
    private PreviewCallback m_PreviewCallback=null;
    private PlaybackCallback m_PlaybackCallback=null;
    /**
     * Updated in place by the video thread, first from the track format and later from the
     * decoder's output format. Callers of GetCaptureSize hold this same Point and see those
     * changes.
     */
    private Point m_CaptureSize=new Point(640, 480);
    /**
     * Color format reported to callers. It stays 0 until the video decoder reports its output
     * format, and it is set back to 0 for formats that the video thread's switch does not list.
     */
    private int m_nColorFormat = 0;
    /**
     * The Handler(Callback) constructor binds to the Looper of the thread that builds this object.
     * A restart posted by the video thread at end of stream therefore runs StopCapture and
     * StartCapture on that thread, replaying m_strSource.
     */
    public Handler m_hRestartMedia = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message message) {
            MediaCapture.this.StopCapture();
            MediaCapture.this.StartCapture(MediaCapture.this.m_strSource);
            return true;
        }
    });

    public MediaCapture() {
        this.m_VideoPlayer = null;
        this.m_AudioPlayer = null;
    }

    /**
     * Read by the video thread for every frame it keeps. With null, frames are still decoded and
     * paced, then discarded.
     */
    public void setPreviewCallback(PreviewCallback pcb) {
        m_PreviewCallback = pcb;
    }

    /**
     * Read by the audio thread for every complete audio frame. With null, frames are still sliced
     * from the staging buffer and discarded.
     */
    public void setPlaybackCallback(PlaybackCallback pcb) {
        m_PlaybackCallback = pcb;
    }

    /**
     * Returns the live Point, not a copy; before the first StartCapture it holds 640x480.
     */
    public Point GetCaptureSize()
    {
        return m_CaptureSize;
    }

    public int GetPreviewFormat()
    {
        return m_nColorFormat;
    }

    /**
     * Same effect as StopCapture, plus a log line in debug mode.
     */
    public void Close() {
        if (StartupParam.m_bDebugMode) {
            VOALogger.info("MediaCapture", "Close", "Close() called");
        }
        this.StopCapture();
    }

    /**
     * The video engine's constructor opens the file and configures its decoder on the calling
     * thread, so m_CaptureSize holds the track size once this returns. The audio engine opens its
     * own extractor only inside its thread.
     */
    public void StartCapture(String strMediaFilePath) {
        this.m_strSource = strMediaFilePath;
        // The video engine reports configuration errors through the timing object while being constructed
        this.m_AudioTiming = new AudioTiming();
        this.m_VideoPlayer = new VideoMediaEngine(this.m_strSource);
        this.m_AudioPlayer = new AudioMediaEngine(this.m_strSource);
        // The threads start back to back and neither waits for the other. Until the audio thread
        // publishes realUs, the video thread paces frames by its own start time.
        this.m_VideoPlayer.start();
        this.m_AudioPlayer.start();
    }

    /**
     * Returns at once when either engine is missing, so a second call, or a call before
     * StartCapture, does nothing. The threads are not joined: each gets its stop flag, an
     * interrupt and up to 500 ms of the caller's time in which to leave its loop and release its
     * codec.
     */
    public void StopCapture() {
        if (this.m_VideoPlayer == null || this.m_AudioPlayer == null) {
            return;
        }
        // The stop states are stored before the interrupts, so a loop caught between its checks
        // still sees the stop state on its next pass.
        this.m_VideoPlayer.stopEngine();
        this.m_AudioPlayer.stopEngine();
        // The interrupt also wakes the video thread from a pacing sleep. That InterruptedException
        // is caught inside the loop, and the next pass then finds the stop state.
        if (this.m_VideoPlayer.isAlive()) {
            this.m_VideoPlayer.interrupt();
            try {
                // This sleep blocks the caller, so a full stop can take about a second.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        }
        this.m_VideoPlayer = null;
        if (this.m_AudioPlayer.isAlive()) {
            this.m_AudioPlayer.interrupt();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                {
                    // If the caller's own wait is interrupted, the audio thread is interrupted
                    // again instead of the delay running out.
                    this.m_AudioPlayer.interrupt();
                }
            }
        }

        this.m_AudioPlayer = null;
    }

    /**
     * buffer holds 16-bit little-endian mono PCM, and only its first size bytes are valid. It is
     * the audio engine's reused staging array, shifted as soon as the call returns. time_stamp is
     * the Global.GetTickCount value taken when the decoded chunk arrived, and every slice cut from
     * that chunk shares it.
     */
    public interface PlaybackCallback {
        void onPlaybackFrame(byte[] buffer, int size, long time_stamp);
    }

    /**
     * buffer is one of the video engine's reused 1280x720x4 arrays and is overwritten by the next
     * frame. size is the decoder's byte count for the frame; width and height come from the latest
     * format.
     */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] buffer, int size, int width, int height, long time_stamp);
    }

    /**
     * startMs is the wall-clock time at which audio playback started. realUs is that time in
     * microseconds plus the presentation time of the newest audio sample read, so both threads
     * compare on one timeline. realUs and v_config_error are read and written while holding this
     * instance's lock.
     */
    private class AudioTiming {
        long startMs;
        long realUs;
        boolean v_config_error;

        public AudioTiming() {
            this.startMs = 0;
            this.realUs = 0;
            this.v_config_error = false;
        }
    }

    /**
     * Decodes the audio track on its own thread, writes to an AudioTrack and slices mono PCM into
     * fixed frames for PlaybackCallback. The codec, track, extractor and buffers are all created
     * and released inside run.
     */
    private class AudioMediaEngine extends Thread {
        MediaFormat m_AudioFormat;
        MediaCodec m_AudioDecoder;
        ByteBuffer[] m_btAudioInputBuffers;
        ByteBuffer[] m_btAudioOutputBuffers;
        MediaExtractor m_AudioExtractor;
        AudioTrack m_AudioTrack;
        String m_strFilePath;
        /**
         * m_nMediaSAMPLERATE follows the decoder's output rate and m_nEncodeSAMPLERATE is the rate
         * that frames must have; resampling happens only when they differ.
         */
        int m_nMediaSAMPLERATE;
        int m_nEncodeSAMPLERATE;
        int m_nBUFSIZE;
        int m_nChannel;
        byte[] m_btMonoByteBuffer;
        byte[] m_btPrcsBuffer0;
        byte[] m_btPrcsBuffer1;
        /**
         * Bytes queued in m_btPrcsBuffer0 that are waiting for a full m_nBUFSIZE frame;
         * m_nResampleLen counts the same for m_btResampleBuffer0.
         */
        int m_nBufferLen;
        long m_dwCurrentTick;
        byte[] m_btResampleBuffer0;
        byte[] m_btResampleBuffer1;
        byte[] m_btResampleByteBuffer;
        /**
         * Both are set on each output format change: m_nResampleUnit is the input byte count per
         * resample call, and m_nResampleOutSize is the exact byte count that call must return for
         * its output to be kept.
         */
        int m_nResampleOutSize;
        int m_nResampleUnit;
        int m_nResampleLen;
        int m_AudioState;
        int m_nAudioTrackNum;

        public AudioMediaEngine(String filename) {
            this.m_nMediaSAMPLERATE = 16000;
            this.m_nEncodeSAMPLERATE = 16000;
            this.m_nBUFSIZE = 640;
            this.m_nChannel = 2;
            this.m_btMonoByteBuffer = null;
            this.m_btPrcsBuffer0 = null;
            this.m_btPrcsBuffer1 = null;
            this.m_nBufferLen = 0;
            this.m_dwCurrentTick = 0;
            this.m_btResampleBuffer0 = null;
            this.m_btResampleBuffer1 = null;
            this.m_btResampleByteBuffer = null;
            this.m_nResampleOutSize = 0;
            this.m_nResampleUnit = 0;
            this.m_nResampleLen = 0;
            this.m_nAudioTrackNum = 0;
            this.m_strFilePath = filename;
            this.m_AudioState = 0;
            // Every case keeps a frame at 20 ms of 16-bit mono, since the size is rate / 50
            // samples × 2 bytes. For example, 8000 Hz gives 160 samples (320 bytes) and 48000 Hz
            // gives 960 samples (1920 bytes).
            switch (Global.g_nAudioCodec) {
                case 2:
                case 5: {
                    this.m_nEncodeSAMPLERATE = 8000;
                    this.m_nBUFSIZE = 320;
                    break;
                }
                case 4: {
                    this.m_nEncodeSAMPLERATE = 32000;
                    this.m_nBUFSIZE = 1280;
                    break;
                }
                case 7:
                case 10: {
                    this.m_nEncodeSAMPLERATE = 24000;
                    this.m_nBUFSIZE = 960;
                    break;
                }
                case 8: {
                    this.m_nEncodeSAMPLERATE = 48000;
                    this.m_nBUFSIZE = 1920;
                    break;
                }
                default: {
                    this.m_nEncodeSAMPLERATE = 16000;
                    this.m_nBUFSIZE = 640;
                    break;
                }
            }
        }

        /**
         * Only stores the stop state. The thread notices it at the top of its next pass and then
         * releases everything itself.
         */
        public void stopEngine() {
            synchronized (this) {
                this.m_AudioState = MediaCapture.MEDIA_ENGINE_STOP;
            }
        }

        @SuppressLint(value = {"NewApi"})
        @Override
        public void run() {
            // For android.os.Process, lower values mean higher priority; the video thread uses -19
            // and so is scheduled above this one.
            android.os.Process.setThreadPriority(-8);
            this.m_AudioExtractor = new MediaExtractor();
            try {
                // A failed setDataSource is only printed, and the thread goes on to scan the
                // tracks.
                this.m_AudioExtractor.setDataSource(this.m_strFilePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            int numTracks = this.m_AudioExtractor.getTrackCount();
            // Takes the first audio track whose decoder is both created and configured. If either
            // step throws, any created decoder is released and the scan moves on to later audio
            // tracks.
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat trackFormat = this.m_AudioExtractor.getTrackFormat(i);
                String mime = trackFormat.getString("mime");
                if (mime.startsWith("audio/")) {
                    try {
                        this.m_nAudioTrackNum = i;
                        this.m_AudioFormat = trackFormat;
                        this.m_AudioDecoder = MediaCodec.createDecoderByType(mime);
                        {
                            Log.d("MediaCapture", "AudioEngine: Created audio decoder, mime=" + mime);
                            this.m_AudioDecoder.configure(trackFormat, null, null, 0);
                            break;
                        }
                    } catch (Exception ex) {
                        if (this.m_AudioDecoder != null) {
                            this.m_AudioDecoder.release();
                            this.m_AudioDecoder = null;
                        }
                    }
                }
            }

            // With no decoder, the thread logs, releases the extractor and ends, so output is
            // video only; the video engine's error flag is then never consumed here.
            if (this.m_AudioDecoder != null) {
                try {
                    // m_btPrcsBuffer0 and m_btResampleBuffer0 accumulate data. The matching
                    // ...Buffer1 arrays are scratch space used to move each leftover back to
                    // offset 0.
                    this.m_btPrcsBuffer0 = new byte[MediaCapture.MAX_AUDIO_BUFF + 1];
                    this.m_btPrcsBuffer1 = new byte[1024 * 64 + 1];
                    this.m_btResampleBuffer0 = new byte[MediaCapture.MAX_AUDIO_BUFF + 1];
                    this.m_btResampleBuffer1 = new byte[1024 * 64 + 1];
                    this.m_btResampleByteBuffer = new byte[MediaCapture.MAX_AUDIO_BUFF + 1];
                    this.m_btMonoByteBuffer = new byte[MediaCapture.MAX_AUDIO_BUFF + 1];
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.m_AudioDecoder.start();
                this.m_AudioExtractor.selectTrack(this.m_nAudioTrackNum);
                // Below API 21, codec buffers are reached through these cached arrays, which are
                // refreshed on output-buffers-changed; from API 21 on, each index is looked up
                // directly.
                if (Build.VERSION.SDK_INT < 21) {
                    this.m_btAudioInputBuffers = this.m_AudioDecoder.getInputBuffers();
                    this.m_btAudioOutputBuffers = this.m_AudioDecoder.getOutputBuffers();
                }

                // The track is created at the file's own rate and mono 16-bit; setPlaybackRate
                // moves it to the encode rate once the decoder reports its format.
                int initSampleRate = this.m_AudioFormat.getInteger("sample-rate");
                int initSize = AudioTrack.getMinBufferSize(initSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                this.m_AudioTrack = new AudioTrack(Global.g_nOutputStreamType, initSampleRate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, initSize, AudioTrack.MODE_STREAM);
                Log.i("MediaCapture", "AudioEngine: Create AudioTrack, sample rate =" + initSampleRate + "; size = " + initSize);
                MediaCodec.BufferInfo aud_buf_info = new MediaCodec.BufferInfo();
                boolean isAudEOS = false;
                // startMs is set just before play, so the shared clock counts from the moment
                // output begins.
                MediaCapture.this.m_AudioTiming.startMs = System.currentTimeMillis();
                this.m_AudioTrack.play();
                // Reaching end of stream does not end this loop. It ends on stopEngine, an
                // interrupt, or the video engine's configuration error.
                while (!Thread.interrupted()) {
                    long presentationTimeUs = 0;
                    synchronized (this) {
                        if (this.m_AudioState == MediaCapture.MEDIA_ENGINE_STOP) {
                            break;
                        }
                    }

                    this.m_AudioExtractor.selectTrack(this.m_nAudioTrackNum);
                    // MediaCodec timeouts are in microseconds: 1 ms to get an input buffer and 10
                    // ms for output. Short waits keep the loop cycling back to the stop and error
                    // checks.
                    int inAudIdx = this.m_AudioDecoder.dequeueInputBuffer(1000);
                    if (inAudIdx >= 0) {
                        ByteBuffer dstAudBuf;
                        if (Build.VERSION.SDK_INT < 21) {
                            dstAudBuf = this.m_btAudioInputBuffers[inAudIdx];
                        } else {
                            dstAudBuf = this.m_AudioDecoder.getInputBuffer(inAudIdx);
                        }

                        // A negative size means the track has no more samples; an empty buffer
                        // carrying flag 4 (end of stream) is then queued in its place.
                        int audSampleSize = this.m_AudioExtractor.readSampleData(dstAudBuf, 0);
                        if (audSampleSize < 0) {
                            isAudEOS = true;
                            audSampleSize = 0;
                        } else {
                            presentationTimeUs = this.m_AudioExtractor.getSampleTime();
                            // realUs follows the latest sample handed to the decoder, not what has
                            // been played, so it leads the audible sound by the decode and track
                            // latency.
                            synchronized (MediaCapture.this.m_AudioTiming) {
                                MediaCapture.this.m_AudioTiming.realUs = MediaCapture.this.m_AudioTiming.startMs * 1000 + presentationTimeUs;
                            }
                        }

                        int inputFlags = isAudEOS ? 4 : 0;
                        this.m_AudioDecoder.queueInputBuffer(inAudIdx, 0, audSampleSize, presentationTimeUs, inputFlags);
                        if (!isAudEOS) {
                            this.m_AudioExtractor.advance();
                        }
                    }

                    int resAudio = this.m_AudioDecoder.dequeueOutputBuffer(aud_buf_info, 10000);
                    if (resAudio >= 0) {
                        ByteBuffer outAudBuffer;
                        int outAudBufIdx = resAudio;
                        if (Build.VERSION.SDK_INT < 21) {
                            outAudBuffer = this.m_btAudioOutputBuffers[outAudBufIdx];
                        } else {
                            outAudBuffer = this.m_AudioDecoder.getOutputBuffer(outAudBufIdx);
                        }

                        try {
                            // The chunk is copied out so the codec buffer can be returned whatever
                            // happens below. Any exception in processing is printed, and the
                            // buffer is still released afterwards.
                            byte[] chunk = new byte[aud_buf_info.size];
                            outAudBuffer.get(chunk);
                            outAudBuffer.clear();
                            if (chunk.length > 0) {
                                short[] btMonoShortBuffer = null;
                                short[] btOrgShortBuffer = null;
                                byte[] btMonoByteBuffer = null;
                                int nBufferLen = chunk.length;
                                // nSamples counts 16-bit values across all channels. For example,
                                // a 4096-byte stereo chunk holds 2048 values, or 1024 frames. That
                                // yields 1024 mono samples, which is 2048 bytes, matching
                                // the nBufferLen set below.
                                int nSamples = nBufferLen / 2;
                                float fGain = 1.0F;
                                // m_nChannel starts at 2 and is replaced by the decoder's channel
                                // count on a format change. Mono output skips the downmix and uses
                                // the chunk as it is.
                                if (this.m_nChannel >= 2) {
                                    // Downmix to mono by taking the larger of the first two channel samples
                                    btMonoShortBuffer = new short[nSamples / this.m_nChannel];
                                    btOrgShortBuffer = new short[nBufferLen / 2];
                                    // Samples are read as signed little-endian 16-bit values.
                                    ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(btOrgShortBuffer);
                                    if (btMonoShortBuffer != null) {
                                        int j = 0;
                                        // Frame i starts at index i × m_nChannel, and only its
                                        // first two values are compared, so any further channels
                                        // are ignored. For example, -500 and 300 give 300, because
                                        // the larger signed value wins.
                                        for (int i = 0; i < nSamples / this.m_nChannel; ++i) {
                                            int nLPeek= btOrgShortBuffer[j];
                                            int nRPeek = btOrgShortBuffer[j + 1];
                                            if (fGain != 1) {
                                                nLPeek= ((int)(nLPeek * fGain));
                                                if (nLPeek < -32768) {
                                                    nLPeek = -32768;
                                                }
                                                else if (nLPeek > 32767) {
                                                    nLPeek = 32767;
                                                }
                                                nRPeek = ((int)(nRPeek * fGain));
                                                if (nRPeek < -32768) {
                                                    nRPeek = -32768;
                                                }
                                                else if (nRPeek > 32767) {
                                                    nRPeek = 32767;
                                                }
                                            }

                                            btMonoShortBuffer[i] = ((short)(nLPeek > nRPeek ? nLPeek : nRPeek));
                                            j += this.m_nChannel;
                                        }

                                        btMonoByteBuffer = this.m_btMonoByteBuffer;
                                        // The mono result goes into the reused m_btMonoByteBuffer,
                                        // and nBufferLen then counts its bytes.
                                        ByteBuffer.wrap(btMonoByteBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(btMonoShortBuffer);
                                        nBufferLen = (nSamples / this.m_nChannel) * 2;
                                    }
                                }
                                else {
                                    btMonoByteBuffer = chunk;
                                }

                                // Input builds up in m_btResampleBuffer0. Once a full unit is
                                // there, one unit is converted per decoded chunk and the leftover
                                // is moved to the front. Until a unit is complete, nothing reaches
                                // the frame stage.
                                if (this.m_nMediaSAMPLERATE != this.m_nEncodeSAMPLERATE && btMonoByteBuffer != null && nBufferLen > 0 && this.m_btResampleBuffer0 != null && this.m_btResampleBuffer1 != null) {
                                    System.arraycopy(btMonoByteBuffer, 0, this.m_btResampleBuffer0, this.m_nResampleLen, nBufferLen);
                                    this.m_nResampleLen += nBufferLen;
                                    if (this.m_nResampleLen / this.m_nResampleUnit > 0) {
                                        int lLength = Math.min(this.m_nResampleUnit, this.m_nResampleLen);
                                        nBufferLen = Native.resampleAudio(this.m_btResampleBuffer0, lLength, this.m_nMediaSAMPLERATE, this.m_btResampleByteBuffer, this.m_btResampleByteBuffer.length, this.m_nEncodeSAMPLERATE);
                                        // Output of any other length is dropped for this pass, but
                                        // its input is still consumed below.
                                        if (nBufferLen == this.m_nResampleOutSize) {
                                            btMonoByteBuffer = this.m_btResampleByteBuffer;
                                        }
                                        else {
                                            btMonoByteBuffer = null;
                                        }

                                        // The copy out and back through the scratch buffer keeps
                                        // the unread remainder at offset 0. For example, 20000
                                        // bytes held with a 14400-byte unit leave 5600 bytes.
                                        System.arraycopy(this.m_btResampleBuffer0, lLength, this.m_btResampleBuffer1, 0, this.m_nResampleLen - lLength);
                                        System.arraycopy(this.m_btResampleBuffer1, 0, this.m_btResampleBuffer0, 0, this.m_nResampleLen - lLength);
                                        this.m_nResampleLen -= lLength;
                                    }
                                    else {
                                        btMonoByteBuffer = null;
                                    }
                                }

                                // Data is appended to m_btPrcsBuffer0 and cut into m_nBUFSIZE
                                // pieces for the callback. For example, 4800 bytes with a 640-byte
                                // frame give seven frames (4480 bytes) and keep 320 bytes for the
                                // next chunk.
                                if (btMonoByteBuffer != null && nBufferLen > 0 && this.m_btPrcsBuffer0 != null && this.m_btPrcsBuffer1 != null) {
                                    this.m_dwCurrentTick = Global.GetTickCount();
                                    System.arraycopy(btMonoByteBuffer, 0, this.m_btPrcsBuffer0, this.m_nBufferLen, nBufferLen);
                                    this.m_nBufferLen += nBufferLen;
                                    while ((this.m_nBufferLen / this.m_nBUFSIZE) > 0) {
                                        int lLength = Math.min(this.m_nBUFSIZE, this.m_nBufferLen);
                                        if (MediaCapture.this.m_PlaybackCallback != null) {
                                            MediaCapture.this.m_PlaybackCallback.onPlaybackFrame(this.m_btPrcsBuffer0, lLength, this.m_dwCurrentTick);
                                        }

                                        System.arraycopy(this.m_btPrcsBuffer0, lLength, this.m_btPrcsBuffer1, 0, this.m_nBufferLen - lLength);
                                        System.arraycopy(this.m_btPrcsBuffer1, 0, this.m_btPrcsBuffer0, 0, this.m_nBufferLen - lLength);
                                        this.m_nBufferLen -= lLength;
                                    }

                                    // The source is zeroed before the write, so the AudioTrack
                                    // plays silence and the decoded audio reaches only
                                    // PlaybackCallback. The blocking stream write still ties this
                                    // loop to the track's playback speed.
                                    for (int i = 0; i < btMonoByteBuffer.length; ++i) {
                                        btMonoByteBuffer[i] = 0;
                                    }

                                    this.m_AudioTrack.write(btMonoByteBuffer, 0, nBufferLen);
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The output buffer is returned without rendering, since the decoder was
                        // configured with no surface.
                        this.m_AudioDecoder.releaseOutputBuffer(outAudBufIdx, false);
                        if ((aud_buf_info.flags & 4) != 0) {
                            isAudEOS = true;
                        }
                    }
                    else if (resAudio == -3) {
                        // Only the pre-21 path caches arrays, so only that path needs refreshing.
                        if (Build.VERSION.SDK_INT < 21) {
                            this.m_btAudioOutputBuffers = this.m_AudioDecoder.getOutputBuffers();
                        }

                        Log.i("MediaCapture", "AudioEngine: Output buffer changed, get output buffer");
                    }
                    else if (resAudio == -2) {
                        // The decoder's output rate and channel count replace the defaults, and
                        // the resample sizes are derived from them.
                        MediaFormat oformat = this.m_AudioDecoder.getOutputFormat();
                        this.m_nMediaSAMPLERATE = oformat.getInteger("sample-rate");
                        // The unit is 0.3 × rate bytes rounded to even, which is 150 ms of 16-bit
                        // mono; at 44100 Hz, 4410 × 3 + 1 = 13231, cleared to 13230. The output
                        // size is the same span at the encode rate: from 48000 Hz to 16000 Hz the
                        // unit is 14400 bytes, and (7200 × 16000 / 48000) × 2 = 4800 bytes.
                        this.m_nResampleUnit = ((this.m_nMediaSAMPLERATE / 10) * 3 + 1) & ~1;
                        this.m_nResampleOutSize = (this.m_nResampleUnit / 2) * this.m_nEncodeSAMPLERATE / this.m_nMediaSAMPLERATE * 2;
                        this.m_nChannel = oformat.getInteger("channel-count");
                        // Sets the track to the rate of the data it receives after resampling.
                        this.m_AudioTrack.setPlaybackRate(this.m_nEncodeSAMPLERATE);
                        Log.e("MediaCapture", "AudioEngine: New Format: " + oformat);
                    }

                    // Set by the video engine when its decoder failed to configure. The flag is
                    // cleared so it is consumed once, and this thread stops at once.
                    synchronized (MediaCapture.this.m_AudioTiming) {
                        if (MediaCapture.this.m_AudioTiming.v_config_error) {
                            MediaCapture.this.m_AudioTiming.v_config_error = false;
                            Log.e("MediaCapture", "AudioEngine stopped because the video engine configuration failed!");
                            break;
                        }
                    }
                }

                // Codec and track are stopped before they are released, then the extractor is
                // released. The arrays are dropped so a finished engine holds no large buffers.
                this.m_AudioDecoder.stop();
                this.m_AudioTrack.stop();
                this.m_AudioTrack.release();
                this.m_AudioDecoder.release();
                this.m_AudioExtractor.release();
                this.m_btPrcsBuffer0 = null;
                this.m_btPrcsBuffer1 = null;
                this.m_btResampleBuffer0 = null;
                this.m_btResampleBuffer1 = null;
                this.m_btResampleByteBuffer = null;
                this.m_btMonoByteBuffer = null;
                return;
            }

            Log.e("MediaCapture", "AudioEngine: Can\'t find audio info!");
            this.m_AudioExtractor.release();
        }
    }

    /**
     * Decodes the video track. Its decoder is set up in the constructor on the caller's thread,
     * and run drives the decode loop and frame delivery.
     */
    private class VideoMediaEngine extends Thread {
        ByteBuffer[] m_btVideoInputBuffers;
        ByteBuffer[] m_btVideoOutputBuffers;
        MediaCodec m_VideoDecoder;
        MediaExtractor m_VideoExtractor;
        /**
         * m_btInArray receives each decoded frame and m_btOutArray receives converted tiled
         * frames; each is 1280 × 720 × 4 = 3,686,400 bytes.
         */
        byte[] m_btInArray;
        byte[] m_btOutArray;
        String m_strFilePath;
        int m_nVideoState;
        /**
         * Chooses whether a frame is converted. Unlike m_nColorFormat, it keeps the tiled vendor
         * value, so frames in that format reach the Native conversion.
         */
        int m_nPixelFormat;
        long m_dwCurrentTick;

        public VideoMediaEngine(String filename) {
            this.m_btInArray = null;
            this.m_btOutArray = null;
            this.m_strFilePath = null;
            this.m_nPixelFormat = 0;
            this.m_dwCurrentTick = 0;
            this.m_strFilePath = filename;
            this.m_btInArray = new byte[1280 * 720 * 4];
            this.m_btOutArray = new byte[1280 * 720 * 4];
            // prepareEngine fills m_CaptureSize and leaves m_VideoDecoder null when the video
            // track fails to configure or none exists; run checks for that.
            this.prepareEngine();
            this.m_nVideoState = 0;
        }

        /**
         * Besides storing the stop state, drops the frame arrays; the loop skips copying once
         * m_btOutArray is null.
         */
        public void stopEngine() {
            synchronized (this) {
                this.m_nVideoState = MediaCapture.MEDIA_ENGINE_STOP;
            }
            this.m_btInArray = null;
            this.m_btOutArray = null;
        }

        @SuppressLint(value = {"NewApi"})
        private void prepareEngine() {
            this.m_VideoExtractor = new MediaExtractor();
            try {
                this.m_VideoExtractor.setDataSource(this.m_strFilePath);
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }

            // Only the first video track is tried, because the loop breaks after it whether
            // configuration succeeded or not. On failure the decoder is null and the audio engine
            // is told through v_config_error.
            int numTracks = this.m_VideoExtractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat trackFormat = this.m_VideoExtractor.getTrackFormat(i);
                String mime = trackFormat.getString("mime");
                if (mime.startsWith("video/")) {
                    try {
                        this.m_VideoExtractor.selectTrack(i);
                        this.m_VideoDecoder = MediaCodec.createDecoderByType(mime);
                        this.m_VideoDecoder.configure(trackFormat, null, null, 0);
                        // The track's dimensions become the capture size at once, before any frame
                        // is decoded.
                        MediaCapture.this.m_CaptureSize.x= trackFormat.getInteger("width");
                        MediaCapture.this.m_CaptureSize.y= trackFormat.getInteger("height");
                    }
                    catch (Exception ex) {
                        Log.e("MediaCapture", "Decoder configuration error!");
                        if (this.m_VideoDecoder != null) {
                            this.m_VideoDecoder.release();
                            this.m_VideoDecoder = null;
                        }
                        MediaCapture.this.m_AudioTiming.v_config_error = true;
                    }

                    break;
                }
            }
        }

        @SuppressLint(value = {"NewApi"})
        @Override
        public void run() {
            android.os.Process.setThreadPriority(-19);
            // Covers both a file with no video track and a failed configure. In the first case no
            // error flag is set, so audio keeps playing, and no restart is ever posted.
            if (this.m_VideoDecoder == null) {
                Log.e("MediaCapture", "VideoEngine: Can\'t find video info!");
                this.m_VideoExtractor.release();
                return;
            }

            this.m_VideoDecoder.start();
            if (Build.VERSION.SDK_INT < 21) {
                this.m_btVideoInputBuffers = this.m_VideoDecoder.getInputBuffers();
                this.m_btVideoOutputBuffers = this.m_VideoDecoder.getOutputBuffers();
            }

            MediaCodec.BufferInfo vid_buf_info = new MediaCodec.BufferInfo();
            boolean   isVidEOS = false;
            // Output wait in microseconds: 10 ms at first, 800 µs right after a dropped frame so
            // the next one is fetched quickly, and 5 ms after a delivered frame.
            int waitTime = 10000;
            long videoStartMs = System.currentTimeMillis();
            while (!Thread.interrupted()) {
                if (this.m_nVideoState == MediaCapture.MEDIA_ENGINE_STOP) {
                    break;
                }

                // Once the end-of-stream buffer has been queued, the loop only drains output.
                if (!isVidEOS) {
                    int inIdx = this.m_VideoDecoder.dequeueInputBuffer(10000);
                    if (inIdx >= 0) {
                        ByteBuffer dstVidBuf;
                        if (Build.VERSION.SDK_INT < 21) {
                            dstVidBuf = this.m_btVideoInputBuffers[inIdx];
                        }
                        else {
                            dstVidBuf = this.m_VideoDecoder.getInputBuffer(inIdx);
                        }

                        int sampleSize = this.m_VideoExtractor.readSampleData(dstVidBuf, 0);
                        if (sampleSize < 0) {
                            Log.d("MediaCapture", "VideoEngine: InputBuffer BUFFER_FLAG_END_OF_STREAM");
                            // Flag 4 is BUFFER_FLAG_END_OF_STREAM; the empty buffer lets the
                            // decoder flush the frames it still holds.
                            this.m_VideoDecoder.queueInputBuffer(inIdx, 0, 0, 0, 4);
                            isVidEOS = true;
                        }
                        else {
                            this.m_VideoDecoder.queueInputBuffer(inIdx, 0, sampleSize, this.m_VideoExtractor.getSampleTime(), 0);
                            this.m_VideoExtractor.advance();
                        }
                    }
                }

                int outIdx = this.m_VideoDecoder.dequeueOutputBuffer(vid_buf_info, waitTime);
                // The negative values are MediaCodec info codes: -3 means output buffers changed,
                // -2 output format changed and -1 try again later. Any other value is a decoded
                // frame's index.
                switch(outIdx) {
                    case -3: {
                        Log.d("MediaCapture", "VideoEngine: INFO_OUTPUT_BUFFERS_CHANGED");
                        if (Build.VERSION.SDK_INT < 21) {
                            this.m_btVideoOutputBuffers = this.m_VideoDecoder.getOutputBuffers();
                        }

                        break;
                    }
                    case -2: {
                        MediaFormat oformat = this.m_VideoDecoder.getOutputFormat();
                        if (oformat != null) {
                            Log.e("MediaCapture", "VideoEngine: New Format: " + oformat);
                            MediaCapture.this.m_nColorFormat = oformat.getInteger("color-format");
                            this.m_nPixelFormat = MediaCapture.this.m_nColorFormat;
                            // The output dimensions replace those read from the track format.
                            MediaCapture.this.m_CaptureSize.x = oformat.getInteger("width");
                            MediaCapture.this.m_CaptureSize.y = oformat.getInteger("height");
                            // Normalizes the reported format. The vendor semi-planar variants are
                            // presented as COLOR_FormatYUV420SemiPlanar. The tiled variant is
                            // presented as 19, with m_nPixelFormat left tiled so its frames get
                            // converted. Unlisted formats are reported as 0.
                            switch (MediaCapture.this.m_nColorFormat) {
                                case 19: {
                                    Log.e("MediaCapture", "Color Format: COLOR_FormatYUV420Planar");
                                    break;
                                }
                                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: {
                                    Log.e("MediaCapture", "Color Format: COLOR_FormatYUV420SemiPlanar");
                                    break;
                                }
                                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar: {
                                    Log.e("MediaCapture", "Color Format: COLOR_FormatYUV420PackedSemiPlanar");
                                    break;
                                }
                                case 2141391872: {
                                    Log.e("MediaCapture", "Color Format: OMX_QCOM_COLOR_FormatYVU420SemiPlanar");
                                    MediaCapture.this.m_nColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    this.m_nPixelFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    break;
                                }
                                case 2141391873: {
                                    Log.e("MediaCapture", "Color Format: QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka");
                                    MediaCapture.this.m_nColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    this.m_nPixelFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    break;
                                }
                                case 2141391875: {
                                    Log.e("MediaCapture", "Color Format: QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka");
                                    MediaCapture.this.m_nColorFormat = 19;
                                    break;
                                }
                                case 2141391876: {
                                    Log.e("MediaCapture", "Color Format: QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m");
                                    MediaCapture.this.m_nColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    this.m_nPixelFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                                    break;
                                }
                                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar: {
                                    Log.e("MediaCapture", "Color Format: COLOR_TI_FormatYUV420PackedSemiPlanar");
                                    break;
                                }
                                default: {
                                    MediaCapture.this.m_nColorFormat = 0;
                                    break;
                                }
                            }
                        }

                        break;
                    }
                    case -1: {
                        break;
                    }
                    default: {
                        ByteBuffer encodedData;
                        if (Build.VERSION.SDK_INT < 21) {
                            encodedData = this.m_btVideoOutputBuffers[outIdx];
                        } else {
                            encodedData = this.m_VideoDecoder.getOutputBuffer(outIdx);
                        }

                        // Keep video in sync with the audio clock: wait when ahead, drop the frame when far behind
                        long nVideoTimeUs = vid_buf_info.presentationTimeUs + MediaCapture.this.m_AudioTiming.startMs * 1000;
                        boolean bPreview = false;
                        int av_diff;
                        synchronized (MediaCapture.this.m_AudioTiming) {
                            // The difference is in microseconds, and realUs follows the last audio
                            // sample read from the extractor. For example, a frame 40000 µs ahead
                            // sleeps 40 ms. A frame more than 15 ms late is released unshown.
                            // Until an audio clock exists, frames are paced by this thread's start time.
                            if (MediaCapture.this.m_AudioTiming.realUs == 0) {
                                av_diff = (int)(vid_buf_info.presentationTimeUs - (System.currentTimeMillis() - videoStartMs) * 1000);
                            } else {
                                av_diff = (int)(nVideoTimeUs - MediaCapture.this.m_AudioTiming.realUs);
                            }
                        }

                        // When the lag is within ±15 ms, the frame is shown after a fixed 5 ms
                        // sleep.
                        if (av_diff > 15000) {
                            try {
                                sleep(av_diff / 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                        else if (av_diff < -15000) {
                            this.m_VideoDecoder.releaseOutputBuffer(outIdx, false);
                            // A frame dropped for lateness skips the copy and callback entirely.
                            waitTime = 800;
                            continue;
                        }
                        else {
                            try {
                                sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }

                        waitTime = 5000;
                        try {
                            // offset and size from BufferInfo bound the valid bytes, and the limit
                            // is set before get so exactly size bytes are copied.
                            if (vid_buf_info.offset > 0) {
                                encodedData.position(vid_buf_info.offset);
                            }

                            encodedData.limit(vid_buf_info.offset + vid_buf_info.size);
                            // Frames of 3,686,400 bytes or more are released without delivery. A
                            // 1280×720 semi-planar frame is 1280 × 720 × 1.5 = 1,382,400 bytes and
                            // fits.
                            if (this.m_btOutArray != null && vid_buf_info.size < (1280 * 720 * 4)) {
                                encodedData.get(this.m_btInArray, 0, vid_buf_info.size);
                                encodedData.clear();
                                // The codec buffer is returned as soon as the copy is done, before
                                // the callback runs.
                                this.m_VideoDecoder.releaseOutputBuffer(outIdx, false);
                                bPreview = true;
                            } else {
                                this.m_VideoDecoder.releaseOutputBuffer(outIdx, false);
                            }

                            if (bPreview && MediaCapture.this.m_PreviewCallback != null) {
                                this.m_dwCurrentTick = Global.GetTickCount();
                                // Only the tiled vendor format is converted, by Native into
                                // m_btOutArray; the callback still receives the decoder's byte
                                // count as size.
                                if (this.m_nPixelFormat == 2141391875) {
                                    Native.NV12TtoYUV420(this.m_btInArray, (short) MediaCapture.this.m_CaptureSize.x, (short) MediaCapture.this.m_CaptureSize.y,
                                            this.m_btOutArray);
                                    MediaCapture.this.m_PreviewCallback.onPreviewFrame(this.m_btOutArray, vid_buf_info.size, MediaCapture.this.m_CaptureSize.x, MediaCapture.this.m_CaptureSize.y, this.m_dwCurrentTick);
                                    break;
                                }
                                else {
                                    MediaCapture.this.m_PreviewCallback.onPreviewFrame(this.m_btInArray, vid_buf_info.size, MediaCapture.this.m_CaptureSize.x, MediaCapture.this.m_CaptureSize.y, this.m_dwCurrentTick);
                                }
                            }

                            // This break leaves the switch, not the loop, so the end-of-stream
                            // test below still runs.
                            break;
                        }

                        catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                }

                // At end of stream a restart is posted one second later and this thread exits; the
                // handler then stops both engines and starts new ones on the same file.
                if ((vid_buf_info.flags & 4) != 0) {
                    Log.d("MediaCapture", "VideoEngine: OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    MediaCapture.this.m_hRestartMedia.sendEmptyMessageDelayed(0, 1000);
                    break;
                }
            }

            // Every exit from the loop reaches this cleanup, which stops and releases the decoder
            // and releases the extractor.
            this.m_VideoDecoder.stop();
            this.m_VideoDecoder.release();
            this.m_VideoExtractor.release();
        }
    }
}
