/*
 * Decodes compressed video packets with Android's MediaCodec, either rendering frames straight to
 * a Surface or copying each frame out and converting it to RGB through Native routines.
 * CreateHWDecoder fills a shared global slot, initVideoDecoder configures and starts the codec,
 * decodeVideoData feeds one packet per call, and closeVideoDecoder tears everything down.
 * decodeVideoData rebuilds the codec through setVideoDecoder whenever the requested size differs
 * from the configured one. The pixel format learned from a format-change event is stored in a
 * field and steers how every later frame is converted.
 */
package com.selvevo.VideoOffice.MediaEngine;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Native;

import java.nio.ByteBuffer;

public class HWVideoDecoder 
{
    private static final String TAG = "HWVideoDecoder"; 

    private MediaCodec m_Decoder = null;
    private MediaFormat m_Format = null;
    
    private ByteBuffer[] m_btCodecInputBuffers = null;
    private ByteBuffer[] m_btCodecOutputBuffers = null;

    /**
     * Fixed MIME type passed both to the format and to createDecoderByType, so only this stream
     * type is decoded unless the field is changed before init.
     */
    private String m_strMimeType = "video/avc";		// "video/avc" is H264, "video/hevc" is H265
    
    /**
     * Scratch buffer for the tiled-format path, which needs an intermediate YUV420 copy before RGB
     * conversion.
     */
    private byte[] m_btConvertData = null;
    private byte[] m_btOutputData = null;
    
    private boolean m_bDecoderInit = false;
    private boolean m_bDecoderInitFail = false;
    
    private Surface m_Surface = null;
    
    /**
     * Holds 0 until the codec reports its output format, so frames that arrive before that go
     * through the plain YUV420 conversion branch.
     */
    private int m_nPixelFormat = 0;
	
	private short m_nWidth = 0;			// decoder video width
	private short m_nHeight = 0;		// decoder video height
    
	public static void CreateHWDecoder()
	{
		// The array is built only on the first call, and later calls leave existing instances
		// untouched. nCount sets how many of the two slots receive an instance.
		if(Global.g_pHWVideDecoder == null)
		{
			int nCount = 1;
			Global.g_pHWVideDecoder = new HWVideoDecoder[2];
			
			if(Global.g_pHWVideDecoder != null)
			{
				for(int i = 0; i < nCount; i++)
				{
					Global.g_pHWVideDecoder[i] = new HWVideoDecoder();
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	public boolean initVideoDecoder(Surface surface, short nWidth, short nHeight)
	{
		m_Surface = surface;
		m_nWidth = nWidth;
		m_nHeight = nHeight;

        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN))
        {
            try
            {
                // Three bytes per pixel, for example 640x480 gives 921,600 bytes. This covers a
                // YUV420 frame, which needs 460,800 bytes. The short arguments are promoted to int
                // before multiplying.
                m_btOutputData = new byte[m_nWidth * m_nHeight * 3];
                m_btConvertData = new byte[m_nWidth * m_nHeight * 3];

                m_Format = MediaFormat.createVideoFormat(m_strMimeType, m_nWidth, m_nHeight);

                m_Decoder = MediaCodec.createDecoderByType(m_strMimeType);
                if(m_Decoder != null)
                {
                    m_Decoder.configure(m_Format, m_Surface, null, 0);
                    m_Decoder.start();

                    // buffer arrays are only used before Lollipop
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    {
                        // Before Lollipop the index from dequeue must be looked up in these
                        // arrays, because getInputBuffer/getOutputBuffer are not used there.
                        m_btCodecInputBuffers = m_Decoder.getInputBuffers();
                        m_btCodecOutputBuffers = m_Decoder.getOutputBuffers();
                    }
                    m_bDecoderInit = true;
                }
            }
            catch(Exception e)
            {
                VOALogger.error(TAG, "initVideoDecoder", String.format("initVideoDecoder() Exception(%s)", e.toString()));
                // This flag stays set, and decodeVideoData checks it first, so no later call
                // triggers a rebuild through setVideoDecoder.
                m_bDecoderInitFail = true;
                m_bDecoderInit = false;
                if(m_Decoder != null)
                {
                    m_Decoder.release();
                }
            }
        }
        else
        {
            m_bDecoderInit = false;
        }

		return m_bDecoderInit;
	}

	@SuppressLint("NewApi")
	public boolean setVideoDecoder(Surface surface, short nWidth, short nHeight)
	{
		try
		{
			if(m_Decoder != null && m_bDecoderInit)
			{
				try
				{
					// release sits in finally so the codec is freed even when stop throws. The
					// exception then reaches the outer catch, which returns false before any state
					// is cleared.
					m_Decoder.stop();
				}
				finally
				{
        			m_Decoder.release();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}

		m_bDecoderInit = false;
		m_btCodecInputBuffers = null;
		m_btCodecOutputBuffers = null;
    	m_btConvertData = null;
    	m_btOutputData = null;
		m_Format = null;

		return initVideoDecoder(surface, nWidth, nHeight);
	}

	@SuppressLint("NewApi")
  	public int decodeVideoData(byte[] btSrcData, int nAVPacketLen, short nWidth, short nHeight, short nViewWidth, short nViewHeight, byte[] btDecodeData)
	{
		int nOutLen = 0;

		// Short-circuit order matters. A same-size, ready decoder skips setVideoDecoder entirely.
		// A size change (for example 640x480 to 1280x720) rebuilds the codec, and its result gates
		// decoding. After an init failure the rebuild is never attempted.
		if(m_bDecoderInitFail || (m_bDecoderInit && (m_nWidth == nWidth) && (m_nHeight == nHeight)) || setVideoDecoder(m_Surface, nWidth, nHeight))
		{
			if(nAVPacketLen > 0 && m_btOutputData != null && m_btConvertData != null)
			{
				try
				{
					long lTimeOut = 5000000;        // 5,000,000 us = 5 seconds

					ByteBuffer btInputBuf;
					int nInputBufIndex;
					MediaCodec.BufferInfo bufferInfo;
					ByteBuffer btOutputBuf;
					int nOutputBufIndex;

					// Blocks up to five seconds for a free input slot. With no slot, nothing is
					// queued and the call returns 0.
					nInputBufIndex = m_Decoder.dequeueInputBuffer(lTimeOut);
					if(nInputBufIndex >= 0)
					{
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
						{
							btInputBuf = m_btCodecInputBuffers[nInputBufIndex];
						}
						else
						{
							btInputBuf = m_Decoder.getInputBuffer(nInputBufIndex);
						}
						btInputBuf.clear();
						btInputBuf.put(btSrcData, 0, nAVPacketLen);
						// Presentation time and flags are both 0, so every packet is queued as an
						// ordinary frame.
						m_Decoder.queueInputBuffer(nInputBufIndex, 0, nAVPacketLen, 0, 0);

						bufferInfo = new MediaCodec.BufferInfo();
						// A zero timeout makes this poll without waiting, so output can lag input.
						// A call that gets no frame returns 0 even though its packet was accepted.
						nOutputBufIndex = m_Decoder.dequeueOutputBuffer(bufferInfo, 0);

						if(nOutputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
						{
							VOALogger.error(TAG, "decodeVideoData", "decoder output buffers changed");
							m_btCodecOutputBuffers = m_Decoder.getOutputBuffers();
						}
						else if(nOutputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
						{
							VOALogger.error(TAG, "decodeVideoData", "decoder output format changed: " + m_Format);
							m_Format = m_Decoder.getOutputFormat();
							// Formats 39 and three of the vendor semi-planar formats are collapsed
							// to 21 so they share the NV12 branch. 0x7FA30C03 is kept for the
							// tiled conversion, and unknown values fall to 0, which means plain
							// YUV420 conversion.
							m_nPixelFormat = m_Format.getInteger("color-format");			// 21(0x15), 39(0x27), 2130706688(0x7f000100)
							switch(m_nPixelFormat)
							{
								case 19: Log.e(TAG, "Color Format: COLOR_FormatYUV420Planar"); break;							// 19 0x00000013
								case 21: Log.e(TAG, "Color Format: COLOR_FormatYUV420SemiPlanar"); break;						// NV12 -> 21 0x00000015
								case 39: Log.e(TAG, "Color Format: COLOR_FormatYUV420PackedSemiPlanar"); m_nPixelFormat = 21; break;					// 39 0x00000027
								case 0x7f000100 : Log.e(TAG, "Color Format: COLOR_TI_FormatYUV420PackedSemiPlanar"); break; 		// 2,130,706,688 0x7f000100

								// Qualcomm vendor formats
								case 0x7FA30C00 : Log.e(TAG, "Color Format: OMX_QCOM_COLOR_FormatYVU420SemiPlanar"); m_nPixelFormat = 21; break; 	// 2,141,391,872 0x7FA30C00
								case 0x7FA30C01 : Log.e(TAG, "Color Format: QOMX_COLOR_FormatYVU420PackedSemiPlanar32m4ka"); m_nPixelFormat = 21; break; 	// 2,141,391,873 0x7FA30C01
								case 0x7FA30C03 : Log.e(TAG, "Color Format: QOMX_COLOR_FormatYUV420PackedSemiPlanar64x32Tile2m8ka"); break;		// 2,141,391,875 0x7FA30C03
								case 0x7FA30C04 : Log.e(TAG, "Color Format: QOMX_COLOR_FORMATYUV420PackedSemiPlanar32m"); m_nPixelFormat = 21; break;		// 2,141,391,876 0x7FA30C04
								default: m_nPixelFormat = 0; break;
							}
						}
						else if(nOutputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
						{
							VOALogger.error(TAG, "decodeVideoData", "no output from decoder available");
						}
						else if(nOutputBufIndex < 0)
						{
							VOALogger.error(TAG, "decodeVideoData", "unexpected result from deocder.dequeueOutputBuffer: " + nOutputBufIndex);
						}
						else
						{
							// The decoded size is returned even when the frame is rendered to the
							// Surface and nothing is written to btDecodeData.
							nOutLen = bufferInfo.size;

							if(m_Surface == null)
							{
								if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
								{
									btOutputBuf = m_btCodecOutputBuffers[nOutputBufIndex];      // outputBuffer is ready to be processed or rendered.
								}
								else
								{
									btOutputBuf = m_Decoder.getOutputBuffer(nOutputBufIndex);
								}

								if(bufferInfo.offset > 0)
								{
									btOutputBuf.position(bufferInfo.offset);
								}
								// position and limit restrict the read to the valid bytes the
								// codec reported. The copy into m_btOutputData assumes the frame
								// fits the width*height*3 buffer sized at init.
								btOutputBuf.limit(bufferInfo.offset + bufferInfo.size);
								btOutputBuf.get(m_btOutputData, 0, nOutLen);

						        if(m_nPixelFormat == 21)               // YUV420SemiPlanar, NV12
						        {
						        	// nWidth and nHeight equal the configured size here, because
						        	// the check at the top rebuilds the decoder whenever they
						        	// differ.
						        	Native.NV12toRGB(m_btOutputData, nWidth, nHeight, nWidth, nHeight, btDecodeData);
						        }
						        else if(m_nPixelFormat == 0x7FA30C03)               // tiled NV12
						        {
						        	Native.NV12TtoYUV420(m_btOutputData, nWidth, nHeight, m_btConvertData);
									Native.YUV420toRGBNeon(m_btConvertData, nWidth, nHeight, nWidth, nHeight, btDecodeData);
						        }
						        else
						        {
						        	Native.YUV420toRGBNeon(m_btOutputData, nWidth, nHeight, nWidth, nHeight, btDecodeData);
								}

								btOutputBuf.clear();
								// Returning the buffer is required in both branches. Otherwise the
								// codec runs out of output slots and later dequeues stop yielding
								// frames.
								m_Decoder.releaseOutputBuffer(nOutputBufIndex, false);              // return the buffer without rendering
							}
							else
							{
								m_Decoder.releaseOutputBuffer(nOutputBufIndex, true);              // render the frame to the surface
							}
						}
					}
				}
				catch (IllegalStateException e)
				{
					// -1 marks a codec state error so the caller can tell it apart from other
					// failures, which return 0.
					nOutLen = -1;
				}
				catch(Exception ex)
				{
					VOALogger.error(TAG, "decodeVideoData", String.format("decodeVideoData() Exception(%s)", ex.toString()));
					nOutLen = 0;
				}
			}
		}

		return nOutLen;
	}

	@SuppressLint("NewApi")
	public void closeVideoDecoder()
	{
		VOALogger.debug(TAG, "closeVideoDecoder", "closeVideoDecoder()");
		try
		{
			if(m_Decoder != null)
			{
				// stop and release are called only after a successful init, because the init
				// failure path has already released the codec.
				if(m_bDecoderInit)
				{
					m_Decoder.stop();
					m_Decoder.release();
				}

				m_Decoder = null;
			}
		}
		catch(Exception e)
		{
			VOALogger.error(TAG, "closeVideoDecoder", String.format("closeVideoEncoder() Exception(%s)", e.toString()));
		}

		// Clearing the flag makes the next decodeVideoData call, if the init-fail flag is not set,
		// take the setVideoDecoder path, which starts a fresh codec.
		m_bDecoderInit = false;

		m_btCodecInputBuffers = null;
		m_btCodecOutputBuffers = null;

		m_btOutputData = null;

		m_Format = null;
	}
}
