package com.selvevo.VideoOffice.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.selvevo.VideoOffice.Common.AverageProcessTime;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Define;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.MediaEngine.AudioVolumeMeter;
import com.selvevo.VideoOffice.Native;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.UI.ChannelInfo;
import com.selvevo.VideoOffice.UI.ChannelLayout;
import com.selvevo.VideoOffice.UI.OscilliscopeHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The fields are shared by the network callbacks, the AV processing thread and the UI thread; the
 * boolean busy flags below are polled in spin loops rather than guarded by locks.
 */
public class ChannelView extends SurfaceViewEx
{
	public int 							m_nTextSockH;
	public ChannelInfo					m_ChannelInfo;
	public ChannelLayout				m_ChannelLayout;
	public boolean 						m_bRecvFirstKeyFrame;
	public boolean 						m_bWantKeyFrame;
	public boolean 						m_bCaptain;
	public boolean 						m_bShowFPS;
	public boolean						m_bOscDisplay;
	public boolean						m_bDelayTest;
	
	
	/**
	 * measureFps recomputes the rate only after more than this many milliseconds of uptime have
	 * passed.
	 */
	private static final long 			FPS_CALC_INTERVAL = 1000;
	private short 						m_nSurfaceWidth;
	private short 						m_nSurfaceHeight;
	/**
	 * Size of the frame the current bitmap was built for; RenderDecodedVideoData compares each
	 * decoded frame against it to decide whether the bitmap must be rebuilt.
	 */
	private short 						m_nBitmapWidth;
	private short 						m_nBitmapHeight;
	/**
	 * Size expected for this view in the current video mode, taken from GetModeBitmapSize, or 0
	 * when the mode gives none; CalcScale uses it to choose uniform scaling.
	 */
	private short 						m_nFixedBitmapWidth;
	private short 						m_nFixedBitmapHeight;
	/**
	 * Slot taken from g_pVideoMain.GetIndex in Init; it is the native decoder handle, the mixer
	 * channel number and the position in Global.g_ChannelView.
	 */
	private short 						m_nIndex;

	/**
	 * -1 until assigned. Indices 0 to 3 and 256 can use the shared large pixel buffers, and only 0
	 * and 1 can use the hardware decoder.
	 */
	private short 						m_nVideoIndex;
	private short 						m_nAudioIndex;
	private boolean 					m_bVideoDecoderInit;
	private boolean 					m_bAudioDecoderInit;
	/**
	 * Set true around each native decode call so that Close and InitVideoDecoder can spin until no
	 * decode is running before they close the decoder.
	 */
	private boolean 					m_bVideoDecodeProcess;
	private boolean 					m_bAudioDecodeProcess;
	/**
	 * Lowered while a ring buffer is being cleared, so the network callbacks stop adding packets
	 * and the thread ignores any item it has just dequeued.
	 */
	private boolean						m_bVideoQueueProcess;
	private boolean						m_bAudioQueueProcess;
	private boolean						m_bAudioOnlyMode;
	
	private AVPrcsThread				m_AVPrcsThread;
    private boolean						m_bRunThread;
    private int							m_nSyncConstant;
    
    
    /**
     * Rebuilt on the Handler's thread by m_hUpdateBitmap, released by Close and ClearView, and
     * written or read under this view's monitor.
     */
    private ChannelBitmap				m_VideoBitmap;
    private Bitmap						m_DrawableBitmap;
	/**
	 * Wraps m_btPixelBuffer, so the native decoder writes through the array and
	 * copyPixelsFromBuffer reads the same bytes.
	 */
	private ByteBuffer 					m_btPixelByteBuffer; 
	private byte[]	 					m_btPixelBuffer;
    private Paint						m_BackgroundPaint;
    private boolean						m_bDrawBackground;
    private boolean						m_bSurfaceCreated;
    
    private boolean 					m_bUseHWDecoder;
    private int				 			m_nDecodeResult; 
    
    private OscilliscopeHelper			m_OscilliscopeHelper;
	private AudioVolumeMeter 			m_VolumeMeter;
    private byte[]						m_btAudioDecodeBuffer;
    private short 						m_nRecvAudioCodec;
    private short 						m_nAudioSamples;
    private short[] 					m_btMixShortBuffer;
    
	private long 						m_lDataCheckTick;
	private long 						m_ulARecvDataSize;
	private long 						m_ulVRecvDataSize;
	private double 						m_ulARecvBytePerSec;
	private double 						m_ulVRecvBytePerSec;
	
    private AverageProcessTime 			m_VideoProcessTime;
    
    private SocketRingBuffer			m_SocketVideoRingBuffer;
	private SocketRingBuffer 			m_SocketAudioRingBuffer;

	private boolean 					m_bAVThreadKilled;
    private boolean 					m_bClearBufferWhenSurfaceDestroyed;

    
    /**
     * Fixed to true in the constructor, so frames are shown through invalidate() and draw(); the
     * lockCanvas branches run only when this is false.
     */
    private boolean						m_bDrawWithInvalidate;
    
    /**
     * True while the bitmap is being rebuilt or released. Frames are neither copied nor drawn
     * while it is set, and it keeps RenderDecodedVideoData from posting a second resize message.
     */
    private boolean						m_bBitmapUpdate;
    /**
     * True for the length of draw(); render paths check it to avoid asking for another redraw
     * while one is still running.
     */
    private boolean 					m_bBitmapDrawing;
    /**
     * Cleared when the surface shrinks to one pixel in either dimension; OnRemoteVideoData then
     * drops frames without decoding them.
     */
    private boolean 					m_bVideoRender;

    
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the view;
     * bitmap rebuilds therefore run there and not on the AV thread that requests them.
     */
    private Handler m_hUpdateBitmap = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {

        	// arg1 and arg2 carry the new frame width and height set by RenderDecodedVideoData.
        	short unWidth 	= (short) msg.arg1;
        	short unHeight 	= (short) msg.arg2;
        	
        	synchronized(ChannelView.this) {
        		m_bBitmapUpdate = true;

                if(StartupParam.m_bDebugMode) {
                	VOALogger.error("ChannelView", "UpdateBitmap", String.format("Bitmap Size: %d x %d -> %d x %d", m_nBitmapWidth, m_nBitmapHeight, unWidth, unHeight));
    			}
                
            	m_nBitmapWidth 		= unWidth;
            	m_nBitmapHeight 	= unHeight;

    			// The old bitmap is recycled to free its pixel memory before a bitmap of the new
    			// size is allocated.
    			if(m_VideoBitmap != null) {
	        		if(m_VideoBitmap.bitmap != null) {
	        			m_VideoBitmap.bitmap.recycle();
	        			m_VideoBitmap.bitmap = null;
	        		}
	        		m_VideoBitmap.canvas 	= null;
	        		m_VideoBitmap.matrix 	= null;
    			}

	        	if(m_VideoBitmap == null) {
	        		m_VideoBitmap = new ChannelBitmap();
        		}
	        	
	        	m_VideoBitmap.nBitmapWidth 	= m_nBitmapWidth;
	        	m_VideoBitmap.nBitmapHeight = m_nBitmapHeight;
            	// A 640x480 frame gives a 640x480 bitmap; copyPixelsFromBuffer later needs the
            	// pixel buffer to hold at least that many pixels in this config.
            	m_VideoBitmap.bitmap 		= Bitmap.createBitmap(m_VideoBitmap.nBitmapWidth, m_VideoBitmap.nBitmapHeight, Define.PIXEL_CONFIG);
            	m_VideoBitmap.canvas 		= new Canvas(m_VideoBitmap.bitmap);
            	m_VideoBitmap.matrix 		= new Matrix();
            	
            	// Forced, because the bitmap size changed even if the surface size did not, and
            	// CalcScale otherwise returns early on an unchanged surface.
            	m_VideoBitmap.CalcScale(true);
            	
            	// Clearing the flag lets the next frame at the new size be copied and drawn; the
            	// frame that triggered the rebuild was already dropped.
            	m_bBitmapUpdate 			= false;
            	
            	if(m_OscilliscopeHelper != null) {
            		m_OscilliscopeHelper.surfaceChanged(m_nSurfaceWidth, m_nSurfaceHeight, m_nBitmapWidth, m_nBitmapHeight);
            	}
	    	}

            return true;
        }
    });
    
    private long 				m_nLastFpsCalcUptime 	= SystemClock.uptimeMillis();
    private long 				m_nFrameCounter 		= 0;
    private long 				m_nFps 					= 0;
    
    /**
     * Snapshots for the FPS overlay, refreshed about once a second in measureFps.
     */
    private long 				m_dwVideoTick;				//AV Prcs Thread
    private long 				m_dwAudioTick;				//AV Prcs Thread
    private long 				m_dwAudioMixerTick;			//AV Prcs Thread -> AudioMixer
    private long 				m_dwVideoRenderTime;		//AV Prcs Thread -> VideoRender
    private long 				m_dwTimeDiff;				//AV Prcs Thread
    
    private int 				m_nVideoDataCount;			//AV Prcs Thread -> Socket Video Buffer
    private int 				m_nAudioDataCount;			//AV Prcs Thread -> Socket Audio Buffer
    private int 				m_nAudioMixerCount;			//AV Prcs Thread -> AudioMixer
    private int 				m_nAudioRemoveCount;		//AV Prcs Thread -> AudioMixer
    

    /**
     * Only the audio ring buffer is created here, so audio that arrives before any video can be
     * queued; the video ring buffer is created when the first video packet arrives.
     */
    public ChannelView(Context context, ChannelInfo channelInfo, boolean bClearBufferWhenSurfaceDestroyed) 
    {
    	super(context);

    	//Init
    	m_nTextSockH 					= 0;
    	m_ChannelInfo 					= null;
    	m_ChannelLayout 				= null;
    	m_bRecvFirstKeyFrame 			= false;
    	m_bWantKeyFrame 				= true;
    	m_bCaptain 						= false;
    	m_bShowFPS 						= false;
    	m_bOscDisplay 					= false;
    	m_bDelayTest 					= false;
    	
    	m_nSurfaceWidth 				= 320;
    	m_nSurfaceHeight 				= 240;
    	m_nBitmapWidth 					= 320;
    	m_nBitmapHeight 				= 240;
    	m_nFixedBitmapWidth 			= 0;
    	m_nFixedBitmapHeight 			= 0;

    	m_nIndex 						= 0;
    	m_nVideoIndex 					= -1;
    	m_nAudioIndex 					= -1;

    	m_bVideoDecoderInit 			= false;
    	m_bAudioDecoderInit 			= false;
    	m_bVideoDecodeProcess 			= false;
    	m_bAudioDecodeProcess 			= false;
    	
    	m_bVideoQueueProcess 			= true;
    	m_bAudioQueueProcess 			= true;
    	m_bAudioOnlyMode 				= false;
    	
    	m_bRunThread 					= false;
    	m_nSyncConstant 				= 0;
    	
    	//Video Bitmap
    	m_VideoBitmap 					= null;
    	m_DrawableBitmap 				= null;
    	m_btPixelByteBuffer				= null;
    	m_btPixelBuffer 				= null;
    	m_nDecodeResult 				= -1;
    	// Taken from the global setting; OnRemoteVideoData compares the two to notice a switch
    	// between hardware and software decoding.
    	m_bUseHWDecoder 				= Global.g_bUseHWDecoder;

    	m_bDrawBackground				= false;
    	m_bSurfaceCreated				= false;

    	//Audio Playback
    	m_VolumeMeter 					= new AudioVolumeMeter();
    	m_btAudioDecodeBuffer 			= null;
    	m_nRecvAudioCodec 				= Global.g_nAudioCodec;
    	// Matches the sample count of the default branch in the codec switch of the private
    	// OnRemoteAudioData.
    	m_nAudioSamples 				= 320;
    	
    	m_lDataCheckTick 				= 0;
    	m_ulARecvDataSize 				= 0;
    	m_ulVRecvDataSize 				= 0;
    	m_ulARecvBytePerSec 			= 0.0;
    	m_ulVRecvBytePerSec 			= 0.0;
    	
    	m_VideoProcessTime 				= new AverageProcessTime(0);
    	
    	m_SocketVideoRingBuffer			= null;
    	m_SocketAudioRingBuffer			= null;
    	
    	m_AVPrcsThread 					= null;
    	m_bAVThreadKilled 				= false;
    	m_bClearBufferWhenSurfaceDestroyed = false;
		
    	m_bDrawWithInvalidate 			= true;
		
		if(m_bDrawWithInvalidate) {
    		setBackgroundColor(Color.TRANSPARENT);	//Note : Transparent so the SurfaceView background shows through
    	}
		
		m_bBitmapUpdate					= false;
		m_bBitmapDrawing				= false;
		
		m_bVideoRender 					= true;
		
		//Channel Info
    	if(channelInfo != null) {
    		SetChannelInfo(channelInfo);
    	}
    	m_bClearBufferWhenSurfaceDestroyed 	= bClearBufferWhenSurfaceDestroyed;
    	
    	//OSC Helper
    	m_OscilliscopeHelper 			= new OscilliscopeHelper();

    	//Create Buffers
    	m_SocketAudioRingBuffer 		= new AVSocketRingBuffer(Global.g_nDecBUFSIZE, 5, 10);
    	// The mixer size is in bytes, so it is halved to count 16-bit samples; for example 1280
    	// bytes gives 640 shorts.
    	m_btMixShortBuffer 				= new short[Global.g_nMixerBUFSIZE / 2];	//8bit -> 16bit
    	
    	// Starting the clock here means the first KB/s figures appear about one second after
    	// construction.
    	m_lDataCheckTick 				= Global.GetTickCount();
    	
    	//Paint
    	m_BackgroundPaint = new Paint();
    	m_BackgroundPaint.setColor(Color.BLACK);
	}
    
    public void SetChannelInfo(ChannelInfo channelInfo) {
    	m_ChannelInfo = channelInfo;
    }
    
    /**
     * Opens the video decoder the first time a valid index arrives; an already open decoder is not
     * reopened.
     */
    public void SetVideoIndex(short nVideoIndex) {
    	m_nVideoIndex = nVideoIndex;
    	
    	if(nVideoIndex >= 0 && !m_bVideoDecoderInit) {
    		InitVideoDecoder(false);
    	}
    }

    /**
     * Acts only on a real change, and empties the audio queue so packets queued under the old
     * index are not played.
     */
    public void SetAudioIndex(short nAudioIndex) {
    	
    	try {
    		if(m_nAudioIndex != nAudioIndex) {
    			m_nAudioIndex = nAudioIndex;
    			
        		if(m_SocketAudioRingBuffer != null) {
        			m_bAudioQueueProcess = false;
        			m_SocketAudioRingBuffer.clear();
        			m_bAudioQueueProcess = true;
        		}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public short GetVideoIndex() {
    	return m_nVideoIndex;
    }

    public void SetAudioOnlyMode(boolean bAudioOnlyMode) {
    	m_bAudioOnlyMode = bAudioOnlyMode;
    }

    /**
     * Returns false when there is no video main object, the text socket handle is negative or no
     * slot is free. On success the view registers itself in the global table, opens the audio
     * decoder in every case and the video decoder for a non-negative index, starts the mixer, and
     * starts the processing thread.
     */
    public boolean Init(int nTextSockH, short nVideoIndex, short nAudioIndex) {
    	
    	boolean bResult = false;

        if(Global.g_pVideoMain == null) {
        	return false;
        }
		
    	if(nTextSockH >= 0) {
			m_nIndex = (short) Global.g_pVideoMain.GetIndex();
			
			// A negative slot leaves the view unregistered, with no decoders opened.
			if(m_nIndex >= 0) {
				Global.g_ChannelView[m_nIndex] = this;
				
				m_nTextSockH 	= nTextSockH;
				m_nVideoIndex 	= nVideoIndex;
				m_nAudioIndex 	= nAudioIndex;

				//Audio & Video - Init Decoder
				Native.initAudioDecoder(Global.g_nAudioCodec, m_nIndex);
	    		m_bAudioDecoderInit = true;
	    		
	    		if(nVideoIndex >= 0 && !m_bVideoDecoderInit) {
	    			InitVideoDecoder(false);
	    		}

				// AudioMixer
	    		try {
	        		if(Global.g_pAudioMixer != null) {
	        			if(!Global.g_pAudioMixer.IsRunning()) {
	        				Global.g_pAudioMixer.StartPlay();
	        				Global.g_pAudioMixer.m_bAudioPlayStart = true;
	        			}
	        			
	        			Global.g_pAudioMixer.InitChannel(this, m_nIndex);
	        		}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    		
				//Thread Start
				m_bRunThread = true;
				// No thread is created when neither audio nor video rendering is on. In one-thread
				// mode the views other than 256 keep an unstarted thread object whose avProcess is
				// driven through AVProcess by another thread.
				if(Global.g_bAudioRender || Global.g_bVideoRender) {
					if(m_AVPrcsThread == null) { 
			        	m_AVPrcsThread = new AVPrcsThread();

			        	//In one-thread mode only the captain view (256) runs its own AVPrcsThread
				        if(!Global.g_bAVPrcsOneThread || m_nVideoIndex == 256) {
			        		m_bAVThreadKilled = false;
	        				m_AVPrcsThread.start();
	        			}
			        	
					}
				} 
				
				bResult = true;
			}
		}
    	
    	return bResult;
	}

    /**
     * With bReinit on an open decoder, it first marks the decoder closed, waits for any decode in
     * progress and closes it. Without bReinit it opens a decoder straight away, so callers check
     * m_bVideoDecoderInit first.
     */
    private void InitVideoDecoder(boolean bReinit) {
    	
    	if(bReinit && m_bVideoDecoderInit) {
    		
    		m_bVideoDecoderInit = false;
        	// Polls every 1 ms until the decoding thread clears the flag after its native call
        	// returns.
        	while(m_bVideoDecodeProcess) { Utility.Sleep(1); }
			
			//Native - Close Video Decoder
			Native.closeVideoDecoder(m_nIndex);
		}
    	
		//Native - Init Video Decoder
    	Native.initVideoDecoder(m_nIndex, Global.g_nVideoDecoderType);
    	m_bVideoDecoderInit = true;
    	
	}
    
    /**
     * Stops the thread loop first so decodes that follow see m_bRunThread false, then detaches the
     * mixer channel and waits for decodes in progress before freeing buffers. The thread is joined
     * for at most 3 s, the queues are cleared and the slot is given back. Native decoders are
     * closed only when bDestory is true.
     */
    public void Close(boolean bDestory) {
    	
    	try {
    		//Flush Flag
        	m_bRunThread = false;

			//Audio Mixer
			if(Global.g_pAudioMixer != null)
				Global.g_pAudioMixer.CloseChannel(m_nIndex);
    		
			//Native - Close Video Decoder
    		if(m_bVideoDecoderInit) {
	    		m_bVideoDecoderInit = false;
	    		while(m_bVideoDecodeProcess) { Utility.Sleep(1); }
	    		
				// When bDestory is false the native decoder stays open even though the flag now
				// reads closed.
				if(bDestory) {
	    			Native.closeVideoDecoder(m_nIndex);
	    		}
    		}

			//Native - Close Audio Decoder
    		if(m_bAudioDecoderInit) {
	    		m_bAudioDecoderInit = false;
	    		while(m_bAudioDecodeProcess) { Utility.Sleep(1); }
	    		
				if(bDestory) {
	    			Native.closeAudioDecoder(m_nIndex);
	    		}
    		}
    		
    		//Clean
			synchronized(this)
			{
	        	m_btPixelByteBuffer  = null;
	    		m_btPixelBuffer  	 = null;
	    		m_btAudioDecodeBuffer= null;
	    		
	    		// Freed under the monitor so a copy or draw in progress, which holds the same
	    		// monitor, finishes first.
	    		if(m_VideoBitmap != null) {
	    			if(m_VideoBitmap.bitmap != null) {
	    				m_VideoBitmap.bitmap.recycle();
	    				m_VideoBitmap.bitmap = null;
	    			}
	    			m_VideoBitmap.canvas 	= null;
	    			m_VideoBitmap.matrix 	= null;
	    			m_VideoBitmap 			= null;
	    		}
	 	    	
	    		if(m_DrawableBitmap != null) {
	    			m_DrawableBitmap.recycle();
	    			m_DrawableBitmap = null;
	    		}
			}
    		
			// Only a thread that was started is joined; m_bAVThreadKilled is set at the end of
			// run, so a join on a thread that has already ended is skipped.
			if(m_AVPrcsThread != null) {
				
				if(!Global.g_bAVPrcsOneThread || m_nVideoIndex == 256) {
					
					if(!m_bAVThreadKilled) {
						try {
						    m_AVPrcsThread.join(3000);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
				    }
				}
				
		    	m_AVPrcsThread = null;
			}

			//Call Clear Buffer
			ClearBuffer();

			if(Global.g_ChannelView != null)
				Global.g_ChannelView[m_nIndex] = null;
			
			if(Global.g_pVideoMain != null && m_nIndex >= 0)
				Global.g_pVideoMain.ReleaseIndex(m_nIndex);
			
			m_VideoProcessTime = null;
			
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * Asks for a keyframe and empties both queues; the queue flags are lowered during each clear
     * so the callbacks do not add to a buffer while it is being emptied.
     */
    public void ClearBuffer() {
    	m_bWantKeyFrame = true;
    	
    	if(m_SocketVideoRingBuffer != null) {
    		m_bVideoQueueProcess = false;
			m_SocketVideoRingBuffer.clear();
			m_bVideoQueueProcess = true;
		}
    	
    	if(m_SocketAudioRingBuffer != null) {
    		m_bAudioQueueProcess = false;
    		m_SocketAudioRingBuffer.clear();
    		m_bAudioQueueProcess = true;
		}
    }
    
    /**
     * Read only when AVPrcsThread is constructed in Init, so a later call does not change that
     * thread's clear interval.
     */
    public void SetSyncConstant(int nSyncConstant) {
    	m_nSyncConstant = nSyncConstant;
    }
    
    /**
     * Entry point for one-thread mode; it returns false when there is no thread object, and
     * otherwise returns whatever avProcess reports.
     */
    public boolean AVProcess(long dwTickCount) {
    	
    	boolean bResult = false;
    	
    	if(m_AVPrcsThread != null) {
        	bResult = m_AVPrcsThread.avProcess(dwTickCount);
    	}
    	
    	return bResult;
    }
    
    
    /**
     * Decodes and renders one dequeued frame on the AV thread. Frames larger than 1920x1200 are
     * rejected. A frame that fits 656x496 uses this view's own buffer; larger frames use a shared
     * global buffer, slots 0 to 3 for the same video index and slot 4 for index 256. A large frame
     * on any other index gets no buffer and is not decoded.
     */
    private void OnRemoteVideoData(short unWidth, short unHeight, byte[] pData, int unLen, long dwTick, boolean bKeyframe, boolean bPostInvalidate, long dwStartTime) { 

    	byte[]	btPixelBuffer 		= null;
    	boolean bUseHWDecoder 		= false;
		ByteBuffer	btPixelByteBuffer = null; 
    		
		if(Global.g_bWantClose || !Global.g_bVideoDecoding || !m_bVideoDecoderInit || !m_bVideoRender || m_bAudioOnlyMode) {
    		return;
    	}
    	
    	if(unWidth <= 0 || unHeight <= 0 || pData == null || unLen <= 0 || unWidth > 1920 || unHeight > 1200) {
    		return;
    	}
    	
    	try {
	    	//Init Pixel Buffers
	    	if(bKeyframe && !m_bRecvFirstKeyFrame) {
	    		m_bRecvFirstKeyFrame = true;
	    		
	    		try {
	    			if(m_btPixelBuffer == null) {
	    				// 656*496*2 = 650,752 bytes, one frame of up to 656x496 at two bytes per
	    				// pixel.
	    				m_btPixelBuffer  	= new byte[656*496*2];	//Note : Native => RGB565
	    				m_btPixelByteBuffer 	= ByteBuffer.wrap(m_btPixelBuffer);
	    			}
				} catch (Exception e) {
					m_btPixelByteBuffer  = null;
					m_btPixelBuffer  	 = null;
				}
	    	}
	    	
	    	//SW JNI WantKeyFrame Flag 해제
	    	if(bKeyframe && m_bWantKeyFrame) {
	    		m_bWantKeyFrame = false;
	    	}
	
	    	//Check Decoder Setting
	    	if(m_bUseHWDecoder != Global.g_bUseHWDecoder) {
	    		m_bUseHWDecoder = Global.g_bUseHWDecoder;
	    		m_bWantKeyFrame = true;
	    	}
    		
    		//Get Pixel Buffers
    		if(unWidth <= 656 && unHeight <= 496) {
    			btPixelByteBuffer  	= m_btPixelByteBuffer;
    			btPixelBuffer  		= m_btPixelBuffer;
    		} else if(m_nVideoIndex >= 0 && m_nVideoIndex < 4) {
    			
    			if(Global.g_btPixelBuffer != null) {

    		    	if(Global.g_btPixelBuffer[m_nVideoIndex] == null) {
    		    		// 1920*1200*2 = 4,608,000 bytes, enough for the largest frame accepted
    		    		// above.
    		    		Global.g_btPixelBuffer[m_nVideoIndex] = new byte[1920*1200*2];
    		    		Global.g_btPixelByteBuffer[m_nVideoIndex] = ByteBuffer.wrap(Global.g_btPixelBuffer[m_nVideoIndex]);
    		    	}
    		    	
    		    	btPixelByteBuffer  	= Global.g_btPixelByteBuffer[m_nVideoIndex];
    		    	btPixelBuffer  		= Global.g_btPixelBuffer[m_nVideoIndex];
    			}
    		} else if(m_nVideoIndex == 256) {
    			if(Global.g_btPixelBuffer != null) {
    				
    				if(Global.g_btPixelBuffer[4] == null) {
    					Global.g_btPixelBuffer[4] = new byte[1920*1200*2];
    					Global.g_btPixelByteBuffer[4] = ByteBuffer.wrap(Global.g_btPixelBuffer[4]);
    		    	}
    				
    		    	btPixelByteBuffer  	= Global.g_btPixelByteBuffer[4];
    		    	btPixelBuffer  		= Global.g_btPixelBuffer[4];
    			}
    		}
       		
    		//Decode
    		if(!m_bWantKeyFrame && btPixelBuffer != null && btPixelByteBuffer != null) {
    			
    			bUseHWDecoder = m_bUseHWDecoder;
    			
    			if(bUseHWDecoder) {
    				// Hardware decoding is kept only for video indices 0 and 1, and only when a
    				// decoder object exists in the global array for that index.
    				bUseHWDecoder = (m_nVideoIndex == 0 || m_nVideoIndex == 1) ? true : false;
    				
    				if(bUseHWDecoder) {
			    		if(Global.g_pHWVideDecoder == null || (Global.g_pHWVideDecoder != null && Global.g_pHWVideDecoder[m_nVideoIndex] == null)) {
			    			bUseHWDecoder = false;
			    		}
    				}
	    		}
    			
    			//Note : wrapping 된 ByteBuffer 내부 포인터 초기화
    			btPixelByteBuffer.rewind();
    			
    			if(!bUseHWDecoder) {
	    			// Holding the view monitor keeps this decode from overlapping the pixel copy
	    			// in RenderDecodedVideoData and the buffer release in Close.
	    			synchronized(this) {
						
						m_bVideoDecodeProcess = true;
						
						if(m_bRunThread) {
							// The output size and stride arguments both equal the frame size; a
							// positive result means a frame was written to the pixel buffer.
							m_nDecodeResult = Native.decodeVideoData(m_nIndex, pData, unLen, unWidth, unHeight, unWidth, unHeight, btPixelBuffer, btPixelBuffer.length, bKeyframe);
						}
						
						m_bVideoDecodeProcess = false;
					}
						
					if(m_nDecodeResult > 0 && Global.g_bVideoRender) {
						RenderDecodedVideoData(unWidth, unHeight, btPixelByteBuffer, bPostInvalidate);
					}
					
    			} else {
    				
    				// The hardware decode runs outside the monitor, and only this path re-requests
    				// a keyframe when its result is negative.
    				m_bVideoDecodeProcess = true;
					
					if(m_bRunThread) {
						m_nDecodeResult = Global.g_pHWVideDecoder[m_nVideoIndex].decodeVideoData(pData, unLen, unWidth, unHeight, unWidth, unHeight, btPixelBuffer);
					}
					
					m_bVideoDecodeProcess = false;

					if(m_nDecodeResult > 0 && Global.g_bVideoRender) {
						
						if(m_ViewSurface == null) {	//Surface Video View가 아닌 경우!
							RenderDecodedVideoData(unWidth, unHeight, btPixelByteBuffer, bPostInvalidate);
						}
						
					} else if(m_nDecodeResult < 0) {
						m_bWantKeyFrame = true;
					}
    			}
    			
    		} else if(!m_bBitmapDrawing) {
    			if(bPostInvalidate) {
    				postInvalidate();
    			} else {
    				invalidate();
    			}
    		}
    		
    		//Process Time
       		if(m_VideoProcessTime != null) {
				// Elapsed time since the frame was dequeued; the average feeds dwVideoRenderTime
				// in the sync formula.
				m_VideoProcessTime.CalculateProcessTime(Global.GetTickCount() - dwStartTime);
    		}

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Network entry point for video. A packet is dropped, with a keyframe request, when rendering
     * is off or the view's index is neither 256 nor below g_nMaxVideoCount. Otherwise it is queued
     * and the main video thread is woken.
     */
    public void OnRemoteVideoData(byte[] data, int nLength, AVHeader header) {
    	if(Global.g_bWantClose) {
    		return;
    	}

    	if(!m_bVideoQueueProcess) {
    		return;
    	}
    	
    	if(!Global.g_bVideoRender || !(m_nVideoIndex == 256 || m_nVideoIndex < Global.g_nMaxVideoCount)) {

    		m_bWantKeyFrame = true;
    		
    		return;
    	}
    	
    	if(m_SocketVideoRingBuffer == null) {
    		// Created on the first video packet that passes the checks, so a view that never
    		// receives video has no video queue.
    		m_SocketVideoRingBuffer = new AVSocketRingBuffer(230400, 3, 20);
    	}
    	
		if(m_SocketVideoRingBuffer != null) {
    		m_SocketVideoRingBuffer.add(data, nLength, header, false);
		}

		if(Global.g_pVideoMain != null) {
			Global.g_pVideoMain.threadNotify();
		}
		
		if(Global.g_bShowFPS || m_bShowFPS) {
			// Adds an 18-byte header per packet. For example 50 packets of 1000 bytes give 50,900
			// bytes, shown as 50.90 KB/s after the once-a-second reset in avProcess.
			m_ulVRecvDataSize += (nLength + 18); //Data + Header
		}
    }
    
    /**
     * Network entry point for audio. It mirrors the video path but counts a 16-byte header, and it
     * always uses the ring buffer created in the constructor.
     */
    public void OnRemoteAudioData(byte[] data, int nLength, AVHeader header) { 
    	if(Global.g_bWantClose || !Global.g_bAudioRender) {
    		return;
    	}

    	if(!m_bAudioQueueProcess) {
    		return;
    	}
    	if(m_SocketAudioRingBuffer != null) {
    		m_SocketAudioRingBuffer.add(data, nLength, header, false);
		}
		
		if(Global.g_pVideoMain != null) {
			Global.g_pVideoMain.threadNotify();
		}

		if(Global.g_bShowFPS || m_bShowFPS) {
			m_ulARecvDataSize += (nLength + 16); //Data + Header
		}
    }
    
    /**
     * Decodes one dequeued audio frame and plays it. It is skipped until Init has opened the
     * decoder and while the audio index is negative.
     */
    private void OnRemoteAudioData(short unCodec, int ulVol, short unSize, byte[] pFrame, long dwTick, short cPacketCount, long dwMixerPrcsTime, long dwStartTime) { 
		
		if(Global.g_bWantClose || !Global.g_bAudioRender || !m_bAudioDecoderInit || m_nAudioIndex < 0) {
			return;
		}
		
		try {
			//Audio Codec Changed
			if(m_nRecvAudioCodec != unCodec) {

				m_nRecvAudioCodec = unCodec;
				
				switch(m_nRecvAudioCodec) {
					case 2:
					case 5:
						if(m_nAudioSamples != 160) {
							
							m_nAudioSamples = 160;

							m_btMixShortBuffer = null;
							m_btMixShortBuffer = new short[m_nAudioSamples];
						}
						break;
					case 4:
						if(m_nAudioSamples != 640) {
							
							m_nAudioSamples = 640;

							m_btMixShortBuffer = null;
							m_btMixShortBuffer = new short[m_nAudioSamples];
						}
						break;
					case 7:
					case 10:
						if(m_nAudioSamples != 480) {
							
							m_nAudioSamples = 480;

							m_btMixShortBuffer = null;
							m_btMixShortBuffer = new short[m_nAudioSamples];
						}
						break;
					case 8:
						if(m_nAudioSamples != 960) {
							
							m_nAudioSamples = 960;

							m_btMixShortBuffer = null;
							m_btMixShortBuffer = new short[m_nAudioSamples];
						}
						break;
					default:
						if(m_nAudioSamples != 320) {
							
							m_nAudioSamples = 320;

							m_btMixShortBuffer = null;
							m_btMixShortBuffer = new short[m_nAudioSamples];
						}
						break;
				}
			}
			
			//Buffer Allocation
			if(m_btAudioDecodeBuffer == null)
				m_btAudioDecodeBuffer  = new byte[Global.g_nDecBUFSIZE * 2];

			//Decoding
			if(unSize > 0 && pFrame != null && m_btAudioDecodeBuffer != null) {
				
				int nBytesRead = 0;
				
				m_bAudioDecodeProcess = true;
				
				// Once the thread is stopping the native call is skipped, nBytesRead stays 0 and
				// nothing is played.
				if(m_bRunThread) {
					nBytesRead = Native.decodeAudioData(m_nIndex, unCodec, pFrame, (short) unSize, m_btAudioDecodeBuffer);
				}
				
				m_bAudioDecodeProcess = false;
				
				//Play
				if(nBytesRead > 0) {
					PlayDecodedAudioData(m_btAudioDecodeBuffer, nBytesRead, ulVol);
				}
			}
		} catch (Exception e) {
    		e.printStackTrace();
		}
	}
    
    /**
     * Makes a snapshot of the current frame, scaled to the surface size in RGB565 with the scale
     * last computed by CalcScale. Each call recycles the previous snapshot, so an earlier drawable
     * can no longer be drawn. It returns null when there is no video bitmap or when anything
     * throws.
     */
    public BitmapDrawable GetBitmapDrawable() {

    	BitmapDrawable bitmapDrawable = null;
    	
		if(m_VideoBitmap != null) {
	    	
			try {
		    	if(m_DrawableBitmap != null) {
		    		m_DrawableBitmap.recycle();
		    		m_DrawableBitmap = null;
		    	}
		
				m_DrawableBitmap = Bitmap.createBitmap(m_nSurfaceWidth, m_nSurfaceHeight, Bitmap.Config.RGB_565);		

				if(m_DrawableBitmap != null && m_VideoBitmap != null && m_VideoBitmap.bitmap != null) {

	    			Canvas bitmapCanvas = new Canvas(m_DrawableBitmap);
	    			bitmapCanvas.save();
	    			bitmapCanvas.scale(m_VideoBitmap.fScaleSx, m_VideoBitmap.fScaleSy);
	    			
	    			synchronized(this) {
	    				bitmapCanvas.drawBitmap(m_VideoBitmap.bitmap, m_VideoBitmap.fScaledMoveX, m_VideoBitmap.fScaledMoveY, null);
	    			}
	    			
	    			bitmapCanvas.restore();
	    			
	    			bitmapDrawable = new BitmapDrawable(getResources(), m_DrawableBitmap);
	    		}
			} catch (Exception e) {
			}
		}
    	
		return bitmapDrawable;
    	
    }
    
    /**
     * Returns true only if a snapshot existed and was recycled.
     */
    public boolean RecycleBitmapDrawable() {
    	
    	boolean bResult = false;
    	
		try {
			if(m_DrawableBitmap != null) {
				m_DrawableBitmap.recycle();
				m_DrawableBitmap = null;
				bResult = true;
			}
		} catch (Exception e) {
		}
    	
		return bResult;
    }
    
    /**
     * Paints the letterbox background when CalcScale asked for it, then the frame or a
     * placeholder, then the FPS overlay and the oscilloscope. m_bBitmapDrawing spans the whole
     * call so render paths hold back further redraw requests.
     */
    @Override
    public void draw(Canvas canvas) {
    	
    	if(Global.g_bWantClose) {
    		return;
    	}

    	m_bBitmapDrawing = true;

    	try {

    		if(m_bDrawBackground) {
    			canvas.drawRect(0, 0, m_nSurfaceWidth, m_nSurfaceHeight, m_BackgroundPaint);
    		}
    		
			if(m_VideoBitmap == null || m_VideoBitmap.bitmap == null)	{
				
				boolean bClearScreen = true;
				
				//Note : Bitmap 이 없다면 기본 이미지들을 사용하여 처리한다.
				if(!m_bClearBufferWhenSurfaceDestroyed) {
					
					BitmapDrawable bd 	= null;
					boolean bCenter		= false;
					
					if(m_nVideoIndex != 256) {
						// User types 1 and 4 get one default image, and all other types get the
						// second one.
						if(m_ChannelInfo.m_nUserType == 1 || m_ChannelInfo.m_nUserType == 4) {
							bd = (BitmapDrawable) Utility.getDrawableFromAsset("default_img_3.png");
						} else {
							bd = (BitmapDrawable) Utility.getDrawableFromAsset("default_img_2.png");
						}
					} else {
						if(m_bAudioOnlyMode) {
							bd = (BitmapDrawable) Utility.getDrawableFromAsset("music_playing.png");
						} else {
							bd = (BitmapDrawable) Utility.getDrawableFromAsset("video_waiting.png");
						}

						bCenter = true;
						
						Paint paint = new Paint();
			    		paint.setStyle(Paint.Style.FILL);
			    		paint.setColor(Color.parseColor("#202020"));
			    		canvas.drawRect(0, 0, m_nSurfaceWidth, m_nSurfaceHeight, paint);
					}
				
					if(bd != null) {
						
						Bitmap bm = bd.getBitmap();

						// A placeholder that is not centered uses the larger scale and covers the
						// surface; a centered one uses the smaller scale and fits inside it. On a
						// 640x360 surface with a 320x240 image, sx = 2 and sy = 1.5. Cover gives
						// 640x480 with y offset (360-480)/2/2 = -30, and fit gives 480x360 with x
						// offset (640-480)/2/1.5 = 53.3.
						float fScaleSx 			= (float)m_nSurfaceWidth / bm.getWidth();
						float fScaleSy 			= (float)m_nSurfaceHeight / bm.getHeight();
						float fScale 			= Math.max(fScaleSx, fScaleSy);
						
						if(bCenter) {
							fScale				= Math.min(fScaleSx, fScaleSy);
						}
						
						int nScaledWidth 		= (int) (bm.getWidth() * fScale);
						int nScaledHeight 		= (int) (bm.getHeight() * fScale);
						// Offsets are divided by the scale because drawBitmap runs after
						// canvas.scale and so takes them in unscaled units.
						float fScaledMoveX		= (m_nSurfaceWidth - nScaledWidth) / 2 / fScale;
						float fScaledMoveY		= (m_nSurfaceHeight - nScaledHeight) / 2 / fScale;
						
						canvas.save();
						canvas.scale(fScale, fScale);
						canvas.drawBitmap(bm, fScaledMoveX, fScaledMoveY, null);
						canvas.restore();
						
						bClearScreen			= false;
					}
				}
				
				if(bClearScreen) {
					Paint paint = new Paint();
		    		paint.setStyle(Paint.Style.FILL);
		    		paint.setColor(Color.parseColor("#202020"));
		    		canvas.drawRect(0, 0, m_nSurfaceWidth, m_nSurfaceHeight, paint);
				}
	    	} else {
			
    		// During a rebuild or release the frame is skipped and only the background and
    		// overlays are drawn.
    		if(!m_bBitmapUpdate) {
    	    	// A bitmap exactly the surface size is drawn 1:1 with no transform.
    	    	if(m_nSurfaceWidth == m_VideoBitmap.nBitmapWidth && m_nSurfaceHeight == m_VideoBitmap.nBitmapHeight) {
    				synchronized(this) {
    					canvas.drawBitmap(m_VideoBitmap.bitmap, 0, 0, null);
    				}
    		    } else {
    				// Recomputes only when the surface size has changed since the last
    				// calculation.
    				m_VideoBitmap.CalcScale(false);
    				
    			    if(Global.g_bUseScaleMatrix && m_VideoBitmap.matrix != null) {
						synchronized(this) {
							canvas.drawBitmap(m_VideoBitmap.bitmap, m_VideoBitmap.matrix, null);
						}
        		    } else {
        		    	canvas.save();
    	    			canvas.scale(m_VideoBitmap.fScaleSx, m_VideoBitmap.fScaleSy);
    	    			synchronized(this) {
    	    				canvas.drawBitmap(m_VideoBitmap.bitmap, m_VideoBitmap.fScaledMoveX, m_VideoBitmap.fScaledMoveY, null);
    	    			}
    	    			canvas.restore();
       		    }
    		    }
    		}
	    }
    		
	    	//Note : 좌측상단을 기준으로 줄이 바뀐다
	    	//Note : 프로그램 전체적으로 표시하므로 Global 로 Paint를 가지고 있음
	    	
	    	//FPS
	    	if(Global.g_bShowFPS || m_bShowFPS) {
	    		// The overlay starts 12 dp from the top and steps down 13 dp per line.
	    		int nXOffset = Utility.dipToPixels(2.0f);
	    		int nYOffset = Utility.dipToPixels(12.0f);
	        	
	    		measureFps();
	    		
	    		canvas.drawText("ID : " + m_nTextSockH + " [ " + m_nIndex + " ] ", nXOffset, nYOffset, Global.g_FPSPaint);
	    		
	    		nYOffset += Utility.dipToPixels(13.0f);
	    		canvas.drawText("F : " + m_nSurfaceWidth + "x" + m_nSurfaceHeight, nXOffset, nYOffset, Global.g_FPSPaint);

	    		nYOffset += Utility.dipToPixels(13.0f);
	    		canvas.drawText("FPS : " + m_nFps, nXOffset, nYOffset, Global.g_FPSPaint);

	    		nYOffset += Utility.dipToPixels(13.0f);
	    		canvas.drawText(String.format("R : %d x %d ( %d x %d )", m_nBitmapWidth, m_nBitmapHeight, m_nFixedBitmapWidth, m_nFixedBitmapHeight), nXOffset, nYOffset, Global.g_FPSPaint);
	    		
	    		nYOffset += Utility.dipToPixels(13.0f);
	    		if(m_SocketVideoRingBuffer != null) {
	    			canvas.drawText(String.format("V : %d ( %.2f KB/s ) { %d / %d }", m_nVideoIndex, m_ulVRecvBytePerSec, m_nVideoDataCount, m_SocketVideoRingBuffer.totalCount()), nXOffset, nYOffset, Global.g_FPSPaint);
	    		} else {
	    			canvas.drawText(String.format("V : %d ( %.2f KB/s )", m_nVideoIndex, m_ulVRecvBytePerSec), nXOffset, nYOffset, Global.g_FPSPaint);
	    		}

	    		nYOffset += Utility.dipToPixels(13.0f);
	    		if(m_SocketAudioRingBuffer != null) {
	    			canvas.drawText(String.format("A : %d ( %.2f KB/s ) [ %s ] { %d / %d } { %d | %d }", m_nAudioIndex, m_ulARecvBytePerSec, Define.GetAudioCodecName(m_nRecvAudioCodec), 
	    					m_nAudioDataCount, m_SocketAudioRingBuffer.totalCount(), m_nAudioMixerCount, m_nAudioRemoveCount), nXOffset, nYOffset, Global.g_FPSPaint);
	    		} else {
	    			canvas.drawText(String.format("A : %d ( %.2f KB/s ) [ %s ] { %d }", m_nAudioIndex, m_ulARecvBytePerSec, Define.GetAudioCodecName(m_nRecvAudioCodec), m_nAudioMixerCount), nXOffset, nYOffset, Global.g_FPSPaint);
	    		}
	    		
	    		nYOffset += Utility.dipToPixels(13.0f);
	    		// Shows the same sync formula avProcess uses, built from the values measureFps
	    		// copied.
	    		canvas.drawText("T : " + "(" + m_dwVideoTick + " + " + m_dwVideoRenderTime + ") - (" + m_dwAudioTick + " - " + m_dwAudioMixerTick + ") = " + m_dwTimeDiff, nXOffset, nYOffset, Global.g_FPSPaint);

	    	}
	    	
	    	//Oscilliscope (UI Drawing)
	    	if(m_bOscDisplay) {
	    		
	    		int nColor = Color.WHITE;
	    		
	    		if(m_ChannelLayout != null && m_ChannelLayout.m_VolumeCtrl != null) {
	    			nColor = m_ChannelLayout.m_VolumeCtrl.GetRotateColor();
	    			// For an opaque color the alpha becomes 0xC8, 200 of 255, while the RGB bits
	    			// are kept.
	    			nColor = nColor & 0xC8FFFFFF;	//80%
	    		}
	    		
	    		//Set Data
	    		m_OscilliscopeHelper.setData(m_btMixShortBuffer, Global.g_nMixerBUFSIZE / 2, nColor);
	    		
	    		//Draw
	    		m_OscilliscopeHelper.draw(canvas);
	    	}

    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	m_bBitmapDrawing = false;
    }
    
    /**
     * Empties the queues and blanks the view. In invalidate mode it releases the bitmap under the
     * monitor with the update flag raised, so the next draw shows the placeholder; the bitmap is
     * rebuilt when the next decoded frame reaches RenderDecodedVideoData.
     */
    public void ClearView() {
    	
    	try {
    		//Clear Buffer
    		ClearBuffer();
    	
	    	//Canvas
	    	if(!m_bDrawWithInvalidate) {
    			Canvas canvas = lockCanvas(null);
    			
				if(canvas != null) {
		    		Paint paint = new Paint();
		    		paint.setStyle(Paint.Style.FILL);
		    		paint.setColor(Color.parseColor("#202020"));
		    		canvas.drawRect(0, 0, m_nSurfaceWidth, m_nSurfaceHeight, paint);
					unlockCanvasAndPost(canvas);
				}
	    	} else {
	    		//Note : Release the bitmap while drawing is blocked by the update flag
	    		synchronized(this) {

	    			m_bBitmapUpdate = true;
	    			
	    			if(m_VideoBitmap != null) {
	    				if(m_VideoBitmap.bitmap != null) {
	    					m_VideoBitmap.bitmap.recycle();
	    					m_VideoBitmap.bitmap = null;
	    				}
	    				m_VideoBitmap.canvas = null;
	    				m_VideoBitmap.matrix = null;
	    			}
					m_bBitmapUpdate = false;
				}
	    		
		    	postInvalidate();
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * If there is no bitmap or the frame size differs from it, posts one resize message and drops
     * this frame. Otherwise it copies the pixels under the monitor and requests a redraw, or in
     * lockCanvas mode draws directly. surfaceChanged calls it with a null buffer only to redraw
     * the last frame.
     */
    private void RenderDecodedVideoData(short unWidth, short unHeight, ByteBuffer videoByteBuffer, boolean bPostInvalidate) {
    	
        Canvas canvas 	= null;
        boolean bDraw 	= true;
        
    	try {
    		//Check Bitmap Size
	        if(m_VideoBitmap == null || m_VideoBitmap.bitmap == null || unWidth != m_nBitmapWidth || unHeight != m_nBitmapHeight) {
	        	// The flag is set before posting so that frames arriving before the handler runs
	        	// do not post duplicate resize messages; the handler clears it.
	        	if(!m_bBitmapUpdate) {
	        		
	        		//Thread Sync
	        		m_bBitmapUpdate 		= true;
	        		
	        		//Thread Start
	            	Message msg = m_hUpdateBitmap.obtainMessage();
	            	if(msg != null) {
		            	msg.what = 0;
		            	msg.arg1 = unWidth;
		            	msg.arg2 = unHeight;
		            	m_hUpdateBitmap.sendMessage(msg);
	            	}
	        	}
	        }

	        if(m_bBitmapUpdate) {
	        	bDraw = false;
	        }

	        if(bDraw) {
	        	
		        if(m_VideoBitmap != null && m_VideoBitmap.bitmap != null && videoByteBuffer != null) {
			        synchronized(this) { 
		            	// The copy starts at the buffer's current position, which is why the
		            	// decode step rewinds the wrapped buffer before each frame.
		            	m_VideoBitmap.bitmap.copyPixelsFromBuffer(videoByteBuffer);
					}
		        }
		        
		        //Lock Canvas
		    	if(!m_bDrawWithInvalidate) {
			        canvas = lockCanvas(null);
		        
			        //Scale & Draw
		        	if(m_VideoBitmap != null && canvas != null) {
		        		
			            if(m_nSurfaceWidth == m_VideoBitmap.nBitmapWidth && m_nSurfaceHeight == m_VideoBitmap.nBitmapHeight) {
		        			canvas.drawBitmap(m_VideoBitmap.bitmap, 0, 0, null);
		        		} else {
		        			m_VideoBitmap.CalcScale(false);

		        			canvas.save();
		        			canvas.scale(m_VideoBitmap.fScaleSx, m_VideoBitmap.fScaleSy);
		        			canvas.drawBitmap(m_VideoBitmap.bitmap, m_VideoBitmap.fScaledMoveX, m_VideoBitmap.fScaledMoveY, null);
		        			canvas.restore();
		        		}
	
			            unlockCanvasAndPost(canvas);
		            }
		    	} else {
		    		
		    		// The AV thread passes bPostInvalidate as true because invalidate() may only
		    		// be called on the UI thread.
		    		if(!m_bBitmapDrawing) {
						if(bPostInvalidate) {
							postInvalidate();
						} else {
							invalidate();
						}
		    		}
		    	}
    		}
        }
        catch(Exception e)
        {
        	// In lockCanvas mode the canvas is unlocked on failure so the surface does not stay
        	// locked.
        	if(canvas != null) {
        		unlockCanvasAndPost(canvas);
        	}
        	
            e.printStackTrace();
        }
	}

    /**
     * Hands decoded PCM to the mixer under this channel's slot; the volume meter is updated here
     * only when g_nOutputVolume is 0 or below.
     */
    public void PlayDecodedAudioData(byte[] data, int length, int ulVol)
	{
    	try {
			//Mixer
    		if(Global.g_pAudioMixer != null) {
    			Global.g_pAudioMixer.PlayDecodedAudioData(m_nIndex, data, length, ulVol);    
	    		
	    		if(Global.g_nOutputVolume <= 0) { 
	    			UpdateAudioVolume(ulVol);
	    		}
    		}

    		//Check Wave View Enabled
    		if(m_bOscDisplay) {
    			// Reads the bytes as little-endian 16-bit samples; get(short[]) fills the whole
    			// array, so for example 640 shorts need 1280 bytes, and a shorter buffer throws
    			// and is caught below.
    			ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(m_btMixShortBuffer);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * A negative volume clears the meter and any other value updates it; nothing happens without
     * an attached layout.
     */
    public void UpdateAudioVolume(int ulVol) {
    	
    	if(m_ChannelLayout != null) {
    		if(ulVol >= 0) {
    			m_VolumeMeter.CalculateAudioVolume(m_ChannelLayout, ulVol);
    		} else {
    			m_VolumeMeter.ClearAudioVolume(m_ChannelLayout);
    		}
    	}
    }
   
    @Override
    protected void onSizeChanged(int width, int height, int xOld, int yOld) {
        super.onSizeChanged(width, height, xOld, yOld);
    };
    
	/**
	 * A size of 1 in either dimension marks the view as minimized and stops video decoding. The
	 * surface counts as created only when both sides exceed 1, and while it does not count,
	 * avProcess plays audio whatever the sync difference.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		m_nSurfaceWidth 		= (short) width;
		m_nSurfaceHeight 		= (short) height;
		
		//Minimize
		if(m_nSurfaceWidth == 1 || m_nSurfaceHeight == 1) {
			m_bVideoRender = false;;
		} else {
			m_bVideoRender = true;
		}
		
		if(width > 1 && height > 1) {
			m_bSurfaceCreated 	= true;
		}
		else {
			m_bSurfaceCreated 	= false;
		}
		
        if(m_bVideoRender && !m_bAudioOnlyMode && !m_bDrawWithInvalidate) {
        	// Runs only in lockCanvas mode; passing the current bitmap size with a null buffer
        	// redraws the last frame at the new surface size without copying pixels.
        	RenderDecodedVideoData(m_nBitmapWidth, m_nBitmapHeight, null, true);
        }
		
		if(m_OscilliscopeHelper != null) {
			m_OscilliscopeHelper.surfaceChanged(m_nSurfaceWidth, m_nSurfaceHeight, m_nBitmapWidth, m_nBitmapHeight);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if(m_bDrawWithInvalidate) {
			// SurfaceView skips onDraw by default, so turning this off is what lets draw() paint
			// frames in invalidate mode.
			setWillNotDraw(false);
		}

		//Note : Video Mode 에 따른 고정 Bitmap 크기가 바뀌면 KeyFrame 을 다시 요청한다
		Point size = GetModeBitmapSize();
		if(size != null) {
			
			m_nFixedBitmapWidth = (short) size.x;
			m_nFixedBitmapHeight = (short) size.y;
			
			// When the mode's expected size differs from the current bitmap, a new keyframe is
			// requested.
			if(size.x != m_nBitmapWidth || size.y != m_nBitmapHeight) {
				m_bWantKeyFrame = true;
			}
		} else {
			m_nFixedBitmapWidth = 0;
			m_nFixedBitmapHeight = 0;
		}
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		m_bSurfaceCreated 	= false;
		
		if(m_bClearBufferWhenSurfaceDestroyed) {
		
			//Init Buffer
			ClearBuffer();
		}
	}
	
	/**
	 * Looks up the expected frame size from the view mode and the video index. It returns null
	 * when the mode string matches nothing, when the index does not qualify (any negative index),
	 * or when an exception such as a null mode string occurs. For example "M5" gives 608x464 for
	 * index 0 and 208x160 for index 2; outside view mode 1, "S9" gives 160x128 for index 0 and
	 * 112x80 for the rest.
	 */
	private Point GetModeBitmapSize() {
		
		Point size = null;
		
		try
		{
			if(Global.g_nViewMode == 1) {
		    	String strVideoMode = Global.g_strVideoModeOrg; 
		    	
		    	if(strVideoMode.equalsIgnoreCase("MHD")) {
		    		if(m_nVideoIndex == 0)
		    			size = new Point(1280, 720); 
		    	} else if(strVideoMode.equalsIgnoreCase("M1")) {
					if(m_nVideoIndex == 0)
						size = new Point(640, 480); 
		    	} else if(strVideoMode.equalsIgnoreCase("M1S")) {
					if(m_nVideoIndex == 0)
						size = new Point(320, 240); 
		    	}  else if(strVideoMode.equalsIgnoreCase("MHDP1")) {
		    		if(m_nVideoIndex == 0 || m_nVideoIndex == 1)
		    			size = new Point(1280, 720); 
		    	} else if(strVideoMode.equalsIgnoreCase("M1P1")) {
		    		if(m_nVideoIndex == 0 || m_nVideoIndex == 1)
		    			size = new Point(640, 480); 
		    	} else if(strVideoMode.equalsIgnoreCase("M2") || strVideoMode.equalsIgnoreCase("M4")) {
					if(m_nVideoIndex >= 0)
						size = new Point(400, 320); 
				} else if(strVideoMode.equalsIgnoreCase("M5")) {
					if(m_nVideoIndex == 0)
						size = new Point(608, 464);
					else if(m_nVideoIndex >= 1)
						size = new Point(208, 160); 
				} else if(strVideoMode.equalsIgnoreCase("M6")) {
					if(m_nVideoIndex >= 0)
						size = new Point(400, 320); 
				} else if(strVideoMode.equalsIgnoreCase("M8")) {
					if(m_nVideoIndex == 0)
						size = new Point(608, 464); 
					else if(m_nVideoIndex >= 1)
						size = new Point(208, 160); 
				} else if(strVideoMode.equalsIgnoreCase("M10")) {
					if(m_nVideoIndex == 0 || m_nVideoIndex == 1)
						size = new Point(400, 320);
					else if(m_nVideoIndex >= 2)
						size = new Point(208, 160); 
				} else if(strVideoMode.equalsIgnoreCase("M13")) {
					if(m_nVideoIndex == 0)
						size = new Point(400, 320);
					else if(m_nVideoIndex >= 1)
						size = new Point(208, 160); 
				} else if(strVideoMode.equalsIgnoreCase("M16")) {
					if(m_nVideoIndex >= 0)
						size = new Point(208, 160); 
				} else if(strVideoMode.equalsIgnoreCase("M25")) {
					if(m_nVideoIndex >= 0)
						size = new Point(160, 128); 
				} else if(strVideoMode.equalsIgnoreCase("M36")) {
					if(m_nVideoIndex >= 0)
						size = new Point(144, 112); 
				} else if(strVideoMode.equalsIgnoreCase("M46")) {
					if(m_nVideoIndex == 0)
						size = new Point(240, 176);
					else if(m_nVideoIndex >= 1)
						size = new Point(128, 96); 
				} else if(strVideoMode.equalsIgnoreCase("M49")) {
					if(m_nVideoIndex >= 0)
						size = new Point(128, 96);
				} else if(strVideoMode.equalsIgnoreCase("M52")) {
					if(m_nVideoIndex == 0 || m_nVideoIndex == 1|| m_nVideoIndex == 2 || m_nVideoIndex == 3)
						size = new Point(208, 160);
					else if(m_nVideoIndex >= 4)
						size = new Point(112, 80); 
				} else if(strVideoMode.equalsIgnoreCase("M64")) {
					if(m_nVideoIndex >= 0)
						size = new Point(112, 80);
				} else if(strVideoMode.equalsIgnoreCase("MA")) {
					if(m_nVideoIndex >= 0)
						size = new Point(320, 240);
				} else if(strVideoMode.equalsIgnoreCase("MB") || strVideoMode.equalsIgnoreCase("MC")) {
					if(m_nVideoIndex >= 0)
						size = new Point(160, 128);
				} else {
					size = null;
				}
		    } else {
		    	
		    	if(Global.g_strVideoModeM.equalsIgnoreCase("S9")) { //S9
					if(m_nVideoIndex == 0)
						size = new Point(160, 128);
					else if(m_nVideoIndex >= 1)
						size = new Point(112, 80);
		    	} else {
					if(m_nVideoIndex >= 0)
						size = new Point(160, 128);
		    	}
		    }
		}
		catch(Exception e) {
			e.printStackTrace();
		}
    	
    	return size;
    }
	
  
    /**
     * Keeps sync state in fields that last across avProcess calls: last head timestamps,
     * empty-queue counters and the last time audio was present. run polls until m_bRunThread
     * drops, sleeping whenever a pass did nothing, and sets m_bAVThreadKilled on exit.
     */
    class AVPrcsThread extends Thread
    {
    	AVRingBufferItem recvData = null;
    	boolean bResult = false;
    	boolean bAudioPlay = false;
    	boolean bVideoPlay = false; 
    	boolean bAudioMute = false;
    	
    	long dwStartTime 		= 0;

    	long dwVideoTick 		= 0;
    	long dwAudioTick 		= 0;
    	long dwPrevVideoTick 	= 0;
    	long dwPrevAudioTick 	= 0;
    	long dwPrevTimeDiff 	= 0;
    	long dwTimeDiff 		= 0;
    	long dwVideoRenderTime 	= 0;
    	long dwMixerPrcsTime 	= 0;

    	int ulVol 				= 0;

    	int	nVideoMuteCount		= 0; 
    	int	nAudioMuteCount		= 0; 
    	
    	/**
    	 * Time audio was last present; after 200 ticks without audio the volume meter is cleared.
    	 */
    	long nPrevAudioPrcsTime = Global.GetTickCount();
    	
    	/**
    	 * Idle pause in milliseconds between passes. The clear interval on the next line is fixed
    	 * at construction, for example 800 when the sync constant is 300.
    	 */
    	int nSleep = 2;

    	//Note : Video Queue 가 Audio 보다 이 시간 이상 늦어지면 Video Queue 를 Clear 한다
    	int nSyncClearInterval = m_nSyncConstant > 0 ? m_nSyncConstant + 500: 500;
    	
		public void run()
    	{
    		while(m_bRunThread)
    		{
    			if(!avProcess(Global.GetTickCount())) {
        			Utility.Sleep(this, nSleep);
    			}
			}

    		m_bAVThreadKilled = true;
    	}

    	/**
    	 * One scheduling pass. It peeks at both queue heads, compares their timestamps after
    	 * correcting for render and mixer delays, dequeues audio and/or video, and returns true
    	 * when it processed an item or either queue still holds data.
    	 */
    	public boolean avProcess(long dwTickCount) {
    		
    		dwTimeDiff = 0;
	    	dwPrevTimeDiff = dwPrevVideoTick - dwPrevAudioTick;
	    	dwVideoTick = 0;
	    	dwAudioTick = 0;
	    	dwMixerPrcsTime = 0;
	    	dwVideoRenderTime = 0;
	    	
	    	bAudioPlay = false;
	    	bVideoPlay = false; 
	    	bResult = false;
	    	
	    	//Delay Test
	    	if(m_bDelayTest) {
	    		postInvalidate();
	    		return true;
	    	}
	    	
	    	//-----------------------------------------------------------------------------------------
	    	//Video Queue
	    	//-----------------------------------------------------------------------------------------
	    	if(m_SocketVideoRingBuffer != null) {
	    		
	    		// peek leaves the item queued, so the timestamp can be compared before deciding to
	    		// dequeue.
	    		recvData = (AVRingBufferItem) m_SocketVideoRingBuffer.peek();
				if(recvData != null) {
					dwVideoTick = recvData.header.lTimeStamp;
					dwPrevVideoTick = dwVideoTick;
					
					nVideoMuteCount = 0;
				} else {
					nVideoMuteCount++;
				}
    		}
	    	
	    	//-----------------------------------------------------------------------------------------
	    	//Audio Queue
	    	//-----------------------------------------------------------------------------------------
	    	if(m_SocketAudioRingBuffer != null) {
	    		
	    		// The audio head is peeked only when the count is positive; an empty queue counts
	    		// as one more empty poll.
	    		if(m_SocketAudioRingBuffer.count() > 0)
	    			recvData = (AVRingBufferItem) m_SocketAudioRingBuffer.peek();
	    		else
	    			recvData = null;
				if(recvData != null) {
					dwAudioTick = recvData.header.lTimeStamp;
					dwPrevAudioTick = dwAudioTick;
					
					nAudioMuteCount = 0;
					bAudioMute = false;
					nPrevAudioPrcsTime = dwTickCount;
					bAudioPlay = true;
				} else {
					nAudioMuteCount++;
					
					//Note : Queue 가 50회 연속으로 비었을 시 Audio Mute 로 판단
					if(nAudioMuteCount >= 50) {
						dwAudioTick = 0;
						nAudioMuteCount = 0;
						bAudioMute = true;
					}
					
					if(dwTickCount - nPrevAudioPrcsTime >= 200) {	//200ms 이상 Audio 가 없는 경우, 무음 처리한다.
						UpdateAudioVolume(-1);	//Note : -1일 경우에는 Volume Clear
						
						nPrevAudioPrcsTime = dwTickCount;
					}
				}
    		}
	    	
	    	//-----------------------------------------------------------------------------------------
	    	//AV Clocks
	    	//-----------------------------------------------------------------------------------------
	    	if(dwVideoTick != 0 || dwAudioTick != 0) {

		    	if(Global.g_pAudioMixer != null)
					dwMixerPrcsTime = Global.g_pAudioMixer.GetCurrentProcessTime();
		    	
		    	if(m_VideoProcessTime != null)
		    		dwVideoRenderTime = m_VideoProcessTime.GetProcessTime();
		    	
	    		//-----------------------------------------------------------------------------------------
		    	//Priority Check 
	    		//-----------------------------------------------------------------------------------------
		    	if(dwVideoTick > 0) {
		    			    		
		    		//Note : Video 와 Audio 시간차 ["+":Video 빠름, "-":Video 느림, "0":동기]
		    		dwTimeDiff = (dwVideoTick + dwVideoRenderTime) - (dwAudioTick - dwMixerPrcsTime);

		    		if(dwTimeDiff == 0) {
		    			bVideoPlay = true;
		    		} 
		    	}
		    	
		    	// Queued audio has already set bAudioPlay, so audio is dequeued whenever present;
		    	// this line only matters when the audio queue is empty.
		    	if(!bAudioPlay && (dwTimeDiff > 0 || !m_bSurfaceCreated || m_bAudioOnlyMode)) {
		    		bAudioPlay = true;
		    	}
		    	
		    	// With no audio queued, dwAudioTick is 0 and the difference is positive, so video
		    	// waits until 50 empty audio polls set bAudioMute.
		    	if(!bVideoPlay && (dwTimeDiff < 0 || bAudioMute)) {
		    		bVideoPlay = true;
		    	}

		    	if(bAudioPlay || bVideoPlay) {
		    	
			    	//Check Increasing TimeDiff
			    	if(dwVideoTick > 0 && dwAudioTick > 0 && dwTimeDiff <= -nSyncClearInterval) {
			    		
			    		if(m_bVideoQueueProcess) {
				    		m_bVideoQueueProcess = false;
				    		
				    		m_SocketVideoRingBuffer.clear();
							m_bWantKeyFrame = true;
							bVideoPlay = false;
			    		}
			    		
			    		// Restored unconditionally, so the callbacks resume queuing straight after
			    		// the clear.
			    		m_bVideoQueueProcess = true;
			    	}
			    	
	    			//-----------------------------------------------------------------------------------------
		    		//Audio Play
	    			//-----------------------------------------------------------------------------------------
	    			if(bAudioPlay && m_SocketAudioRingBuffer != null) {
	    			
	    				recvData = (AVRingBufferItem) m_SocketAudioRingBuffer.del(true);
	    				if(recvData != null && m_bAudioQueueProcess) {
							    		
				    		// Peak scaled to a 0 to 100 percentage; for example 16,384 * 100 /
				    		// 32,767 gives 50 after integer division.
				    		ulVol = (recvData.header.nPeakValue * 100) / Short.MAX_VALUE;
			    			
				    		OnRemoteAudioData(recvData.header.nCodecSubType, ulVol, (short) recvData.nSize, recvData.data, recvData.header.lTimeStamp, recvData.header.cPacketCount, dwMixerPrcsTime, dwStartTime);
				    		
				    		bResult = true;
	    		    	}
		    		}
		    		
	    			//-----------------------------------------------------------------------------------------
		    		//Video Play
	    			//-----------------------------------------------------------------------------------------
		    		if(bVideoPlay && m_SocketVideoRingBuffer != null) {
		    			
		    			recvData = (AVRingBufferItem) m_SocketVideoRingBuffer.del(true);
	    				if(recvData != null && m_bVideoQueueProcess) {

				    		//Video Process Start
				    		dwStartTime = Global.GetTickCount();

				    		//Got Video Frame
				    		bResult = true;
				    		
				    		// Frame type 1 is treated as a keyframe, and bPostInvalidate is true
				    		// because this runs off the UI thread.
				    		OnRemoteVideoData((short) recvData.header.nWidth, (short) recvData.header.nHeight, recvData.data, recvData.header.nDataSize,
				    			recvData.header.lTimeStamp, recvData.header.cFrameType == 1 ? true: false, true, dwStartTime);
			    		}
		    		}
		    		
		    		//UI : TextView (FPS)
		    		if(Global.g_bShowFPS || m_bShowFPS) {
			    		// Once a second the byte counts are divided by 1000 to give KB/s over that
			    		// window.
			    		if(dwTickCount - m_lDataCheckTick >= 1000) {
			    			m_ulVRecvBytePerSec = m_ulVRecvDataSize / 1000.0;
			    			m_ulARecvBytePerSec = m_ulARecvDataSize / 1000.0;

			    			//Init
			    			m_ulVRecvDataSize = 0;
			    			m_ulARecvDataSize = 0;
			    			m_lDataCheckTick =  dwTickCount;
			    		}
		    		}
		    		
		    		//Note : Queue 에 데이터가 남아 있으면 계속 처리
		    	    if(!bResult && ((m_SocketVideoRingBuffer != null && m_SocketVideoRingBuffer.count() > 0) || m_SocketAudioRingBuffer.count() > 0)) {
						bResult = true;
		    	    }
		    	    
		    	}
	    	}
	    	
		    return bResult;
    	}
    }
    
    /**
     * Holds the frame bitmap together with its cached scale and offsets; CalcScale reads the outer
     * view's surface size and also sets its m_bDrawBackground.
     */
    class ChannelBitmap
    {
    	public Bitmap bitmap;
		public Canvas canvas;
		public Matrix matrix;
		
		public int nBitmapWidth;
		public int	nBitmapHeight;
		public int nScaledWidth;
		public int nScaledHeight;
		public int nSurfaceWidth;
		public int nSurfaceHeight;
		public float fScale;
		public float fScaleSx;
		public float fScaleSy;
		public float fScaledMoveX;
		public float fScaledMoveY;
		
		public ChannelBitmap()
		{
			bitmap 			= null;
	    	canvas 			= null;
	    	matrix 			= null;

	    	nBitmapWidth 	= 320;
			nBitmapHeight 	= 240;
	    	nScaledWidth 	= 320;
	    	nScaledHeight 	= 240;
	    	nSurfaceWidth 	= 0;
	    	nSurfaceHeight 	= 0;

	    	fScale 			= 1.0f;
	    	fScaleSx 		= 1.0f;
	    	fScaleSy 		= 1.0f;
	    	fScaledMoveX 	= 0;
	    	fScaledMoveY	= 0;
		}
		
		/**
		 * Recomputes when the surface size changed or bForce is set. HD full-screen index 0, and
		 * index 256 on product version 5 or later, get the smaller scale with background bars; the
		 * rest get the larger scale and are cropped. For example a 640x480 bitmap on a 1280x720
		 * surface gives sx = 2 and sy = 1.5: the larger scale gives 1280x960 with y offset -60,
		 * and the smaller gives 960x720 with x offset 106.67.
		 */
		public void CalcScale(boolean bForce) {
			//Calc Scale Value
    		if(m_nSurfaceWidth != nSurfaceWidth || m_nSurfaceHeight != nSurfaceHeight || bForce) {

    			nSurfaceWidth = m_nSurfaceWidth;
    			nSurfaceHeight = m_nSurfaceHeight;
    			
    			fScaleSx 				= (float)nSurfaceWidth / nBitmapWidth;
    			fScaleSy 				= (float)nSurfaceHeight / nBitmapHeight;

				if((Global.g_bVideoFullScreenMode && Global.g_bVideoHDMode && m_nVideoIndex == 0)
    					|| (Global.g_nProductVersion >= 5 && m_nVideoIndex == 256)) {
    				fScale 				= Math.min(fScaleSx, fScaleSy);
    				m_bDrawBackground	= true;
    			} else {
    				fScale 				= Math.max(fScaleSx, fScaleSy);
    				m_bDrawBackground	= false;
    			}
				
				//Note : 고정 크기 및 표준 해상도인 경우 가로/세로 같은 배율을 사용한다
    			if(m_nVideoIndex == 256
    					|| nBitmapWidth == m_nFixedBitmapWidth && nBitmapHeight == m_nFixedBitmapHeight
    					|| (nBitmapWidth == 160 && nBitmapHeight == 120)
    					|| (nBitmapWidth == 320 && nBitmapHeight == 240) 
    					|| (nBitmapWidth == 640 && nBitmapHeight == 480)
    					|| (nBitmapWidth == 1280 && nBitmapHeight == 720)) {
    				// Sizes outside this list keep separate axis scales and fill the surface
    				// exactly; for example 352x288 on 704x432 keeps sx = 2 and sy = 1.5 and
    				// changes the aspect ratio.
    				fScaleSx 			= fScale;
    				fScaleSy 			= fScale;
    			}

    			nScaledWidth 			= (int) (nBitmapWidth * fScaleSx);
    			nScaledHeight 			= (int) (nBitmapHeight * fScaleSy);
    			fScaledMoveX			= (nSurfaceWidth - nScaledWidth) / 2 / fScaleSx; 
    			fScaledMoveY			= (nSurfaceHeight - nScaledHeight) / 2 / fScaleSy; 

    			//Scale Matrix
    			if(Global.g_bUseScaleMatrix && matrix != null) {
    				matrix.reset();
    				
					// An identity scale is skipped; the translation uses integer pixel offsets
					// because postTranslate applies after the scale, unlike the divided offsets
					// used with canvas.scale.
					if(fScaleSx != 1 || fScaleSy != 1) {
						matrix.postScale(fScaleSx, fScaleSy);
					}
					
					matrix.postTranslate((nSurfaceWidth - nScaledWidth) / 2, (nSurfaceHeight - nScaledHeight) / 2);
    			}

    		}
		}
    	
    }   

	/**
	 * Called only from draw while the overlay is on, so it counts draws, not decoded frames: 31
	 * draws over 1033 ms gives 31,000 / 1033 = 30. Each time the rate is recomputed it also copies
	 * the thread's ticks, delays and queue counts for the overlay.
	 */
	private void measureFps() {
		//Note : Measure Channel View FPS (count of draw calls)
		m_nFrameCounter++;
	    long now = SystemClock.uptimeMillis();
	    long delta = now - m_nLastFpsCalcUptime;
	    if (delta > FPS_CALC_INTERVAL) {
    		m_nFps =  m_nFrameCounter * 1000 / delta;
	        m_nFrameCounter = 0;
	        m_nLastFpsCalcUptime = now;

			if(Global.g_pAudioMixer != null)
				m_dwAudioMixerTick = Global.g_pAudioMixer.GetCurrentProcessTime();
    		
			if(m_VideoProcessTime != null)
				m_dwVideoRenderTime = m_VideoProcessTime.GetProcessTime();
			
			if(m_AVPrcsThread != null) {
				m_dwVideoTick = m_AVPrcsThread.dwPrevVideoTick;
				m_dwAudioTick = m_AVPrcsThread.dwPrevAudioTick;
    			m_dwTimeDiff = (m_dwVideoTick + m_dwVideoRenderTime) - (m_dwAudioTick - m_dwAudioMixerTick);
			}
			
			if(m_SocketVideoRingBuffer != null)
				m_nVideoDataCount = m_SocketVideoRingBuffer.count();
			
			if(m_SocketAudioRingBuffer != null)
				m_nAudioDataCount = m_SocketAudioRingBuffer.count();
			
			if(Global.g_pAudioMixer != null) {
				m_nAudioMixerCount = Global.g_pAudioMixer.GetCount(m_nIndex);
				m_nAudioRemoveCount = Global.g_pAudioMixer.GetRemoveCount(m_nIndex);
			}
	    }
	}
}
