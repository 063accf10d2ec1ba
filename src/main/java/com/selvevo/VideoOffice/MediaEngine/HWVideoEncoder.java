/*
 * Wraps an Android MediaCodec H.264 (AVC) encoder that turns raw video frames into encoded frames
 * for the caller. The constructor picks the first device encoder that lists the AVC MIME type.
 * initVideoEncoder sizes and starts a codec. encodeVideoData converts one input frame to the
 * codec's color layout, queues it and drains at most one output buffer. closeVideoEncoder stops
 * and releases the codec, and the calls must come in that order: encodeVideoData returns -2 before
 * a successful init that found a codec and after close. The codec-config header saved from the
 * output is put in front of later key frames, and makeKeyFrame or an output-format change makes
 * the next queued frame request a sync frame.
 */
package com.selvevo.VideoOffice.MediaEngine;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Native;

import java.nio.ByteBuffer;

public class HWVideoEncoder {
    /**
     * Set by the constructor to the first encoder that supports AVC; it stays null if there is
     * none or on API levels below Jelly Bean, and then init starts no codec.
     */
    private MediaCodecInfo	m_CodecInfo = null;
    private MediaCodec 		m_Encoder = null;
    private MediaFormat 	m_Format = null;

    /**
     * These arrays are fetched from the codec only below API 21; from 21 on, buffers are fetched
     * per index and these stay null.
     */
    private ByteBuffer[]    m_btCodecInputBuffers = null;
    private ByteBuffer[]    m_btCodecOutputBuffers = null;
    /**
     * Scratch frame that the color converters write into before its bytes are copied to the codec
     * input buffer; encodeVideoData also requires it to be non-null before it encodes.
     */
    private byte[]			m_btOutputData = null;
    /**
     * Codec-config bytes saved from the encoder's config output and copied in front of every later
     * key frame until close.
     */
    private byte[]			m_btHeaderData = null;
    private short 			m_nCapWidth	 			= 0;
    private short 			m_nCapHeight 			= 0;
    /**
     * Encoded size: equal to the capture size for YV12 input, otherwise the size passed to init.
     */
    private short 			m_nEncWidth	 			= 0;
    private short 			m_nEncHeight 			= 0;
    /**
     * Byte count of one YUV 4:2:0 frame at the encoded size.
     */
    private int				m_nEncFrameSize			= 0;
    private boolean 		m_bEncoderInit			= false;
    /**
     * Starts true, so the first queued frame requests a sync frame.
     */
    private boolean         m_bIsKeyFrameWanted     = true;
    /**
     * Codec input layout, set only here; just the semi-planar and planar values have conversion
     * paths in encodeVideoData.
     */
    private int 			m_nColorFormat			= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    /**
     * Layout of the frames handed to encodeVideoData; initVideoEncoder replaces it with its
     * nFormat argument.
     */
    private int 			m_nPreviewFormat		= Global.g_nPreviewFormat;

    @SuppressLint("NewApi")
    public HWVideoEncoder(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int numCodecs = MediaCodecList.getCodecCount();

            // The loop stops at the first codec that is an encoder and lists the AVC MIME type, so
            // the device's list order decides which one is used.
            for (int i = 0; i < numCodecs && m_CodecInfo == null; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (!codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                boolean found = false;

                for (int j = 0; j < types.length && !found; j++) {
                    if (types[j].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        found = true;
                    }
                }

                if (!found) {
                    continue;
                }

                m_CodecInfo = codecInfo;
            }

            // The chosen encoder's color formats are only logged here; colorFormat stays 0, so the
            // loop visits every entry and m_nColorFormat keeps its field default.
            if(m_CodecInfo != null){
                int colorFormat = 0;
                MediaCodecInfo.CodecCapabilities capabilities = m_CodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                for (int i = 0; i < capabilities.colorFormats.length && colorFormat == 0; i++) {
                    int format = capabilities.colorFormats[i];
                    switch (format) {
                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format COLOR_FormatYUV420Planar");
                            break;
                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format COLOR_FormatYUV420PackedPlanar");
                            break;
                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format COLOR_FormatYUV420SemiPlanar");
                            break;
                        case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format COLOR_FormatYUV420PackedSemiPlanar");
                            break;
                        case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format COLOR_TI_FormatYUV420PackedSemiPlanar");
                            break;
                        case MediaCodecInfo.CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format OMX_QCOM_COLOR_FormatYVU420SemiPlanar");
                            break;
                        case 2141391873:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka");
                            break;
                        case 2141391875:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Using color format QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka");
                            break;
                        default:
                            VOALogger.error("HWVideoDecoder", "HWVideoEncoder", "Unsupported color format " + format);
                            break;
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public boolean initVideoEncoder(short nCapWidth, short nCapHeight, short nEncWidth, short nEncHeight, int nFormat)
    {
        boolean bRet = false;
        // The format is stored before the API check, so it changes even when init returns false.
        m_nPreviewFormat = nFormat;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            try {
                m_nCapWidth = nCapWidth;
                m_nCapHeight = nCapHeight;
                // The encode size starts as the capture size and is replaced by the requested size
                // only for non-YV12 input, because the YV12 converters work at capture size
                // without scaling.
                m_nEncWidth = nCapWidth;
                m_nEncHeight = nCapHeight;

                if (m_nPreviewFormat != ImageFormat.YV12){
                    m_nEncWidth = nEncWidth;
                    m_nEncHeight = nEncHeight;
                }

                // For example, 640 x 480 gives 307200 * 3 / 2 = 460800 bytes: a full luma plane
                // plus two quarter-size chroma planes.
                m_nEncFrameSize = m_nEncWidth * m_nEncHeight * 3 / 2;

                if(m_CodecInfo != null)
                {
                    // The bitrate follows the capture width, not the encode width: 1280 or more
                    // gives 1,800,000, 640 to 1279 gives 1,000,000, and anything narrower keeps
                    // 300,000; a width of 960 gets 1,000,000.
                    int nBitrate = 300000;

                    m_Format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, m_nEncWidth, m_nEncHeight);
                    m_Format.setInteger(MediaFormat.KEY_COLOR_FORMAT,     m_nColorFormat);
                    m_Format.setInteger(MediaFormat.KEY_FRAME_RATE,       Global.g_nFPS);
                    // MediaFormat reads this interval in seconds.
                    m_Format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

                    if(nCapWidth >= 1280)
                    {
                        nBitrate = 1800000;
                    }
                    else
                    if(nCapWidth >= 640)
                    {
                        nBitrate = 1000000;
                    }

                    m_Format.setInteger(MediaFormat.KEY_BIT_RATE,         nBitrate);

                    // The codec is created from the MIME type, not from m_CodecInfo's name;
                    // m_CodecInfo only gates this step and supplies the name that is logged.
                    m_Encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);

                    VOALogger.info("HWVideoDecoder", "initVideoEncoder", String.format("Encoder Name = %s", m_CodecInfo.getName()));

                    // No surface is passed, so frames are fed through byte buffers; configure must
                    // precede start, and buffers can be fetched only after start.
                    m_Encoder.configure(m_Format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                    m_Encoder.start();

                    if(Build.VERSION.SDK_INT < 21){
                        m_btCodecInputBuffers = m_Encoder.getInputBuffers();
                        m_btCodecOutputBuffers = m_Encoder.getOutputBuffers();
                    }

                    // Fixed-size scratch area reused for every converted frame.
                    m_btOutputData = new byte[3815424];

                    m_bEncoderInit = true;
                }
                // Reached on any path from API 16 up that throws nothing, so the method also
                // returns true when no AVC encoder was found; m_bEncoderInit then stays false and
                // encodeVideoData returns -2.
                bRet = true;
            }
            catch (Exception ex) {
                // On failure, a codec that was already created is released, so no codec stays
                // allocated.
                VOALogger.error("HWVideoDecoder", "initVideoEncoder", String.format("initVideoDecoder() Exception(%s)", ex.toString()));

                m_btOutputData 	 = null;
                m_bEncoderInit 	 = false;
                bRet 			 = false;
                if (m_Encoder != null) {
                    m_Encoder.release();
                    m_Encoder = null;
                }
            }
        }
        else {
            // Below Jelly Bean, no encoder can be built and the method returns false.
            m_bEncoderInit = false;
        }

        return bRet;
    }

    @SuppressLint("NewApi")
    public int encodeVideoData(byte[] btInputData, int nInputSize, byte[] btOutputData)
    {
        // Result codes: a positive byte count for an ordinary frame, minus the byte count for a
        // key frame, and 0 when no output was ready. It is -1 for empty input, an unsupported
        // format pair, a codec-config buffer or an exception, and -2 when the encoder is not
        // initialized.
        int nRetSize = 0;
        // The queued length defaults to the caller's size; the branches that convert into the
        // scratch frame replace it with m_nEncFrameSize, while the YV12 branches keep nInputSize.
        int nEncodeSize = nInputSize;

        if(nInputSize <= 0){
            return -1;
        }

        if(m_bEncoderInit && m_btOutputData != null)
        {
            try {
                // Waits up to one second; if no input buffer frees up, the frame is dropped and
                // only pending output is collected.
                int nWriteFlag = 0;
                int inputBufIndex = m_Encoder.dequeueInputBuffer(1000000);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf = null;

                    // Below API 21 the index selects from the array cached at init; from 21 on,
                    // the codec returns the buffer directly.
                    if (Build.VERSION.SDK_INT < 21) {
                        inputBuf = m_btCodecInputBuffers[inputBufIndex];
                    } else {
                        inputBuf = m_Encoder.getInputBuffer(inputBufIndex);
                    }

                    if (inputBuf != null) {
                        // Cleared only where the input frame can be copied straight into the codec
                        // buffer with no scratch conversion.
                        boolean bApplyNative = true;

                        // Each branch picks a converter from the pair of preview format and codec
                        // layout; the Native routines take both sizes and write an encode-size
                        // frame into the scratch buffer. A pair with no branch returns -1 before
                        // anything is queued.
                        if (m_nPreviewFormat == 6) {
                            if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                Native.RGB32toNV12(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                nEncodeSize = m_nEncFrameSize;
                            } else if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                Native.RGB32toYUV420(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                nEncodeSize = m_nEncFrameSize;
                            } else {
                                return -1;
                            }
                        } else if (m_nPreviewFormat == ImageFormat.YV12) {
                            if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                YV12toYUV420PackedSemiPlanar(btInputData, this.m_btOutputData, m_nCapWidth, m_nCapHeight);
                            } else if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                YV12toYUV420Planar2(btInputData, this.m_btOutputData, m_nCapWidth, m_nCapHeight);
                            } else {
                                return -1;
                            }
                        } else if (m_nPreviewFormat == ImageFormat.NV21) {
                            if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                Native.NV21toNV12(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                nEncodeSize = m_nEncFrameSize;
                            } else if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                Native.NV21toYUV420(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                nEncodeSize = m_nEncFrameSize;
                            } else {
                                return -1;
                            }
                        } else if (m_nPreviewFormat == 19)
                        {
                            if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                Native.YUV420toNV12(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                nEncodeSize = m_nEncFrameSize;
                            } else if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                // With no scaling, the frame is copied directly, and
                                // m_nEncFrameSize bytes are read from the input, so the input must
                                // hold at least one full frame.
                                if (m_nCapWidth == m_nEncWidth && m_nCapHeight == m_nEncHeight) {
                                    inputBuf.clear();
                                    inputBuf.put(btInputData, 0, m_nEncFrameSize);
                                    bApplyNative = false;
                                } else {
                                    Native.YUV420toYUV420(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                }
                                nEncodeSize = m_nEncFrameSize;
                            } else {
                                return -1;
                            }
                        } else if (m_nPreviewFormat == 21) {
                            if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                // The same direct copy as the branch above: matching sizes skip
                                // the Native call.
                                if (m_nCapWidth == m_nEncWidth && m_nCapHeight == m_nEncHeight) {
                                    inputBuf.clear();
                                    inputBuf.put(btInputData, 0, m_nEncFrameSize);
                                    bApplyNative = false;
                                } else {
                                    Native.NV21toNV21(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                }
                                nEncodeSize = m_nEncFrameSize;
                            } else if (m_nColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                Native.NV21toYUV420(btInputData, m_nCapWidth, m_nCapHeight, m_nEncWidth, m_nEncHeight, this.m_btOutputData);
                                nEncodeSize = m_nEncFrameSize;
                            } else {
                                return -1;
                            }
                        } else {
                            return -1;
                        }

                        // Copies the converted scratch frame, nEncodeSize bytes from its start,
                        // into the codec buffer.
                        if (bApplyNative) {
                            inputBuf.clear();
                            inputBuf.put(this.m_btOutputData, 0, nEncodeSize);
                        }
                    }

                    // The key-frame request is sent with this one input buffer and is then cleared.
                    if (m_bIsKeyFrameWanted)
                    {
                        // The request goes two ways: as a sync-frame request through
                        // setParameters, which exists from KitKat, and as a key-frame flag on the
                        // queued buffer.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Bundle params = new Bundle();
                            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                            m_Encoder.setParameters(params);
                        }
                        if (Build.VERSION.SDK_INT < 21) {
                            nWriteFlag = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                        }
                        else {
                            nWriteFlag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        }

                        m_bIsKeyFrameWanted = false;
                    }

                    // The presentation time is always passed as 0, and nWriteFlag stays 0 unless a
                    // key frame was requested.
                    m_Encoder.queueInputBuffer(inputBufIndex, 0, nEncodeSize, 0, nWriteFlag);
                }

                    // Output is polled without waiting, and at most one buffer is taken per call,
                    // so encoded output can trail input by several calls; a 0 result just means
                    // nothing was ready.
                    MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    int encoderStatus = m_Encoder.dequeueOutputBuffer(bufferInfo, 0);
                    if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        VOALogger.error("HWVideoDecoder", "encodeVideoData", "no output from encoder available");
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        VOALogger.error("HWVideoDecoder", "encodeVideoData", "encoder output buffers changed");
                        // Only the cached array used below API 21 needs refreshing.
                        m_btCodecOutputBuffers = m_Encoder.getOutputBuffers();
                    } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        m_Format = m_Encoder.getOutputFormat();

                        // After a format change, the next queued input requests a key frame.
                        m_bIsKeyFrameWanted = true;
                        VOALogger.error("HWVideoDecoder", "encodeVideoData", "encoder output format changed: " + m_Format.toString());
                    } else if (encoderStatus < 0) {
                        VOALogger.error("HWVideoDecoder", "encodeVideoData", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                    } else {
                        ByteBuffer outpuBuf = null;

                        // nWriteFlag is reused here as the key-frame mask for this API level.
                        if (Build.VERSION.SDK_INT < 21) {
                            outpuBuf = m_btCodecOutputBuffers[encoderStatus];
                            nWriteFlag = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                        }
                        else {
                            outpuBuf = m_Encoder.getOutputBuffer(encoderStatus);
                            nWriteFlag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        }

                        boolean bIsKeyFrame = (bufferInfo.flags & nWriteFlag) != 0;

                        // Position and limit bound the read to the valid region; for example,
                        // offset 0 and size 4000 reads bytes 0 to 3999.
                        if (bufferInfo.offset > 0) {
                            outpuBuf.position(bufferInfo.offset);
                        }
                        outpuBuf.limit(bufferInfo.offset + bufferInfo.size);

                        // A key frame gets the saved header first: with a 30-byte header and a
                        // 5000-byte frame, bytes 0 to 29 hold the header and 30 to 5029 the frame,
                        // and the size becomes 5030, returned as -5030. The caller's array must
                        // fit header plus frame.
                        if (m_btHeaderData != null && bIsKeyFrame) {
                            System.arraycopy(m_btHeaderData, 0, btOutputData, 0, m_btHeaderData.length);
                            outpuBuf.get(btOutputData, m_btHeaderData.length, bufferInfo.size);
                            bufferInfo.size += m_btHeaderData.length;
                        } else {
                            outpuBuf.get(btOutputData, 0, bufferInfo.size);
                        }

                        // A negative size marks a key frame
                        if (bIsKeyFrame) {
                            nRetSize = -bufferInfo.size;
                        } else if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // A config buffer is kept as the header for later key frames and
                            // reported as -1 instead of frame data; a later config buffer replaces
                            // it.
                            m_btHeaderData = new byte[bufferInfo.size];
                            System.arraycopy(btOutputData, 0, m_btHeaderData, 0, bufferInfo.size);
                            nRetSize = -1;
                        } else {
                            nRetSize = bufferInfo.size;
                        }

                        // The buffer goes back to the codec for reuse, and clear resets its
                        // position and limit.
                        m_Encoder.releaseOutputBuffer(encoderStatus, false);
                        outpuBuf.clear();
                    }
            }
            catch (Exception ex){
                VOALogger.error("HWVideoDecoder", "encodeVideoData", String.format("encodeVideoData() Exception(%s)", ex.toString()));
                nRetSize = -1;
            }
        }
        else {
            // -2 tells the caller that init has not succeeded or close has run.
            nRetSize = -2;
        }

        return nRetSize;
    }

    @SuppressLint("NewApi")
    public void closeVideoEncoder()
    {
        VOALogger.debug("HWVideoDecoder", "closeVideoEncoder", "closeVideoEncoder()");

        // Cleared first, so encodeVideoData returns -2 from this point on.
        m_bEncoderInit = false;

        // stop and release share one try block, so if stop throws, release is skipped and the
        // error is only logged.
        try {
            if (m_Encoder != null) {
                m_Encoder.stop();
                m_Encoder.release();
            }
        }
        catch (Exception ex) {
            VOALogger.error("HWVideoDecoder", "closeVideoEncoder", String.format("closeVideoEncoder() Exception(%s)", ex.toString()));
        }

        // With the header dropped, a re-initialized encoder must emit a new config buffer before
        // key frames carry a header again.
        m_btCodecInputBuffers 	= null;
        m_btCodecOutputBuffers 	= null;
        m_btOutputData 			= null;
        m_btHeaderData 			= null;
    }

    public void makeKeyFrame()
    {
        // Takes effect at the next encodeVideoData call that obtains an input buffer.
        m_bIsKeyFrameWanted = true;
    }

    /**
     * YV12 stores Y, then the V plane, then the U plane; this copies Y and interleaves the two
     * quarter planes as U,V pairs. For a 4 x 4 frame, frameSize is 16 and qFrameSize is 4, so
     * output[16] = input[20] and output[17] = input[16]. The output must hold 1.5 * frameSize
     * bytes.
     */
    public static byte[] YV12toYUV420PackedSemiPlanar( byte[] input,  byte[] output, int width, int height) {
        int frameSize = width * height;
        int qFrameSize = frameSize/4;

        System.arraycopy(input, 0, output, 0, frameSize);
        for (int i = 0; i < qFrameSize; i++) {
            output[frameSize + i*2] =input[frameSize + i + qFrameSize];
            output[frameSize + i*2 + 1] = input[frameSize + i];
        }
        return output;
    }

    /**
     * Copies Y and swaps the two chroma planes to give Y, U, V order; with frameSize 16, input
     * bytes 16 to 19 go to 20 to 23, and 20 to 23 go to 16 to 19.
     */
    public static byte[] YV12toYUV420Planar(byte[] input, byte[] output, int width, int height)
    {
        int frameSize = width * height;
        int qFrameSize = frameSize/4;

        System.arraycopy(input, 0, output, 0, frameSize);
        System.arraycopy(input, frameSize, output, frameSize + qFrameSize, qFrameSize);
        System.arraycopy(input, frameSize + qFrameSize, output, frameSize, qFrameSize);

        return output;
    }

    /**
     * Gives the same result as YV12toYUV420Planar with byte loops; quarterWidth evaluates as
     * (width / 2) * height / 2, so 640 x 480 gives 320 * 480 / 2 = 76800, a quarter of the
     * 307200-byte luma plane.
     */
    public static byte[] YV12toYUV420Planar2(byte[] input, byte[] output, int width, int height)
    {

        for(int i = 0;  i < width*height; i++)
        {
            output[i] = input[i];
        }

        int quarterWidth = width / 2 * height / 2;
        for(int i = width*height; i < (width*height) + quarterWidth; i++)
        {
            output[i] = input[i + quarterWidth];
        }

        for(int i = (width*height) + quarterWidth; i < (width*height) + (quarterWidth*2); i++)
        {
            output[i] = input[i - quarterWidth];
        }

        return output;
    }
}
