/*
 * Captures video frames from an Android camera or from a media capture source, fits them to the
 * encoding size by rotating and cropping, and shows them on a preview surface. Each frame is also
 * encoded and sent with a header to the video socket thread. Surface callbacks from
 * CameraSurfaceView lead to surfaceChanged, which computes sizes and starts capture through
 * StartCapture and StartCameraProcess. The preview callbacks then feed onPreviewFrame, which
 * throttles frames, fills m_VideoBitmap under the object lock that draw also takes, and encodes.
 * The flags m_bOnStartCamaraTask, m_bOnStopCamaraTask, m_bOnInitBitmap and m_bEncodeProcess keep
 * start, stop, buffer rebuilds and encoding from overlapping. A separate still-picture path stops
 * the live camera, saves a rotated JPEG, inserts it as a slide and restarts capture.
 */
package com.selvevo.VideoOffice.MediaEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.selvevo.VideoOffice.Common.StorageInfo;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Define;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.Native;
import com.selvevo.VideoOffice.Network.AVHeader;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.UI.ChannelLayout;
import com.selvevo.VideoOffice.UI.OscilliscopeHelper;
import com.selvevo.VideoOffice.VideoOfficeControl;
import com.selvevo.VideoOffice.VideoParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CameraCapture {
	/**
	 * Scaled crop sizes in ResizeRectWithAspectRatio are rounded up to a multiple of this value.
	 */
	public static final int BLOCK_SIZE = 8;
	
	/**
	 * Milliseconds between refreshes of the FPS counter and of the send-rate and memory figures
	 * shown in the overlay.
	 */
	private static final long FPS_CALC_INTERVAL = 1000;
	
	/**
	 * Facing of the live camera, compared with Camera.CameraInfo.facing. The constructor replaces
	 * this value with Global.g_nCameraFacing, and Close writes it back there.
	 */
	public int m_nCameraFacing = 1;
	/**
	 * Read once in the constructor. surfaceChanged only schedules the first start when it is above
	 * zero.
	 */
	public int m_nNumberOfCameras = 0;
	
	public ChannelLayout m_ChannelLayout = null;
	public boolean m_bOscDisplay = false;
	public boolean m_bShowFPS = false;
	public boolean m_bSupportRotation = true;
	
	/**
	 * Either the view given to the constructor or an internal CameraSurfaceView. It is invalidated
	 * after a new frame is copied into m_VideoBitmap, and on online changes.
	 */
	private View m_pPreviewView = null;
	private OscilliscopeHelper m_OscilliscopeHelper = new OscilliscopeHelper();
	
	private CameraPreviewCallback m_pCameraPreviewCallback = null;
	private MediaPreviewCallback m_pMediaPreviewCallback = null;
	/**
	 * Opened in StartCameraProcess and released in StopCapture or on any failure inside
	 * StartCameraProcess; null means no camera is held.
	 */
	private Camera m_Camera = null;
	/**
	 * Sensor orientation in degrees from CameraInfo, combined with the display rotation to decide
	 * how each frame is rotated.
	 */
	private int m_nCameraOrientation = 0;
	/**
	 * Set only by CameraSurfaceView's constructor; StartCameraProcess uses it as the preview
	 * display when Global.g_pCameraSurfaceView is absent.
	 */
	private SurfaceHolder m_pHolder = null;
	private Camera.Parameters m_Parameters = null;
	/**
	 * Cached camera capability lists, filled on the first negotiation and cleared by StopCapture
	 * so the next camera is queried again.
	 */
	private List<Camera.Size> m_SupportedPreviewSize = null;
	private List<Integer> m_SupportedPreviewFormat = null;
	/**
	 * Holds a single chosen focus mode, not a list; an empty string records that no continuous
	 * mode was available.
	 */
	private String m_SupportedFocusModes = null;
	/**
	 * Receives each frame after rotation. It is allocated in the constructor when rotation is
	 * supported; otherwise onPreviewFrame makes it point at the incoming array.
	 */
	private byte[] m_VideoBuffer = null;
	/**
	 * Scratch buffer handed to the native 270-degree rotation and to the RGB conversion.
	 */
	private byte[] m_TransBuffer = new byte[3815424];
	/**
	 * Output buffer for the encoders; its first nReturn bytes are sent by processCaptureVideo.
	 */
	private byte[] m_SendBuffer =  new byte[3815424];
	/**
	 * Size requested from the camera preview, and the frame size reported to onPreviewFrame by
	 * CameraPreviewCallback.
	 */
	private Point m_CaptureSize = new Point(320, 240);
	/**
	 * Size of the frames actually being processed; it differs from m_CaptureSize after a 90 or 270
	 * degree rotation swaps width and height.
	 */
	private Point m_PrcsCaptureSize = new Point(320, 240);
	/**
	 * Size the encoders are initialized with and the size the RGB bitmap takes in InitVideoBitmap.
	 */
	private Point m_EncodingSize = new Point(320, 240);
	/**
	 * Preview size the camera reported before StartCameraProcess changed it.
	 */
	private Point m_OrgPreviewSize = new Point(320, 240);
	/**
	 * Current size of m_VideoBitmap and of the RGB buffer. The crop fields that follow describe
	 * the rectangle passed to Native.ConvertToRGB32Crop2, set in InitVideoBitmap.
	 */
	private short m_nBitmapWidth = 320;
	private short m_nBitmapHeight = 240;
	private short m_nCropWidth = 320;
	private short m_nCropHeight = 240;
	private short m_nCropLeft = 0;
	private short m_nCropTop = 0;
	private HWVideoEncoder m_HWVideEncoder = null;
	private AVHeader m_AVHeader = new AVHeader(true);
	/**
	 * These two flags are set while a start or stop runs. onPreviewFrame drops frames and IsBusy
	 * reports true while either is set.
	 */
	private boolean m_bOnStartCamaraTask = false;
	private boolean m_bOnStopCamaraTask = false;
	/**
	 * Tick of the most recent frame, written by both preview callbacks.
	 */
	private long m_dwCurrentTick = 0;
	/**
	 * Set only in the runnable posted by surfaceChanged and cleared in surfaceDestroyed;
	 * onPreviewFrame and the facing handler do nothing while it is false.
	 */
	private boolean m_bSurfaceCreated = false;
	/**
	 * Close and reinitEncoder clear m_bInitEncoder first, which makes onPreviewFrame reject
	 * frames. They then spin until m_bEncodeProcess drops before tearing down the encoders.
	 */
	private boolean m_bInitEncoder = false;
	private boolean m_bEncodeProcess = false;
	/**
	 * onPreviewFrame ignores frames while this is false, even if the camera keeps delivering them.
	 */
	private boolean m_bStartPreview = false;
	private boolean m_bCameraPreviewCallback = false;
	/**
	 * Index of the camera whose facing matches m_nCameraFacing; -1 makes StartCameraProcess open
	 * the default camera.
	 */
	private int m_idFrontCamera = -1;
	/**
	 * Tick of the last frame accepted by the frame-rate throttle in onPreviewFrame.
	 */
	private long m_dwPrevFpsTick = 0;
	private short m_nVideoIndex = -1;
	/**
	 * Surface size from surfaceChanged. The scale fields below are derived from it and from the
	 * encoding size in setCameraCaptureSize, and draw and GetBitmapDrawable use them.
	 */
	private short m_nSurfaceWidth = 320;
	private short m_nSurfaceHeight = 240;
	private float m_fScaleSx = 1.0f;
	private float m_fScaleSy = 1.0f;
	private float m_fScale = 1.0f;
	private float m_fScaledMoveX = 0;
	private float m_fScaledMoveY = 0;
	private int m_nScaledWidth = 0;
	private int m_nScaledHeight = 0;
	/**
	 * ARGB_8888 frame at the bitmap size. It is written under the object lock in onPreviewFrame,
	 * read under the same lock in draw and GetBitmapDrawable, and replaced in InitVideoBitmap.
	 */
	private Bitmap m_VideoBitmap = null;
	private Bitmap m_NoCamBitmap = null;
	private Matrix m_VideoBitmapMatrix = new Matrix();
	/**
	 * Surface-sized snapshot handed out by GetBitmapDrawable; recycled on the next call, by
	 * RecycleBitmapDrawable or by Close.
	 */
	private Bitmap m_DrawableBitmap = null;
	/**
	 * The converter writes RGB bytes into the array, and copyPixelsFromBuffer reads them through
	 * the wrapper, so InitVideoBitmap always replaces both together.
	 */
	private byte[] m_btVideoRGBData = null;
	private ByteBuffer m_btVideoRGBDataBuffer = null;	
	private boolean m_bDrawWithInvalidate = true;
	/**
	 * True while InitVideoBitmap rebuilds the crop and buffers; onPreviewFrame returns at once
	 * meanwhile.
	 */
	private boolean m_bOnInitBitmap = false;
	/**
	 * True for the span of draw; onPreviewFrame then skips postInvalidate, because a redraw is
	 * already in progress.
	 */
	private boolean m_bBitmapDrawing = false;
	/**
	 * Set once the camera rejects setParameters. From then on, later starts push no preview
	 * parameters and no focus mode; StopCapture does not clear it.
	 */
	private boolean m_bFixCaptureSize = false;
	/**
	 * When true, onPreviewFrame encodes the placeholder image scaled to the capture size instead
	 * of camera frames.
	 */
	private boolean m_bImageCapture = false;
	/**
	 * Pixel layout of incoming frames. It is taken from Global.g_nPreviewFormat and may drop to
	 * NV21 in StartCameraProcess, or be set from the media source in SetMediaCapture.
	 */
	private int m_nPreviewFormat = ImageFormat.NV21;
	/**
	 * Input format handed to both encoders at every initialization.
	 */
	private int m_nEncoderInputFormat = 6;
	/**
	 * Tick of the last statistics refresh. The four fields after it hold the byte rates and memory
	 * figures that the overlay prints.
	 */
	private long m_lDataCheckTick = 0;
	private double m_ulASendBytePerSec = 0;
	private double m_ulVSendBytePerSec = 0;
	private double m_ulUsedMemorySizeMB = 0;
	private double m_ulMaxHeapSizeInMB = 0;
		
	/**
	 * Registers this instance as Global.g_pCameraCapture, which the inner callbacks call back
	 * into. It then picks the camera and sets up the encoders at the default 320x240 encoding size
	 * before any surface exists.
	 */
	@SuppressLint("NewApi")
	public CameraCapture(Context context, View previewView) {
		// Must happen first: CameraSurfaceView and CameraPreviewCallback reach this object only
		// through Global.g_pCameraCapture.
		Global.g_pCameraCapture = this;
		m_pPreviewView = previewView;
		// With no view supplied, an internal CameraSurfaceView is created; it forwards surface
		// events and draw calls back here.
		if(m_pPreviewView == null) {
			m_pPreviewView = new CameraSurfaceView(context);
		} else {
			m_nEncoderInputFormat = 17;
		}
		// Pick the camera with the stored facing, falling back to the back camera
		try {
			m_nCameraFacing = Global.g_nCameraFacing;
			m_nNumberOfCameras = Camera.getNumberOfCameras();
			if (m_nNumberOfCameras > 0) {
				Camera.CameraInfo cametaInfo = new Camera.CameraInfo();
				// If several cameras share the facing, the last matching index is kept.
				for (int nIndex = 0; nIndex < m_nNumberOfCameras; nIndex++) {
					Camera.getCameraInfo(nIndex, cametaInfo);
					if (cametaInfo.facing == m_nCameraFacing) {
						m_idFrontCamera = nIndex;
						m_nCameraOrientation = cametaInfo.orientation;
					}
				}
				// Facing 0 is Camera.CameraInfo.CAMERA_FACING_BACK, so a missing stored facing
				// falls back to the back camera.
				if (m_idFrontCamera < 0) {
					m_nCameraFacing = 0;
					for (int nIndex = 0; nIndex < m_nNumberOfCameras; nIndex++) {
						Camera.getCameraInfo(nIndex, cametaInfo);
						if (cametaInfo.facing == m_nCameraFacing) {
							m_idFrontCamera = nIndex;
							m_nCameraOrientation = cametaInfo.orientation;
						}
					}
				}
			}
		} catch (Exception ex) {}
		m_nPreviewFormat = Global.g_nPreviewFormat;
		// A failed hardware init clears Global.g_bUseHWEncoder for the whole app, so reinitEncoder
		// and the encode path skip the hardware encoder from then on.
		if(Global.g_bUseHWEncoder) {
			m_HWVideEncoder = new HWVideoEncoder();
			if(m_HWVideEncoder != null) {
				if(!m_HWVideEncoder.initVideoEncoder((short)m_EncodingSize.x, (short)m_EncodingSize.y, (short)m_EncodingSize.x, (short)m_EncodingSize.y, m_nEncoderInputFormat)) {
					Global.g_bUseHWEncoder = false;
					m_HWVideEncoder = null;
				} else {
					m_bInitEncoder = true;
				}
			}
		}
		// The native encoder is set up even when the hardware encoder succeeded; with ABR on, the
		// quality argument is fixed at 300 instead of Global.g_nVideoQuality.
		Native.initVideoEncoder(
				Global.g_bUseABREncode, 				
				(short)m_EncodingSize.x, (short)m_EncodingSize.y, 
				(short)m_EncodingSize.x, (short)m_EncodingSize.y, 
				Global.g_bUseABREncode ? (short)300 : (short)Global.g_nVideoQuality, 
				(short)Global.g_nFPS, 
				m_nEncoderInputFormat, 
				Global.g_nVideoEncoderType);
		m_bInitEncoder = true;
		// Starts both the frame-rate throttle and the statistics interval from the same tick.
		m_dwPrevFpsTick = m_lDataCheckTick = Global.GetTickCount();
		BitmapDrawable bd = (BitmapDrawable) Utility.getDrawableFromAsset("default_img_2.png");
		if(bd != null) m_NoCamBitmap = bd.getBitmap();
		// The rotation buffer is needed whenever rotation is supported, because onPreviewFrame
		// then never writes into the camera's own array.
		if(m_bSupportRotation) {
			m_VideoBuffer = new byte[3815424];
		}
	}
	
	/**
	 * Stops whichever source is active, then frees the bitmaps under the lock that draw and
	 * onPreviewFrame take. It waits for any encode in progress before closing the encoders, and
	 * drops the buffers, capture size and header last.
	 */
	public void Close() {
		if(StartupParam.m_bDebugMode) {
			VOALogger.info("CameraCapture", "Close", "Close() called");
		}
		if(Global.g_bMediaCapture && Global.g_pMediaCapture != null) {
			Global.g_pMediaCapture.StopCapture();
		} else {
			StopCapture(true);
		}
		synchronized (this) {
			if(m_VideoBitmap != null) {
				m_VideoBitmap.recycle();
				m_VideoBitmap = null;
			}
			if(m_DrawableBitmap != null) {
				m_DrawableBitmap.recycle();
				m_DrawableBitmap = null;
			}
		}
		// Clearing m_bInitEncoder before the wait makes onPreviewFrame reject new frames, so the
		// loop only has to outlast the encode already running.
		if(m_bInitEncoder) {
			m_bInitEncoder = false;
			while(m_bEncodeProcess) Utility.Sleep(1);
			if(Global.g_bUseHWEncoder && m_HWVideEncoder != null) {
				m_HWVideEncoder.closeVideoEncoder();
				m_HWVideEncoder = null;
			}
			Native.closeVideoEncoder();
		}
		m_VideoBuffer = null;
		m_TransBuffer = null;
		m_SendBuffer = null;
		m_CaptureSize = null;
		m_AVHeader = null;
		// Stores the facing in use so the next instance starts on the same camera.
		Global.g_nCameraFacing = m_nCameraFacing;
	}
	
	public View GetPreviewView() {
		return m_pPreviewView;
	}
	
	public void SetVideoIndex(short nVideoIndex) {
		m_nVideoIndex = nVideoIndex;
	}
	
	/**
	 * Only a change triggers a redraw, letting draw switch between live video and the placeholder
	 * image.
	 */
	public void SetOnline(boolean bOnline) {
		if(Global.g_bOnline != bOnline) {
			Global.g_bOnline = bOnline;
			if(m_pPreviewView != null) m_pPreviewView.postInvalidate();
		}
	}
	
	// Returns { capture size, encoding size } for the current video mode and index
	private Point[] GetPreferedCaptureSize() {
		Point[] size = null;
		String strVideoMode;
		try {
			// Both entries start at 320x240; any mode or index not matched below keeps those
			// defaults.
			size = new Point[2];
			size[0] = new Point(320, 240);
			size[1] = new Point(320, 240);
			// Copies the quality setting into Global.g_nVideoQuality, which the encoder init calls
			// read.
			Global.g_nVideoQuality = VideoParameter.g_nVideoQuality;
			// View mode 1 looks up Global.g_strVideoModeOrg in the table below; every other view
			// mode uses Global.g_strVideoModeM. For example, "M5" at index 0 yields capture
			// 640x480 and encoding 608x464, and any other index yields 320x240 and 208x160.
			if(Global.g_nViewMode == 1) {
				strVideoMode = Global.g_strVideoModeOrg;
				if(strVideoMode.equalsIgnoreCase("MHD")) {
					// HD is chosen only while Global.g_bCameraHDSupport is set; StartCameraProcess
					// clears it when the camera lacks 1280x720, and this then yields 640x480.
					if(m_nVideoIndex == 0) {
						if(Global.g_bCameraHDSupport) {
							size[0].x = 1280;
							size[0].y = 720;
							size[1].x = 1280;
							size[1].y = 720;
						} else {
							size[0].x = 640;
							size[0].y = 480;
							size[1].x = 640;
							size[1].y = 480;
						}
					}
				} else if(strVideoMode.equalsIgnoreCase("MHDP1")) {
					if((m_nVideoIndex == 0) || (m_nVideoIndex == 1)) {
						size[0].x = 1280;
						size[0].y = 720;
						size[1].x = 1280;
						size[1].y = 720;
					}
				} else if(strVideoMode.equalsIgnoreCase("M1")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 640;
						size[1].y = 480;
					}
				} else if(strVideoMode.equalsIgnoreCase("M1S")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 320;
						size[1].y = 240;
					}
				} else if(strVideoMode.equalsIgnoreCase("M1P1")) {
					if((m_nVideoIndex == 0) || (m_nVideoIndex == 1)) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 640;
						size[1].y = 480;
					}
				} else if(strVideoMode.equalsIgnoreCase("M2")) {
					size[0].x = 640;
					size[0].y = 480;
					size[1].x = 400;
					size[1].y = 320;
				} else if(strVideoMode.equalsIgnoreCase("M4")) {
					size[0].x = 640;
					size[0].y = 480;
					size[1].x = 400;
					size[1].y = 320;
				} else if(strVideoMode.equalsIgnoreCase("M3")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 400;
						size[1].y = 320;
					} else {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 320;
						size[1].y = 240;
					}
				} else if(strVideoMode.equalsIgnoreCase("MPIP3")) {
					size[0].x = 640;
					size[0].y = 480;
					size[1].x = 400;
					size[1].y = 320;
				} else if(strVideoMode.equalsIgnoreCase("M5")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 608;
						size[1].y = 464;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 208;
						size[1].y = 160;
					}
				} else if(strVideoMode.equalsIgnoreCase("M6")) {
					size[0].x = 640;
					size[0].y = 480;
					size[1].x = 400;
					size[1].y = 320;
				} else if(strVideoMode.equalsIgnoreCase("M8")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 608;
						size[1].y = 464;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 208;
						size[1].y = 160;
					}
				} else if(strVideoMode.equalsIgnoreCase("M10")) {
					if((m_nVideoIndex == 0) || (m_nVideoIndex == 1)) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 400;
						size[1].y = 320;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 208;
						size[1].y = 160;
					}
				} else if(strVideoMode.equalsIgnoreCase("M13")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 640;
						size[0].y = 480;
						size[1].x = 400;
						size[1].y = 320;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 208;
						size[1].y = 160;
					}
				} else if(strVideoMode.equalsIgnoreCase("M16")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 208;
					size[1].y = 160;
				}else if(strVideoMode.equalsIgnoreCase("M25")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 160;
					size[1].y = 128;
				} else if(strVideoMode.equalsIgnoreCase("M36")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 144;
					size[1].y = 112;
				} else if(strVideoMode.equalsIgnoreCase("M46")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 240;
						size[1].y = 176;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 128;
						size[1].y = 96;
					}
				} else if(strVideoMode.equalsIgnoreCase("M49")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 128;
					size[1].y = 96;
				} else if(strVideoMode.equalsIgnoreCase("M52")) {
					if((m_nVideoIndex == 0) || (m_nVideoIndex == 1) || (m_nVideoIndex == 2) || (m_nVideoIndex == 3)) {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 208;
						size[1].y = 160;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 112;
						size[1].y = 80;
					}
				} else if(strVideoMode.equalsIgnoreCase("M64")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 112;
					size[1].y = 80;
				} else if(strVideoMode.equalsIgnoreCase("MA")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 320;
					size[1].y = 240;
				} else if(strVideoMode.equalsIgnoreCase("MB")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 160;
					size[1].y = 128;
				} else if(strVideoMode.equalsIgnoreCase("MC")) {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 160;
					size[1].y = 128;
				} else {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 208;
					size[1].y = 160;
				}
			} else {
				if(Global.g_strVideoModeM.equalsIgnoreCase("S9")) {
					if(m_nVideoIndex == 0) {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 160;
						size[1].y = 128;
					} else {
						size[0].x = 320;
						size[0].y = 240;
						size[1].x = 112;
						size[1].y = 80;
					}
				} else {
					size[0].x = 320;
					size[0].y = 240;
					size[1].x = 160;
					size[1].y = 128;
				}
			}
			// A fixed camera mode overrides whatever the mode table chose, for both capture and
			// encoding.
			if(Global.g_nCameraFixMode == 1) {
				size[0].x = 640;
				size[0].y = 480;				
				size[1].x = 640;
				size[1].y = 480;
			} else if(Global.g_nCameraFixMode == 2) {
				size[0].x = 1280;
				size[0].y = 720;				
				size[1].x = 1280;
				size[1].y = 720;
			}
			// For media capture, the source's own size replaces the capture size, while the
			// encoding size from the table is kept until the clamp below.
			if(Global.g_bMediaCapture && Global.g_pMediaCapture != null) {
				size[0] = Global.g_pMediaCapture.GetCaptureSize();
			}
			// The encoding size never exceeds the capture size
			if((size[0].x < size[1].x) || (size[0].y < size[1].y)) {
				// If either dimension is smaller, both are copied. For example, media at 320x240
				// with a 400x320 table entry encodes at 320x240.
				size[1].x = size[0].x;
				size[1].y = size[0].y;
			}
		}
		catch(Exception ex) {ex.printStackTrace();}
		return size;
	}
	
	public short GetVideoIndex() {
		return m_nVideoIndex;
	}
	
	public long GetCurrentTick() {
		return m_dwCurrentTick;
	}
	
	public boolean IsSurfaceCreated() {
		return m_bSurfaceCreated;
	}
	
	/**
	 * Stores the new sizes and always recomputes the fit of the encoded frame to the surface. For
	 * example, with a 1280x720 surface and a 640x480 encoding, sx=2.0 and sy=1.5. The usual max
	 * gives scale 2.0, 1280x960 scaled and moveY=(720-960)/2/2=-60, which crops top and bottom.
	 * Full-screen HD at index 0 takes the min instead: 1.5, 960x720 and moveX=160/1.5≈106.7, which
	 * pillarboxes.
	 */
	public void setCameraCaptureSize(int nCapWidth, int nCapHeight, int nEncWidth, int nEncHeight) {
		boolean bUpdate = false;
		// The change test must run before the assignments below overwrite the old values.
		if(m_CaptureSize.x != nCapWidth || m_CaptureSize.y != nCapHeight) bUpdate = true;
		if(m_EncodingSize.x != nEncWidth || m_EncodingSize.y != nEncHeight) bUpdate = true;
		m_CaptureSize.x = nCapWidth;
		m_CaptureSize.y = nCapHeight;
		m_PrcsCaptureSize.x = nCapWidth;
		m_PrcsCaptureSize.y = nCapHeight;
		m_EncodingSize.x = nEncWidth;
		m_EncodingSize.y = nEncHeight;
		m_fScaleSx = (float)m_nSurfaceWidth / m_EncodingSize.x;
		m_fScaleSy = (float)m_nSurfaceHeight / m_EncodingSize.y;
		if(Global.g_bVideoFullScreenMode && Global.g_bVideoHDMode && m_nVideoIndex == 0) {
			m_fScale = Math.min(m_fScaleSx, m_fScaleSy);
		} else {
			m_fScale = Math.max(m_fScaleSx, m_fScaleSy);
		}
		m_nScaledWidth = (int)(m_EncodingSize.x * m_fScale);
		m_nScaledHeight = (int)(m_EncodingSize.y * m_fScale);
		// The move is divided by the scale because draw applies the scale to the canvas before
		// drawing at this offset.
		m_fScaledMoveX = (m_nSurfaceWidth - m_nScaledWidth) / 2 / m_fScale;
		m_fScaledMoveY = (m_nSurfaceHeight - m_nScaledHeight) / 2 / m_fScale;
		// The matrix variant translates in surface pixels after scaling, so it uses the undivided
		// offset.
		if(Global.g_bUseScaleMatrix && m_VideoBitmapMatrix != null) {
			m_VideoBitmapMatrix.reset();
			if(m_fScale != 1.0f) m_VideoBitmapMatrix.postScale(m_fScale, m_fScale);
			m_VideoBitmapMatrix.postTranslate((m_nSurfaceWidth - m_nScaledWidth) / 2, (m_nSurfaceHeight - m_nScaledHeight) / 2);
		}
		// The scaling to the surface is recomputed on every call; only a change of capture or
		// encoding size rebuilds the encoders.
		if(bUpdate) reinitEncoder();
	}
	
	/**
	 * Does nothing unless encoders are currently initialized. Otherwise it blocks frames, waits
	 * out any running encode, rebuilds the hardware encoder if still enabled, and always reopens
	 * the native encoder at the new encoding size.
	 */
	private void reinitEncoder() {
		if(m_bInitEncoder) {
			m_bInitEncoder = false;
			while(m_bEncodeProcess) Utility.Sleep(1);
			if(Global.g_bUseHWEncoder) {
				if(m_HWVideEncoder != null) {
					m_HWVideEncoder.closeVideoEncoder();
					m_HWVideEncoder = null;
				}
				m_HWVideEncoder = new HWVideoEncoder();
				if(m_HWVideEncoder != null) {
					if(!m_HWVideEncoder.initVideoEncoder((short)m_EncodingSize.x, (short)m_EncodingSize.y, (short)m_EncodingSize.x, (short)m_EncodingSize.y, m_nEncoderInputFormat)) {
						Global.g_bUseHWEncoder = false;
						m_HWVideEncoder = null;
					} else {
						m_bInitEncoder = true;
					}
				}
			}
			Native.closeVideoEncoder();
			Native.initVideoEncoder(
					Global.g_bUseABREncode,
					(short)m_EncodingSize.x, (short)m_EncodingSize.y, 
					(short)m_EncodingSize.x, (short)m_EncodingSize.y,
					Global.g_bUseABREncode ? (short)300 : (short)Global.g_nVideoQuality,
					(short)Global.g_nFPS,
					m_nEncoderInputFormat, 
					Global.g_nVideoEncoderType);
			m_bInitEncoder = true;
		}
	}
	
	/**
	 * Forwarded to the native encoder only.
	 */
	public void setFramerate(int nFramerate) {
		Native.setFramerate((short)nFramerate);
	}
	
	public void setQuality(int nQuality) {
		Native.setQuality((short)nQuality);
	}
	
	/**
	 * Posted to a handler so the request runs on the looper of the thread that built this object,
	 * not on the caller's thread.
	 */
	public void makeKeyFrame() {
		m_hMakeKeyFrame.sendEmptyMessage(0);
	}
	
	/**
	 * Ignored while the app is closing; otherwise it asks whichever encoder is in use to make its
	 * next frame a key frame.
	 */
	public Handler m_hMakeKeyFrame = new Handler(new Handler.Callback() {			
		@Override
		public boolean handleMessage(Message msg) {
			if(Global.g_bWantClose) return false;
			if(!Global.g_bUseHWEncoder) {
				Native.makeKeyFrame();
			} else if(m_HWVideEncoder != null) {
				m_HWVideEncoder.makeKeyFrame();
			}
			return true;
		}
	});
	
	/**
	 * g_bKeyframe is reset at the start of each onPreviewFrame call and set when the encoder
	 * reports a key frame; g_dwFpsTick is the tick that call took for the throttle.
	 */
	boolean g_bKeyframe = false;
	long g_dwFpsTick = 0;
	
	/**
	 * Renders the current frame into a surface-sized RGB_565 bitmap with the same scale and offset
	 * draw uses. The previous snapshot is recycled first, so a drawable returned earlier must not
	 * be used after the next call or after RecycleBitmapDrawable.
	 */
	public BitmapDrawable GetBitmapDrawable() {		
		BitmapDrawable bitmapDrawable = null;
		if(m_VideoBitmap == null || m_pPreviewView == null) return null;
		try {
			if(m_DrawableBitmap != null) {
				m_DrawableBitmap.recycle();
				m_DrawableBitmap = null;
			}
			
			m_DrawableBitmap = Bitmap.createBitmap(m_nSurfaceWidth, m_nSurfaceHeight, Bitmap.Config.RGB_565);
			if(m_DrawableBitmap != null) {
				Canvas bitmapCanvas = new Canvas(m_DrawableBitmap);
				bitmapCanvas.save();
				bitmapCanvas.scale(m_fScale, m_fScale);
				synchronized (this) {
					bitmapCanvas.drawBitmap(m_VideoBitmap, m_fScaledMoveX, m_fScaledMoveY, null);
				}
				bitmapCanvas.restore();
				bitmapDrawable = new BitmapDrawable(m_pPreviewView.getResources(), m_DrawableBitmap);
			}
		} catch(Exception ex) {}
		return bitmapDrawable;
	}
	
	/**
	 * Returns true only when a snapshot existed and was recycled.
	 */
	public boolean RecycleBitmapDrawable() {
		boolean bResult = false;
		try {
			if(m_DrawableBitmap != null) {
				m_DrawableBitmap.recycle();
				m_DrawableBitmap = null;
				bResult = true;
			}
		} catch(Exception ex) {}
		return bResult;
	}
	
	/**
	 * Draws the live frame at one of three scalings when online and a bitmap exists, and the
	 * placeholder otherwise. It then draws the optional statistics text and the audio oscilloscope
	 * on top. m_bBitmapDrawing brackets the whole pass.
	 */
	public void draw(Canvas canvas) {
		if(Global.g_bWantClose) return;
		m_bBitmapDrawing = true;
		try {
			if(m_VideoBitmap != null && Global.g_bOnline) {
				// When the surface matches the bitmap exactly, no scaling is needed and the frame
				// is drawn at the origin.
				if(m_nSurfaceWidth == m_nBitmapWidth && m_nSurfaceHeight == m_nBitmapHeight) {
					synchronized (this) {
						canvas.drawBitmap(m_VideoBitmap, 0, 0, null);
					}
				} else if(Global.g_bUseScaleMatrix && m_VideoBitmapMatrix != null) {
					synchronized (this) {
						canvas.drawBitmap(m_VideoBitmap, m_VideoBitmapMatrix, null);
					}
				} else {
					canvas.save();
					canvas.scale(m_fScale, m_fScale);
					synchronized (this) {
						canvas.drawBitmap(m_VideoBitmap, m_fScaledMoveX, m_fScaledMoveY, null);
					}
					canvas.restore();
				}
			} else {
				// No video: draw the placeholder image scaled to fill the surface
				if(m_NoCamBitmap != null) {
					// Same fill rule as the video. For example, a 640x640 placeholder on a
					// 1280x720 surface gives scale 2.0, 1280x1280 scaled and
					// moveY=(720-1280)/2/2=-140.
					float fScaleSx = (float)m_nSurfaceWidth / m_NoCamBitmap.getWidth();
					float fScaleSy = (float)m_nSurfaceHeight / m_NoCamBitmap.getHeight();
					float fScale = Math.max(fScaleSx, fScaleSy);
					int nScaledWidth = (int)(m_NoCamBitmap.getWidth() * fScale);
					int nScaledHeight = (int)(m_NoCamBitmap.getHeight() * fScale);
					float fScaledMoveX = (m_nSurfaceWidth - nScaledWidth) / 2 / fScale;
					float fScaledMoveY = (m_nSurfaceHeight - nScaledHeight) / 2 / fScale;
					canvas.save();
					canvas.scale(fScale, fScale);
					canvas.drawBitmap(m_NoCamBitmap, fScaledMoveX, fScaledMoveY, null);
					canvas.restore();
				}
			}		
			// measureFps is called from here, so the FPS figure counts redraws of this view, with
			// the configured rate in brackets.
			if(Global.g_bShowFPS || m_bShowFPS) {
				int nXOffset = Utility.dipToPixels(2);
				int nYOffset = Utility.dipToPixels(12);
				measureFps();
				canvas.drawText("ID : " + Global.g_nMySocketH + " [ * ]", nXOffset, nYOffset, Global.g_FPSPaint);
				nYOffset += Utility.dipToPixels(13);
				canvas.drawText("F : " + (int)m_nSurfaceWidth + "x" + (int)m_nSurfaceHeight, nXOffset, nYOffset, Global.g_FPSPaint);
				nYOffset += Utility.dipToPixels(13);
				canvas.drawText("FPS : " + m_nFps + " ( " + Global.g_nFPS + " )", nXOffset, nYOffset, Global.g_FPSPaint);
				nYOffset += Utility.dipToPixels(13);
				canvas.drawText("R : " + m_EncodingSize.x + "x" + m_EncodingSize.y + " (" + m_CaptureSize.x + "x" + m_CaptureSize.y + ")", nXOffset, nYOffset, Global.g_FPSPaint);
				nYOffset += Utility.dipToPixels(13);
				canvas.drawText(String.format("V : %d ( %.2f KB/s )", m_nVideoIndex, m_ulVSendBytePerSec), nXOffset, nYOffset, Global.g_FPSPaint);
				nYOffset += Utility.dipToPixels(13);
				if(Global.g_pAudioInput != null) {
					canvas.drawText(String.format("A : %d ( %.2f KB/s ) [ %s ]", Global.g_pAudioInput.m_nAudioIndex, m_ulASendBytePerSec, Define.GetAudioCodecName(Global.g_nAudioCodec)), nXOffset, nYOffset, Global.g_FPSPaint);
				}
				// The offset advances even when the audio line is not drawn, so the memory line
				// keeps its position.
				nYOffset += Utility.dipToPixels(13);
				if(Global.g_pVOManager != null && Global.g_pVOManager.m_nLastDelayTime > 0) {
					canvas.drawText(String.format("M : %.2f / %.2f MB (%d ms)", m_ulUsedMemorySizeMB, m_ulMaxHeapSizeInMB, Global.g_pVOManager.m_nLastDelayTime), nXOffset, nYOffset, Global.g_FPSPaint);
				} else {
					canvas.drawText(String.format("M : %.2f / %.2f MB", m_ulUsedMemorySizeMB, m_ulMaxHeapSizeInMB), nXOffset, nYOffset, Global.g_FPSPaint);
				}
				nYOffset += Utility.dipToPixels(13);
			}
			// Colored from the volume control's GetRotateColor value under the mask when a channel
			// layout is attached, white otherwise; it passes Global.g_nEncInBUFSIZE / 2 as the
			// sample count.
			if(Global.g_pAudioInput != null && m_bOscDisplay) {
				int nColor = Color.WHITE;
				if(m_ChannelLayout != null && m_ChannelLayout.m_VolumeCtrl != null) {
					nColor = m_ChannelLayout.m_VolumeCtrl.GetRotateColor() & 0xc8ffffff;
				}
				m_OscilliscopeHelper.setData(Global.g_pAudioInput.GetOscShortBuffer(), Global.g_nEncInBUFSIZE / 2, nColor);
				m_OscilliscopeHelper.draw(canvas);
			}
		} catch (Exception ex) {ex.printStackTrace();}
		m_bBitmapDrawing = false;
	}
	
	/**
	 * Per-frame pipeline shared by camera and media frames: guard checks, rotation into
	 * m_VideoBuffer, a bitmap re-init on size change and a statistics refresh. Frame-rate
	 * throttling follows, then RGB conversion for display, encoding and sending. Any failure is
	 * caught so the callback never throws.
	 */
	@SuppressLint("NewApi")
	private void onPreviewFrame(byte[] data, int size, int width, int height, long dwTick) {		
		// Frames arriving during a start, stop or buffer rebuild are dropped rather than waited
		// for, since the callback must return quickly.
		if(m_bOnStartCamaraTask || m_bOnStopCamaraTask || m_bOnInitBitmap) return;
		if(data == null || size <= 0) return;
		if(Global.g_bWantClose || Global.g_bAppPaused || !m_bStartPreview || !m_bInitEncoder || !m_bSurfaceCreated) return;		
		try {
			int nReturn = 0;
			g_bKeyframe = false;
			int nEncWidth = m_EncodingSize.x;
			int nEncHeight = m_EncodingSize.y;		
			if(m_bSupportRotation) {
				if(!Global.g_bMediaCapture) {
						
					// The display rotation combines with the sensor orientation. For example, a
					// back camera at 90 with ROTATION_0 gives (90-0+360)%360=90, so the frame is
					// rotated 90. A front camera at 270 with ROTATION_90 gives (270+90)%360=0, so
					// it is copied unchanged.
					int rotation = Global.getMainActivity().getWindowManager().getDefaultDisplay().getRotation();
					int degrees = 0;
					switch (rotation) {
					case Surface.ROTATION_0:
						degrees = 0;
						break;
					case Surface.ROTATION_90:
						degrees = 90;
						break;
					case Surface.ROTATION_180:
						degrees = 180;
						break;
					case Surface.ROTATION_270:
						degrees = 270;
						break;
					}
					int result;
					if (m_nCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						result = (m_nCameraOrientation + degrees) % 360;
					} else {
						result = (m_nCameraOrientation - degrees + 360) % 360;
					}
					
					// Rotate the NV21 frame to the display orientation
					if (result == 90 || result == 270) {
						int nTemp;
						if(result == 90) {
							Native.RotateNV21Degree90(data, (short)width, (short)height, m_VideoBuffer);
						} else if(result == 270) {
							Native.RotateNV21Degree270(data, (short)width, (short)height, m_TransBuffer, m_VideoBuffer);
						}
						// Width and height are swapped so the checks below see the rotated shape;
						// a 640x480 frame becomes 480x640 and triggers a new crop.
						nTemp = width;
						width = height;
						height = nTemp;
					} else if (result == 180) {		
						Native.RotateNV21Degree180(data, (short)width, (short)height, m_VideoBuffer);
					} else {
						// Copies into the rotation buffer so the camera's array is never modified.
						System.arraycopy(data, 0, m_VideoBuffer, 0, size);
					}
				} else {
					System.arraycopy(data, 0, m_VideoBuffer, 0, size);
				} 
			} else {			
				// Without rotation support, the incoming array itself becomes the working buffer.
				m_VideoBuffer = data;			
			}
			// A mismatch arises after rotation or when the source changes size; InitVideoBitmap
			// recomputes the crop before conversion.
			if(m_PrcsCaptureSize.x != width || m_PrcsCaptureSize.y != height) {
				InitVideoBitmap(width, height, false);
			}
			// Runs only while statistics are shown. The byte counters are reset every interval,
			// and dividing by 1000.0 turns the bytes sent in it into the KB figure that the
			// overlay prints.
			if((Global.g_bShowFPS || m_bShowFPS) && (dwTick - m_lDataCheckTick) >= FPS_CALC_INTERVAL) {
				m_ulVSendBytePerSec = Global.g_ulVSendDataSize / 1000.0;
				m_ulASendBytePerSec = Global.g_ulASendDataSize / 1000.0;
				Global.g_ulVSendDataSize = 0;
				Global.g_ulASendDataSize = 0;
				m_lDataCheckTick = dwTick;
				try {
					Runtime info = Runtime.getRuntime();
					m_ulUsedMemorySizeMB = (info.totalMemory() - info.freeMemory()) / (double)1048576;
					m_ulMaxHeapSizeInMB = info.maxMemory() / (double)1048576;
				}
				catch(Exception e) {}
			}
			// Drop frames that arrive faster than the configured frame rate
			g_dwFpsTick = Global.GetTickCount();
			long l = g_dwFpsTick - m_dwPrevFpsTick;
			// Passes only if g_nFPS times the gap reaches the threshold. At 15 FPS the camera path
			// needs at least 60 ms since the last accepted frame (15*60=900), and the media path
			// needs 47 ms (15*47=705). Rejected frames do not move m_dwPrevFpsTick.
			if(Global.g_nFPS * l < (Global.g_bMediaCapture ? 700 : 900)) return;
			m_dwPrevFpsTick = g_dwFpsTick;
			if(Global.g_bOnline && !m_bImageCapture) {
				if(m_bDrawWithInvalidate || (VideoOfficeControl.g_bIsCaptain && g_bKeyframe)) {
					// Conversion and copy run under the lock that draw and InitVideoBitmap take,
					// so the bitmap is never drawn or replaced while half written.
					if(m_VideoBitmap != null && m_btVideoRGBData != null && m_btVideoRGBDataBuffer != null) {
						m_btVideoRGBDataBuffer.rewind();
						synchronized (this) {
							// YV12, 19 and 21 are passed through as the format argument; every
							// other value, including 0, is converted as NV21.
							if(m_nPreviewFormat == ImageFormat.YV12) {
								Native.ConvertToRGB32Crop2(m_VideoBuffer, 
										(short)width, (short)height, size, ImageFormat.YV12, 
										m_nCropLeft, m_nCropTop, m_nCropWidth, m_nCropHeight, m_TransBuffer, 
										(short)nEncWidth, (short)nEncHeight, m_btVideoRGBData);
							} else if(m_nPreviewFormat == 19) {
								Native.ConvertToRGB32Crop2(m_VideoBuffer, 
										(short)width, (short)height, size, 19, 
										m_nCropLeft, m_nCropTop, m_nCropWidth, m_nCropHeight, m_TransBuffer,
										(short)nEncWidth, (short)nEncHeight, m_btVideoRGBData);
							} else if(m_nPreviewFormat == 21) {
								Native.ConvertToRGB32Crop2(m_VideoBuffer, 
										(short)width, (short)height, size, 21, 
										m_nCropLeft, m_nCropTop, m_nCropWidth, m_nCropHeight, m_TransBuffer, 
										(short)nEncWidth, (short)nEncHeight, m_btVideoRGBData);
							} else {
								Native.ConvertToRGB32Crop2(m_VideoBuffer, 
										(short)width, (short)height, size, ImageFormat.NV21, 
										m_nCropLeft, m_nCropTop, m_nCropWidth, m_nCropHeight, m_TransBuffer, 
										(short)nEncWidth, (short)nEncHeight, m_btVideoRGBData);
							}
							// The bitmap is updated only when rendering is enabled; the redraw is
							// posted only if draw is not already running.
							if(Global.g_bVideoRender) {
								m_VideoBitmap.copyPixelsFromBuffer(m_btVideoRGBDataBuffer);
								if(!m_bBitmapDrawing && m_pPreviewView != null) {
									m_pPreviewView.postInvalidate();
								}
							}
						}
					}
				}
				// The encoders consume m_btVideoRGBData, the conversion output, not the raw frame.
				if(m_btVideoRGBData == null || m_SendBuffer == null) return;
				// This flag brackets the encode call so Close, reinitEncoder and StopCapture wait
				// for it before tearing things down.
				m_bEncodeProcess = true;
				if(m_HWVideEncoder != null && Global.g_bUseHWEncoder) {
					nReturn = m_HWVideEncoder.encodeVideoData(m_btVideoRGBData, size, m_SendBuffer);
				} else {
					nReturn = Native.encodeVideoData(m_btVideoRGBData, size, m_SendBuffer);
				}
				m_bEncodeProcess = false;
				// The encoder result sorts out as follows: -1 means not ready, -2 means a bad
				// size, and -3 drops the frame silently. Any other negative value is a key frame
				// whose length is its magnitude; for example, -5120 sends 5120 bytes flagged as a
				// key frame.
				if(nReturn == -1) {
					VOALogger.error("CameraCapture", "onPreviewFrame", "onPreviewFrame() Encoder is not ready");
					return;
				}
				if(nReturn == -2) {
					VOALogger.error("CameraCapture", "onPreviewFrame", "onPreviewFrame() Invalid encoding size");
					return;
				}
				if(nReturn == -3) return;
				// A negative length marks a key frame
				if(nReturn < 0) {
					g_bKeyframe = true;
					nReturn *= -1;
				}
				processCaptureVideo(m_SendBuffer, nReturn, (short)m_EncodingSize.x, (short)m_EncodingSize.y, dwTick, g_bKeyframe);
			} else if(m_bImageCapture && m_NoCamBitmap != null) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(m_NoCamBitmap, m_CaptureSize.x, m_CaptureSize.y, false);
				ByteBuffer dataRgb = ByteBuffer.allocate(scaledBitmap.getByteCount());
				scaledBitmap.copyPixelsToBuffer(dataRgb);
				m_bEncodeProcess = true;
				nReturn = Native.encodeVideoData2(dataRgb.array(), scaledBitmap.getByteCount(), m_SendBuffer, 6);
				m_bEncodeProcess = false;
				scaledBitmap.recycle();
				dataRgb.clear();
				if(nReturn == -1) {
					VOALogger.error("CameraCapture", "onPreviewFrame", "onPreviewFrame() Encoder is not ready");
					return;
				}
				if(nReturn == -2) {
					VOALogger.error("CameraCapture", "onPreviewFrame", "onPreviewFrame() Invalid encoding size");
					return;
				}
				if(nReturn < 0) {
					g_bKeyframe = true;
					nReturn *= -1;
				}
				processCaptureVideo(m_SendBuffer, nReturn, (short)m_EncodingSize.x, (short)m_EncodingSize.y, dwTick, g_bKeyframe);
			} 
		} catch (Exception ex) {
			m_bEncodeProcess = false;
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends only when a video socket thread exists. The same header object is refilled for every
	 * frame, with frame type 1 for key frames and 2 otherwise. While statistics are shown, each
	 * sent frame adds its length plus 18 to the video byte counter.
	 */
	private void processCaptureVideo(byte[] btData, int unLen, short nWidth, short nHeight, long dwTick, boolean bKeyframe) {	
		if(Global.g_pSocketVideoThread != null) {
			m_AVHeader.cPackDef1 = -14;
			m_AVHeader.nTextSockH = Global.g_nMySocketH;
			m_AVHeader.nWidth = nWidth;
			m_AVHeader.nHeight = nHeight;
			m_AVHeader.lTimeStamp = dwTick;
			m_AVHeader.nDataSize = unLen;
			m_AVHeader.cFrameType = (short)(bKeyframe ? 1 : 2);
			Global.g_pSocketVideoThread.SendData(btData, unLen, m_AVHeader);
			if(Global.g_bShowFPS || m_bShowFPS) Global.g_ulVSendDataSize += unLen + 18;
		}
	}
	
	/**
	 * Opens the camera if needed, binds the preview display, negotiates size, format and focus,
	 * sizes the bitmap and starts preview. It returns 0 on success or -1 to -6 for the step that
	 * failed, releasing the camera on every failure.
	 */
	private int StartCameraProcess() {
		boolean bSetParameter = false;
		if(m_Camera == null) {
			try {
				// Opens by index when a camera with the wanted facing was found, otherwise the
				// device default.
				if(m_idFrontCamera >= 0) {
					m_Camera = Camera.open(m_idFrontCamera);
				} else {
					m_Camera = Camera.open();
				}
				if(m_Camera != null) {
					m_Parameters = m_Camera.getParameters();
					bSetParameter = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if(m_Camera != null) {
					m_Camera.release();
					m_Camera = null;
				}
				return -1;
			}
		}
		if(m_Camera == null) {
			return -2;
		} else {
			try {
				// Prefers the global camera surface view's holder; otherwise uses the holder of
				// the internal CameraSurfaceView.
				if (m_bDrawWithInvalidate && Global.g_pCameraSurfaceView != null) {
					m_Camera.setPreviewDisplay(Global.g_pCameraSurfaceView.getHolder());
				} else {
					m_Camera.setPreviewDisplay(m_pHolder);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (m_Camera != null) {
					m_Camera.release();
					m_Camera = null;
				}
				return -3;
			}
		}
		// Negotiation and preview start are skipped when a preview with its callback is already
		// running, so a repeat call only rebinds the display.
		if(m_Parameters != null && (m_pCameraPreviewCallback == null || !m_bCameraPreviewCallback || !m_bStartPreview)) {
			Camera.Size previewSize;
			boolean bNewSizeSupported = false;
			boolean bSizeSupported = false;
			boolean bPreviewSupported = false;
			int nNewWidth = 320;
			int nNewHeight = 240;
			try {
				if(m_SupportedPreviewSize == null) m_SupportedPreviewSize = m_Parameters.getSupportedPreviewSizes();
				if(m_SupportedPreviewFormat == null) m_SupportedPreviewFormat = m_Parameters.getSupportedPreviewFormats();
				for (int i = 0; i < m_SupportedPreviewSize.size(); i++) {
					if (m_CaptureSize.x == m_SupportedPreviewSize.get(i).width && m_CaptureSize.y == m_SupportedPreviewSize.get(i).height) {
						bSizeSupported = true;
						break;
					}
				}
				// HD not supported: fall back to VGA, then to 320x240
				if(!bSizeSupported && (m_CaptureSize.x == 1280 || m_CaptureSize.y == 720)) {
					// Clearing this makes GetPreferedCaptureSize choose 640x480 for HD modes from
					// now on. The camera's list decides between 640x480 and 320x240 here.
					Global.g_bCameraHDSupport = false;
					nNewWidth = 640;
					nNewHeight = 480;
					for (int i = 0; i < m_SupportedPreviewSize.size(); i++) {
						if (nNewWidth == m_SupportedPreviewSize.get(i).width && nNewHeight == m_SupportedPreviewSize.get(i).height) {
							bNewSizeSupported = true;
							break;
						}
					}
					if(!bNewSizeSupported) {
						nNewWidth = 320;
						nNewHeight = 240;
					}
				}
				if(m_SupportedPreviewFormat.size() > 0) {
					for (int i = 0; i < m_SupportedPreviewFormat.size(); i++) {
						int nPreviewFormat = m_SupportedPreviewFormat.get(i).intValue();
						if (nPreviewFormat == m_nPreviewFormat) {
							bPreviewSupported = true;
							break;
						}
					}
					// Only YV12 falls back to NV21; any other unsupported format is kept as it is.
					if(!bPreviewSupported) {
						if(m_nPreviewFormat == ImageFormat.YV12) m_nPreviewFormat = ImageFormat.NV21;
					}
				} else {
					bPreviewSupported = true;
				}
				// An unsupported size, or a supported size with an unsupported format, forces the
				// fallback size. Outside the HD case that is 320x240; for example, a requested
				// 400x300 on a camera lacking it becomes 320x240 for capture and encoding.
				if(!bSizeSupported || !bPreviewSupported) {
					if(StartupParam.m_bDebugMode) VOALogger.error("CameraCapture", "initCameraExecute", String.format("Camera not support (%d x %d)", nNewWidth, nNewHeight));
					setCameraCaptureSize(nNewWidth, nNewHeight, nNewWidth, nNewHeight);
				}
				if(m_Parameters.getPreviewFormat() != m_nPreviewFormat) {
					m_Parameters.setPreviewFormat(m_nPreviewFormat);
					bSetParameter = true;
				}
				previewSize = m_Parameters.getPreviewSize();
				// Preview parameters are pushed only when the format or size actually changed, or
				// when the camera was just opened.
				if(previewSize.width != m_CaptureSize.x || previewSize.height != m_CaptureSize.y) {
					m_OrgPreviewSize.x = previewSize.width;
					m_OrgPreviewSize.y = previewSize.height;
					m_Parameters.setPreviewSize(m_CaptureSize.x, m_CaptureSize.y);
					bSetParameter = true;
				}
				if(bSetParameter && !m_bFixCaptureSize) {
					try {
						m_Camera.setParameters(m_Parameters);
					} catch(Exception ex) {
						ex.printStackTrace();
						// Keep the camera's own preview size from now on
						m_CaptureSize.x = previewSize.width;
						m_CaptureSize.y = previewSize.height;
						m_PrcsCaptureSize.x = previewSize.width;
						m_PrcsCaptureSize.y = previewSize.height;
						m_bFixCaptureSize = true;
					}
				}
				try {					
					// Continuous focus is tried only on the back camera, with auto focus enabled
					// and parameters still accepted. Continuous-picture mode is preferred, then
					// continuous-video; the choice is cached until StopCapture.
					if(Global.g_bCameraAutoFocus && !m_bFixCaptureSize && Camera.CameraInfo.CAMERA_FACING_BACK == m_nCameraFacing) {
						
						if(m_SupportedFocusModes == null) {
							List<String> supportedFocusModes = m_Parameters.getSupportedFocusModes();
							String CAF_PICTURE = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
							String CAF_VIDEO = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
							String strFocusMode;
							
							if (supportedFocusModes.contains(CAF_PICTURE)) {
								
							    // if cont picture is available, use it
								strFocusMode = CAF_PICTURE;
							} else if (supportedFocusModes.contains(CAF_VIDEO)) {
								
							    // otherwise use cont video
							    strFocusMode = CAF_VIDEO;
							} else {
								
								strFocusMode = "";
							}
							m_SupportedFocusModes = strFocusMode;
						}
						if(m_SupportedFocusModes != null && !m_SupportedFocusModes.equals("")) {
							m_Parameters.setFocusMode(m_SupportedFocusModes);
							try {
								// A rejected focus mode is ignored; preview still starts.
								m_Camera.setParameters(m_Parameters);
							} catch (Exception e) {}
						}
					}
				} catch (Exception ex) {ex.printStackTrace();}
			} catch (Exception ex) {
				ex.printStackTrace();
				if(m_Camera != null) {
					m_Camera.release();
					m_Camera = null;
				}
				return -4;
			}			
			// Sizes the crop and RGB buffers for the negotiated capture size before frames can
			// arrive.
			if(!InitVideoBitmap(m_CaptureSize.x, m_CaptureSize.y, false)) {
				if(m_Camera != null) {
					m_Camera.release();
					m_Camera = null;
				}
				return -5;
			}
			try {
				// The callback routes frames through Global.g_pCameraCapture into onPreviewFrame.
				if(m_pCameraPreviewCallback == null) m_pCameraPreviewCallback = new CameraPreviewCallback();
                m_Camera.setPreviewCallback(m_pCameraPreviewCallback);
				m_Camera.startPreview();
				m_bStartPreview = true;
				m_bCameraPreviewCallback = true;
				if(StartupParam.m_bDebugMode) VOALogger.info("CameraCapture", "StartCameraProcess", "startPreview called !!!");
			} catch (Exception ex) {
				ex.printStackTrace();
				if(m_Camera != null) {
					m_Camera.release();
					m_Camera = null;
				}
				return -6;
			}
		}
		return 0;
	}
	
	public boolean IsBusy() {
		return m_bOnStartCamaraTask || m_bOnStopCamaraTask;
	}
	
	/**
	 * Runs synchronously on the caller's thread. It does nothing when capture is disabled, when a
	 * start or stop is underway, or when a preview with its callback is already running.
	 */
	public void StartCapture() {
		if(Global.g_bCameraCapture && !m_bOnStartCamaraTask && !m_bOnStopCamaraTask) {
			try {
				if(m_Camera != null && m_pCameraPreviewCallback != null && m_bCameraPreviewCallback && m_bStartPreview) return;
				// Wait up to 3 seconds for a running stop to finish
				for(int i=0; i<30; i++) {
					// The guard above already requires no stop in progress, so the first pass
					// normally proceeds at once.
					if(!m_bOnStopCamaraTask) {
						m_bOnStartCamaraTask = true;
						StartCameraProcess();
						break;
					}
					Utility.Sleep(100);
				}
				// The start result is not checked here; a failed start simply leaves m_Camera
				// null.
				m_bOnStartCamaraTask = false;
			} catch (Exception ex) {
				m_bOnStartCamaraTask = false;
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns at once if a stop is already running; otherwise it waits for any encode or start to
	 * finish first.
	 */
	public void StopCapture(boolean bRelease) {
		if(m_bOnStopCamaraTask) return;
		try {
			while(m_bEncodeProcess || m_bOnStartCamaraTask) Utility.Sleep(1);
			// Setting this before touching the camera makes onPreviewFrame drop any frame
			// delivered during teardown.
			m_bOnStopCamaraTask = true;
			if(m_Camera != null) {
				m_bStartPreview = false;
				// Preview is stopped and the callback detached before release, so no frame reaches
				// a released camera.
				m_Camera.stopPreview();
				m_Camera.setPreviewCallback(null);
				m_bCameraPreviewCallback = false;
				m_Camera.release();
				m_Camera = null;
				m_pCameraPreviewCallback = null;
				// Capability caches are cleared so the next camera is queried afresh;
				// m_bFixCaptureSize is kept.
				m_SupportedPreviewSize = null;
				m_SupportedPreviewFormat = null;
				m_SupportedFocusModes = null;
				m_Parameters = null;
			}
			m_bOnStopCamaraTask = false;
			VOALogger.error("CameraCapture", "StopCapture", "Camera stop capture !!!");
		} catch(Exception ex) {
			m_bOnStopCamaraTask = false;
			ex.printStackTrace();
		}
	}
	
	/**
	 * msg.what carries the wanted facing, or 99. The handler ignores requests while a start runs
	 * or before the surface is created. It acts only when leaving media capture, changing facing
	 * or forcing, and then recomputes sizes and restarts capture synchronously.
	 */
	public Handler m_hSetCameraFacing = new Handler(new Handler.Callback() {			
		@Override
		public boolean handleMessage(Message msg) {
			
			int nCameraFacing = msg.what;
			boolean bForce = false;
			// 99 restarts the current camera
			if (nCameraFacing == 99) {
				nCameraFacing = Global.g_pCameraCapture.m_nCameraFacing;
				bForce = true;
			}
			if(m_bOnStartCamaraTask || !m_bSurfaceCreated) return true;
			// Requests for the facing already in use are dropped unless forced or media capture is
			// active.
			if (!(Global.g_bMediaCapture || (m_nCameraFacing != nCameraFacing) || bForce)) return true;
			boolean bSizeChanged = false;
			// Leaving media capture restores the configured preview format and forces the sizes to
			// be applied below.
			if(Global.g_bMediaCapture && Global.g_pMediaCapture != null) {
				Global.g_bMediaCapture = false;
				m_nPreviewFormat = Global.g_nPreviewFormat;
				Global.g_pMediaCapture.StopCapture();
				bSizeChanged = true;
			}
			m_nCameraFacing = nCameraFacing;
			try {
				int numberOfCameras = Camera.getNumberOfCameras();
				Camera.CameraInfo cametaInfo = new Camera.CameraInfo();			
				for (int nIndex = 0; nIndex < numberOfCameras; nIndex++) {
					Camera.getCameraInfo(nIndex, cametaInfo);
					if (cametaInfo.facing == m_nCameraFacing) {
						m_idFrontCamera = nIndex;
						m_nCameraOrientation = cametaInfo.orientation;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				m_bOnStartCamaraTask = false;
				return false;
			}
			// Reset so HD is tried again for the new camera; StartCameraProcess clears it if the
			// camera lacks 1280x720.
			Global.g_bCameraHDSupport = true;
			Point[] size = GetPreferedCaptureSize();
			 if(size != null && size[0] != null && size[1] != null) {
				if (bSizeChanged || (size[0].x != m_CaptureSize.x || size[0].y != m_CaptureSize.y) || (size[1].x != m_EncodingSize.x
						|| size[1].y != m_EncodingSize.y) || bForce) {
					// Applying new sizes can rebuild the encoders before the camera is reopened.
					setCameraCaptureSize(size[0].x, size[0].y, size[1].x, size[1].y);
				}
				size[0] = null;
				size[1] = null;
			}
			StopCapture(true);
			StartCapture();
			return true;
		}
	});
	
	/**
	 * A positive delay replaces any pending start, so only the latest request fires; zero or less
	 * starts at once on this thread.
	 */
	private void StartCaptureDelay(long delayMillis) {
		if(delayMillis > 0) {
			if(m_hStartCapture.hasMessages(0)) {
				m_hStartCapture.removeMessages(0);
			}
			m_hStartCapture.sendEmptyMessageDelayed(0, delayMillis);
		} else {
			StartCapture();
		}
	}
	
	private Handler m_hStartCapture = new Handler(new Handler.Callback() {	
		@Override
		public boolean handleMessage(Message msg) {
			StartCapture();
			return true;
		}
	});
	
	/**
	 * Only enables drawing on the view and asks for a redraw; m_bSurfaceCreated is set later, in
	 * surfaceChanged.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if(m_bDrawWithInvalidate && m_pPreviewView != null) {
			// Needed because a SurfaceView skips onDraw unless told otherwise, and this view's
			// frames are painted through draw.
			m_pPreviewView.setWillNotDraw(false);
			m_pPreviewView.postInvalidate();
		}
		if(StartupParam.m_bDebugMode) VOALogger.info("CameraCapture", "surfaceCreated", "surfaceCreated");
	}
	
	/**
	 * Records the surface size and refits the frame to it. When the first start applies, a
	 * one-time setup runs after this call returns. The encoding size passed here is the current
	 * bitmap size, so a bitmap that differs from the encoding size rebuilds the encoders.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		m_nSurfaceWidth = (short)width;
		m_nSurfaceHeight = (short)height;
		setCameraCaptureSize(m_CaptureSize.x, m_CaptureSize.y, m_nBitmapWidth, m_nBitmapHeight);
		if((StartupParam.m_bUseVideoSharing || StartupParam.m_bUseSmallVideo)
				&& m_nNumberOfCameras > 0 && !m_bSurfaceCreated && m_pPreviewView != null) {
			// Posted so the start runs after the current layout pass, and only once:
			// m_bSurfaceCreated is false only until this runnable sets it.
			m_pPreviewView.post(new Runnable() {
				@Override
				public void run() {
					boolean bSizeChanged = false;
					m_bSurfaceCreated = true;
					Point[] size = GetPreferedCaptureSize();
					if(size != null && size[0] != null && size[1] != null) {
						if(size[0].x != m_CaptureSize.x || size[0].y != m_CaptureSize.y) {
							bSizeChanged = true;
						}
						if(size[0].x != m_CaptureSize.x || size[0].y != m_CaptureSize.y || size[1].x != m_EncodingSize.x
								|| size[1].y != m_EncodingSize.y) {
							setCameraCaptureSize(size[0].x, size[0].y, size[1].x, size[1].y);
						}
						size[0] = null;
						size[1] = null;
					}
					if(!Global.g_bMediaCapture) {
						if(m_bDrawWithInvalidate && Global.g_pCameraSurfaceView != null) {
							// A changed capture size stops the camera, so m_Camera is null below
							// and the capture is restarted at the new size.
							if(m_Camera != null && bSizeChanged) StopCapture(false);
							// A camera still open from before only needs frame processing switched
							// back on.
							if(m_Camera != null && m_pCameraPreviewCallback != null && m_bCameraPreviewCallback) {
								m_bStartPreview = true;
							} else {
								StartCaptureDelay(0);
							}
						} else {
							StartCaptureDelay(0);
						}
					} else {
						InitVideoBitmap(m_CaptureSize.x, m_CaptureSize.y, false);
						m_bStartPreview = true;
					}
					// Requests a key frame so the first frame sent after setup is a key frame.
					makeKeyFrame();
				}
			});
		}
		if(m_OscilliscopeHelper != null) {
			m_OscilliscopeHelper.surfaceChanged(m_nSurfaceWidth, m_nSurfaceHeight, m_EncodingSize.x, m_EncodingSize.y);
		}
	}
	
	/**
	 * Marks the surface gone. With the global camera surface view and the app not paused, the
	 * camera stays open and only frame processing stops. On pause, or with the internal holder,
	 * the camera is released.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(StartupParam.m_bDebugMode) VOALogger.info("CameraCapture", "surfaceDestroyed", "surfaceDestroyed");
		m_bSurfaceCreated = false;
		if(!Global.g_bMediaCapture) {
			if(m_bDrawWithInvalidate && Global.g_pCameraSurfaceView != null) {
				if(!Global.g_bAppPaused) {
					m_bStartPreview = false;
				} else {
					StopCapture(false);
				}
			} else {
				StopCapture(false);
			}
		} else {
			m_bStartPreview = false;
		}
	}
	
	/**
	 * Switches the source from the camera to media capture: the camera is released and the media
	 * source restarted with a callback into onPreviewFrame. The sizes and bitmap are then rebuilt
	 * from the source's size and format.
	 */
	public void SetMediaCapture(String strMediaFilePath) {
		if(m_Camera != null) StopCapture(true);
		if(Global.g_pMediaCapture != null) {
			Global.g_pMediaCapture.StopCapture();
			if(m_pMediaPreviewCallback == null) m_pMediaPreviewCallback = new MediaPreviewCallback(this);
			Global.g_pMediaCapture.setPreviewCallback(m_pMediaPreviewCallback);
			try {
				// Set before starting so the first decoded frames are not dropped as arriving
				// before preview.
				m_bStartPreview = true;
				Global.g_pMediaCapture.StartCapture(strMediaFilePath);
				m_CaptureSize = Global.g_pMediaCapture.GetCaptureSize();
				int nPreviewFormat = 0;
				m_nPreviewFormat = 0;
				// Wait up to 2 seconds for the media decoder to report its format
				for(int i=0; i<200; i++) {
					nPreviewFormat = Global.g_pMediaCapture.GetPreviewFormat();
					if(nPreviewFormat > 0) break;
					Utility.Sleep(10);
				}
				// A positive format outside these three leaves m_nPreviewFormat at 0, which
				// onPreviewFrame converts in its NV21 branch.
				switch(nPreviewFormat) {
				case ImageFormat.NV21:
				case 19:
				case 21:
					m_nPreviewFormat = nPreviewFormat;
					break;
				}
				if(nPreviewFormat == 0) m_nPreviewFormat = 21;
				Point[] size = GetPreferedCaptureSize();
				if(size != null && size[0] != null && size[1] != null) {
					setCameraCaptureSize(size[0].x, size[0].y, size[1].x, size[1].y);
					size[0] = null;
					size[1] = null;
				}
				// Forced, so the crop and buffers are rebuilt for the media size even if nothing
				// else changed.
				InitVideoBitmap(m_CaptureSize.x, m_CaptureSize.y, true);
			} catch(Exception ex) {ex.printStackTrace();}
		}
	}
	
	/**
	 * Fits a bitmap into a screen rectangle, centered: min scale letterboxes and max scale fills
	 * and overflows, with the size rounded up to BLOCK_SIZE. For example, screen 400x320 and
	 * bitmap 640x480 with bCenter false give scale 0.667. That scales to 426x320, rounds to
	 * 432x320, and returns (-16,0,416,320).
	 */
	Rect ResizeRectWithAspectRatio(int nScreenWidth, int nScreenHeight, int nBitmapWidth, int nBitmapHeight, boolean bCenter) {
		Rect rect = new Rect(0, 0, nScreenWidth, nScreenHeight);
		float fScale;
		float fScaleSx = (float)nScreenWidth / nBitmapWidth;
		float fScaleSy = (float)nScreenHeight / nBitmapHeight;
		if(bCenter) {
			fScale = Math.min(fScaleSx, fScaleSy);
		} else {
			fScale = Math.max(fScaleSx, fScaleSy);
		}
		int nScaledWidth = (int)(nBitmapWidth * fScale);
		int nScaledHeight = (int)(nBitmapHeight * fScale);
		// Round the scaled size up to a multiple of the block size
		if(nScaledWidth % BLOCK_SIZE > 0) nScaledWidth += BLOCK_SIZE - nScaledWidth % BLOCK_SIZE;
		if(nScaledHeight % BLOCK_SIZE > 0) nScaledHeight += BLOCK_SIZE - nScaledHeight % BLOCK_SIZE;
		// After rounding, the rectangle can exceed the screen, so left and top can be negative.
		int nScaledMoveX = (int)((nScreenWidth - nScaledWidth) / 2.0f);
		int nScaledMoveY = (int)((nScreenHeight - nScaledHeight) / 2.0f);
		rect.left = nScaledMoveX;
		rect.top = nScaledMoveY;
		rect.right = nScaledMoveX + nScaledWidth;
		rect.bottom = nScaledMoveY + nScaledHeight;
		return rect;
	}
	
	/**
	 * Sets the processed size, sizes the bitmap to the encoding size and works out the crop from
	 * the capture. Buffers are reallocated only when the size changed or one is missing. It
	 * returns false only if an exception was thrown.
	 */
	public boolean InitVideoBitmap(int nCaptureWidth, int nCaptureHeight, boolean bForce) {
		try {
			m_PrcsCaptureSize.x = nCaptureWidth;
			m_PrcsCaptureSize.y = nCaptureHeight;
			if(bForce || m_VideoBitmap == null || m_btVideoRGBData == null 
					|| m_btVideoRGBDataBuffer == null || nCaptureWidth != m_EncodingSize.x 
					|| nCaptureHeight != m_EncodingSize.y 
					|| m_EncodingSize.x != m_nBitmapWidth || m_EncodingSize.y != m_nBitmapHeight) { 
				// Blocks onPreviewFrame while the crop and buffers change; the lock also keeps
				// draw away from a half-replaced bitmap.
				m_bOnInitBitmap = true;
				synchronized (this) {
					boolean bSizeChanged = false;
					if(m_EncodingSize.x != m_nBitmapWidth || m_EncodingSize.y != m_nBitmapHeight) {
						m_nBitmapWidth = (short)m_EncodingSize.x;
						m_nBitmapHeight = (short)m_EncodingSize.y;
						bSizeChanged = true;
					}
					m_nCropLeft = 0;
					m_nCropTop = 0;
					m_nCropWidth = m_nBitmapWidth;
					m_nCropHeight = m_nBitmapHeight;
					if(nCaptureWidth != m_nBitmapWidth || nCaptureHeight != m_nBitmapHeight) {
						// Crop the capture to the bitmap's aspect ratio
						Rect rectCrop = ResizeRectWithAspectRatio(m_nBitmapWidth, m_nBitmapHeight, nCaptureWidth, nCaptureHeight, false);
						m_nCropWidth = (short)(rectCrop.right - rectCrop.left);
						m_nCropHeight = (short)(rectCrop.bottom - rectCrop.top);
						if(m_nCropWidth > m_nBitmapWidth) {
							m_nCropLeft = (short)((m_nCropWidth - m_nBitmapWidth) / 2);
						} else {
							m_nCropLeft = (short)((m_nBitmapWidth - m_nCropWidth) / 2);
						}
						if(m_nCropHeight > m_nBitmapHeight) {
							m_nCropTop = (short)((m_nCropHeight - m_nBitmapHeight) / 2);
						} else {
							m_nCropTop = (short)((m_nBitmapHeight - m_nCropHeight) / 2);
						}
						VOALogger.debug("CameraCapture", "InitVideoBitmap", String.format("Bitmap size changed (CAP: %d,%d, ENC: %d,%d, CROP: %d,%d,%d,%d)", 
								nCaptureWidth, nCaptureHeight, m_nBitmapWidth, m_nBitmapHeight, m_nCropLeft, m_nCropTop, m_nCropWidth, m_nCropHeight));
					}
					if(bSizeChanged || m_VideoBitmap == null || m_btVideoRGBData == null 
							|| m_btVideoRGBDataBuffer == null) {
						if(m_VideoBitmap != null) {
							m_VideoBitmap.recycle();
							m_VideoBitmap = null;
						}
						m_btVideoRGBData = null;
						m_btVideoRGBDataBuffer = null;
						m_VideoBitmap = Bitmap.createBitmap(m_nBitmapWidth, m_nBitmapHeight, Bitmap.Config.ARGB_8888);
						// Four bytes per pixel to match ARGB_8888; a 400x320 bitmap needs 512000
						// bytes.
						m_btVideoRGBData = new byte[m_nBitmapWidth * m_nBitmapHeight * 4];
						m_btVideoRGBDataBuffer = ByteBuffer.wrap(m_btVideoRGBData);
						if(m_OscilliscopeHelper != null) {
							m_OscilliscopeHelper.surfaceChanged(m_nSurfaceWidth, m_nSurfaceHeight, m_EncodingSize.x, m_EncodingSize.y);
						}
					}
				}
				m_bOnInitBitmap = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}	
	
	private long m_nLastFpsCalcUptime = SystemClock.uptimeMillis();
    private long m_nFrameCounter = 0;
	private long m_nFps = 0;
	 
	/**
	 * Counts calls and, once more than FPS_CALC_INTERVAL has passed, sets m_nFps =
	 * frames*1000/elapsed with integer division. For example, 31 draws over 1033 ms gives 30.
	 */
	private void measureFps() {
        m_nFrameCounter++;
        long now = SystemClock.uptimeMillis();
        long delta = now - m_nLastFpsCalcUptime;
        if (delta > FPS_CALC_INTERVAL) {
        	m_nFps = m_nFrameCounter * 1000 / delta;
        	m_nFrameCounter = 0;
            m_nLastFpsCalcUptime = now;
        }
    }
	
	/**
	 * The still-picture camera is opened separately from m_Camera. m_bCameraStarted records
	 * whether live preview ran, so it is restarted afterwards.
	 */
	private Camera m_PictureCamera = null;
	private boolean m_bCameraStarted = false;
	
	/**
	 * Posts the requested size in arg1 and arg2 so the picture is taken on the handler's thread.
	 */
	public void takePicture(int nPictureWidth, int nPictureHeight) {
		Message msg = m_hTakePicktureHandler.obtainMessage();
		if(msg != null) {
			msg.arg1 = nPictureWidth;
			msg.arg2 = nPictureHeight;
			m_hTakePicktureHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Rotation worked out when the picture camera opens and applied to the JPEG in
	 * m_hPhotoCallback.
	 */
	private int m_nPictureRotate = 0;
	
	/**
	 * Stops live capture and opens the front camera, or the back one when there is no front
	 * camera, regardless of m_nCameraFacing. It sets JPEG format, the closest picture size and
	 * continuous-video focus when offered, previews, and triggers the shot. On failure it releases
	 * the camera and restarts live capture.
	 */
	private Handler m_hTakePicktureHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			int nPictureWidth = msg.arg1;
			int nPictureHeight = msg.arg2;
			m_bCameraStarted = m_bStartPreview;
			StopCapture(true);
			try {
				int idFrontCamera = -1;
				int nCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				int nNumberOfCameras = Camera.getNumberOfCameras();
				if(nNumberOfCameras > 0) {
					Camera.CameraInfo cametaInfo = new Camera.CameraInfo();					
					for(int nIndex=0; nIndex<nNumberOfCameras; nIndex++) {
						Camera.getCameraInfo(nIndex, cametaInfo);
						if(cametaInfo.facing == nCameraFacing) {
							idFrontCamera = nIndex;
							// This overwrites the orientation that live capture also uses; the
							// next live start does not re-read it.
							m_nCameraOrientation = cametaInfo.orientation;
						}
					}
					// No front camera: use the back camera
					if(idFrontCamera < 0) {
						nCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
						for(int nIndex=0; nIndex<nNumberOfCameras; nIndex++) {
							Camera.getCameraInfo(nIndex, cametaInfo);
							if(cametaInfo.facing == nCameraFacing) {
								idFrontCamera = nIndex;
								m_nCameraOrientation = cametaInfo.orientation;
							}
						}
					}
				}
				int rotation = Global.getMainActivity().getWindowManager().getDefaultDisplay().getRotation();
				int degrees = 0;
				switch (rotation) {
				case Surface.ROTATION_0:
					degrees = 0;
					break;
				case Surface.ROTATION_90:
					degrees = 90;
					break;
				case Surface.ROTATION_180:
					degrees = 180;
					break;
				case Surface.ROTATION_270:
					degrees = 270;
					break;
				}
				// Same formula as onPreviewFrame: the front camera adds the display rotation and
				// the back camera subtracts it.
				if(nCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					m_nPictureRotate = (m_nCameraOrientation + degrees) % 360;
				} else {
					m_nPictureRotate = (m_nCameraOrientation - degrees + 360) % 360;
				}
				m_PictureCamera = Camera.open(idFrontCamera);            
				Camera.Parameters parameters = m_PictureCamera.getParameters();
				parameters.setPictureFormat(ImageFormat.JPEG);
				Camera.Size size = getOptimalPictureSize(parameters.getSupportedPictureSizes(), nPictureWidth, nPictureHeight);
				
				VOALogger.error("CameraCapture", "takePicture", String.format("width: %d, height: %d ==> width: %d, height: %d", nPictureWidth, nPictureHeight, size.width, size.height));

				parameters.setPictureSize(size.width, size.height);
                if (parameters.getSupportedFocusModes().contains(
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
				m_PictureCamera.setParameters(parameters);
				if(m_bDrawWithInvalidate && Global.g_pCameraSurfaceView != null) {
					m_PictureCamera.setPreviewDisplay(Global.g_pCameraSurfaceView.getHolder());
				} else {
					m_PictureCamera.setPreviewDisplay(m_pHolder);
				}
				m_PictureCamera.startPreview();
				// Blocks the handler thread for one second between preview start and the shot.
				Utility.Sleep(1000);
				m_PictureCamera.takePicture(null, null, m_hPhotoCallback);				
			} catch(Exception ex) {
				ex.printStackTrace();
				if(m_PictureCamera != null) {
					m_PictureCamera.release();
					m_PictureCamera = null;
				}
				if(m_bCameraStarted) {
					m_bCameraStarted = false;
					StartCapture();
				}
			}
			return true;
		}
	});
	
	/**
	 * Decodes the JPEG, rotates it and rewrites it at quality 100 into the temp directory, named
	 * by a second-resolution timestamp; an existing file of that name is deleted first. Afterwards
	 * it always releases the picture camera and restarts live capture if it had been running.
	 */
	Camera.PictureCallback m_hPhotoCallback = new Camera.PictureCallback() {
	    @SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
		@Override
	    public void onPictureTaken(byte[] data, Camera camera) {
	    	String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	    	String strFileName = String.format("%s.jpg", timeStamp);
	    	String strFilePath = StorageInfo.GetTempDirectory(true) + strFileName;
	    	try {
				File pictureFile = new File(strFilePath);
				if(pictureFile.exists()) pictureFile.delete();
				FileOutputStream fos = new FileOutputStream(pictureFile);
				try {
					Bitmap orgImage = BitmapFactory.decodeByteArray(data, 0, data.length);
					Bitmap rotateImage = rotatePicture(orgImage, m_nPictureRotate);
					rotateImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					orgImage.recycle();
					rotateImage.recycle();
				} finally {
					fos.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				
				if(m_PictureCamera != null) {
					m_PictureCamera.stopPreview();
					m_PictureCamera.release();
					m_PictureCamera = null;
				}
				if(m_bCameraStarted) {
					m_bCameraStarted = false;
					StartCapture();
				}
				if(strFileName != null) {
					// With share-mode authority and the state not already DOCMAX or DOCMIN, the
					// view is first switched to DOCMIN and the change is sent.
					if(Global.g_MyAuthority.bShareModeChange && !Global.g_pVOMain.m_strWBState.equalsIgnoreCase("DOCMAX") 
							&& !Global.g_pVOMain.m_strWBState.equalsIgnoreCase("DOCMIN") ) {
						if(Global.g_pVOManager != null)	Global.g_pVOManager.Send_CWS("DOCMIN", Global.g_strVideoModeM);					
						Global.g_pVOMain.changeView("DOCMIN", Global.g_strVideoModeM, Global.g_strVideoMode, false);
					}
					File file = new File(StorageInfo.GetTempDirectory(true), strFileName);
					// Checked again because saving may have failed. Only a resized copy that
					// exists and an open socket thread lead to the slide insert.
					if(file.exists()) {
						if(Global.g_pVOMain.doImageResizeProcess(file, strFileName)) {
							File resized = new File(StorageInfo.GetTempDirectory(false), strFileName);
							if(resized.exists() && Global.g_pSocketWBThread != null) {
								Global.g_pSocketWBThread.InsertSlide(resized);
							}
						}
					}
				}
			}
	    }
	};
	
	/**
	 * Seeds the previous entry from the first size and the best from the second, then walks the
	 * list. An entry replaces the best when its width is closer than the previous entry's and its
	 * height no worse than the best's, or the same with the axes swapped. For example, a request
	 * of 640x480 with [1280x960, 640x480, 320x240] returns 640x480.
	 */
	private Camera.Size getOptimalPictureSize(List<Camera.Size> sizeList, int width, int height) {
		Camera.Size prevSize = sizeList.get(0);
		Camera.Size optSize = sizeList.get(1);
		int diffWidth, diffHeight, diffWidthPrev, diffHeightPrev, diffWidthOpt, diffHeightOpt;

		for (Camera.Size size : sizeList) {
			diffWidth = Math.abs(size.width - width);
			diffHeight = Math.abs(size.height - height);
			diffWidthPrev = Math.abs(prevSize.width - width);
			diffHeightPrev = Math.abs(prevSize.height - height);
			diffWidthOpt = Math.abs(optSize.width - width);
			diffHeightOpt = Math.abs(optSize.height - height);
			if (diffWidth < diffWidthPrev && diffHeight <= diffHeightOpt) {
				// if diff of width less than previous, update
				// optimal size
				optSize = size;
			}
			if (diffHeight < diffHeightPrev && diffWidth <= diffWidthOpt) {
				// if diff of height less than previous, update
				// optimal size
				optSize = size;
			}
			prevSize = size;
		}
		return optSize;
	}
	
	/**
	 * Rotates about the origin with filtering on; Bitmap.createBitmap then shifts the result so
	 * the whole image is kept.
	 */
	private Bitmap rotatePicture(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();				
		Matrix mtx = new Matrix();
		mtx.setRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}
	
	/**
	 * Reports every frame at m_CaptureSize, the size requested from the camera, with the array
	 * length as the byte count; it goes through Global.g_pCameraCapture.
	 */
	class CameraPreviewCallback implements Camera.PreviewCallback {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			m_dwCurrentTick = Global.GetTickCount();
			if(Global.g_pCameraCapture != null) {
				Global.g_pCameraCapture.onPreviewFrame(data, data.length, m_CaptureSize.x, m_CaptureSize.y, m_dwCurrentTick);
			}
		}
	}
	
	/**
	 * Media frames carry their own size and tick, which are passed straight to the owning
	 * CameraCapture.
	 */
	class MediaPreviewCallback implements MediaCapture.PreviewCallback {
		
		CameraCapture m_CameraCapture = null;
		
		public MediaPreviewCallback(CameraCapture cameraCapture) {
			m_CameraCapture = cameraCapture;
		}
		
		@Override
		public void onPreviewFrame(byte[] data, int size, int width, int height, long dwTick) {
			m_dwCurrentTick = dwTick;
			m_CameraCapture.onPreviewFrame(data, size, width, height, dwTick);
		}
	}
	
	/**
	 * Surface used when no preview view is supplied. Its constructor publishes its holder as
	 * m_pHolder, and every surface event and draw call is forwarded to Global.g_pCameraCapture.
	 */
	class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

		public CameraSurfaceView(Context context) {
			super(context);
			m_pHolder = getHolder();
			m_pHolder.addCallback(this);
			if (m_bDrawWithInvalidate) {
				setBackgroundColor(Color.TRANSPARENT);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if(Global.g_pCameraCapture != null) Global.g_pCameraCapture.surfaceCreated(holder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if(Global.g_pCameraCapture != null) Global.g_pCameraCapture.surfaceChanged(holder, format, width, height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if(Global.g_pCameraCapture != null) Global.g_pCameraCapture.surfaceDestroyed(holder);
		}

		@Override
		public void draw(Canvas canvas) {
			if(Global.g_pCameraCapture != null) Global.g_pCameraCapture.draw(canvas);
		}		
	}
}
