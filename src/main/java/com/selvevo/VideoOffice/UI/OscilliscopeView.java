/*
 * Shows a live waveform of 16-bit PCM samples in a SurfaceView by tracing them into a fixed
 * 360x120 offscreen bitmap and stretching that bitmap over the view. The view registers itself as
 * its holder's callback: surfaceCreated turns drawing on, and surfaceChanged sets the stretch.
 * draw paints the bitmap under the same lock that setData holds while tracing. setData can be
 * called often, because repaint requests go through a Handler and are batched so that one repaint
 * follows 60 ms after the first pending frame.
 */
package com.selvevo.VideoOffice.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class OscilliscopeView extends SurfaceView implements SurfaceHolder.Callback {
	
	SurfaceHolder m_pHolder = null;

	String 		m_strGraphName = null;

	Bitmap 		m_OscBitmap = null;
	Canvas		m_OscCanvas = null;
	Paint		m_OscPaint = null;			/** 비트맵을 그리기 위해 사용하는 객체 */
	
	int			m_nBitmapWidth = 360;
	int			m_nBitmapHeight = 120;
	int			m_nScaledWidth = 360;
	int			m_nScaledHeight = 120;
	short		m_nSurfaceWidth = 0;
	short		m_nSurfaceHeight = 0;
	
	float		m_fScale = 1.0f;
	float		m_fScaleSx = 1.0f;			
	float		m_fScaleSy = 1.0f;
	float		m_fScaledMoveX = 0.0f;
	float		m_fScaledMoveY = 0.0f;
	
	/**
	 * Set through setInfo and read only when a trace is drawn; a higher rate makes each column
	 * skip more samples, for example 48000 Hz gives 0.02 * 48000 / 360, about 2.67 samples per
	 * column.
	 */
	int			m_nSamplerate = 16000;
	
	Paint		m_OutputPaint = null;

	boolean		m_bOscUpdate = false;
	boolean		m_bOscDisplay = false;

	public OscilliscopeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OscilliscopeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public OscilliscopeView(Context context) {
		super(context);
		init();
	}
	
	public void init() {
		// The holder callbacks are what deliver surfaceChanged, which sets the stretch and offsets
		// that draw relies on.
		m_pHolder = getHolder();
		m_pHolder.addCallback(this);
		
		setBackgroundColor(Color.TRANSPARENT);

		m_OscPaint = new Paint();
		m_OscPaint.setColor(Color.WHITE);
		m_OscPaint.setAntiAlias(true);
		m_OscPaint.setStyle(Paint.Style.STROKE);
		m_OscPaint.setStrokeJoin(Paint.Join.ROUND);
		m_OscPaint.setStrokeCap(Paint.Cap.ROUND);
		m_OscPaint.setStrokeWidth(1f);
		
		m_OscBitmap = Bitmap.createBitmap(m_nBitmapWidth, m_nBitmapHeight, Bitmap.Config.ARGB_8888);
		m_OscCanvas = new Canvas(m_OscBitmap);
		m_OscBitmap.eraseColor(Color.TRANSPARENT);
	}
	
	public void setInfo(String name, int samplerate)
	{
		m_strGraphName = name;
		m_nSamplerate = samplerate;
	}
	
	public void release() {
		if(m_OscBitmap != null) {
			if(m_OscBitmap != null) {
				m_OscBitmap.recycle();
				m_OscBitmap = null;
			}
			
			m_OscCanvas = null;
		}
		
		m_OscBitmap = null;
		m_OscCanvas = null;
		m_OscPaint = null;
	}
	
	/**
	 * Unlike setData, this asks for a repaint at once through postInvalidate rather than through
	 * the 60 ms handler.
	 */
	public void clear() {
		m_OscBitmap.eraseColor(Color.TRANSPARENT);
		postInvalidate();
	}
	
	/**
	 * Replaces View.draw outright, so only the stretched bitmap is painted on this view.
	 */
	@Override
	public void draw(Canvas canvas)
	{
        canvas.save();
        canvas.scale(m_fScaleSx, m_fScaleSy);
        synchronized (m_OscBitmap)
		{
			canvas.drawBitmap(m_OscBitmap, m_fScaledMoveX, m_fScaledMoveY, m_OscPaint);
		}

        canvas.restore();		
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		// The bitmap is never resized here, so only the stretch and offsets follow the new surface
		// size.
		m_nSurfaceWidth = (short)width;
		m_nSurfaceHeight = (short)height;
		
			m_fScaleSx = (float)m_nSurfaceWidth / (float)m_nBitmapWidth;		///< 비트맵을 그리고자 하는 Canvas의 Width 값을 소스 비트맵의 Width 값으로 나누어 수평 방향으로의 배율을 구한다.
			m_fScaleSy = (float)m_nSurfaceHeight / (float)m_nBitmapHeight;		///< 비트맵을 그리고자 하는 Canvas의 Height 값을 소스 비트맵의 Height 값으로 나누어 수직 방향으로의 배율을 구한다.
		
		m_fScale = Math.max(m_fScaleSx, m_fScaleSy);
		
		m_nScaledWidth = (int)((float)m_nBitmapWidth * m_fScaleSx);
		m_nScaledHeight = (int)((float)m_nBitmapHeight * m_fScaleSy);

		m_fScaledMoveX = (m_nSurfaceWidth - m_nScaledWidth) / 2 / m_fScaleSx;
		m_fScaledMoveY = (m_nSurfaceHeight - m_nScaledHeight) / 2 / m_fScaleSy;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 이 SurfaceView 에서 Canvas 를 생성되었을 때 Canvas 에 그림을 그려야 함을 반드시 시스템 속성으로 등록해 주어야 한다.
		setWillNotDraw(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	public void setData(short [] data, int len, int color)
	{
		//비트맵 단위로 락
		synchronized (m_OscBitmap)
		{
			// The bitmap is cleared first so each call shows only the current samples; the
			// pending-message check and the post below run under the same lock, so simultaneous
			// callers do not queue duplicate messages.
			m_OscBitmap.eraseColor(Color.TRANSPARENT);
			m_OscPaint.setColor(color);
			DrawOscilliscope(m_OscCanvas, data, len, m_OscPaint);

			//화면 갱신 요청은 60ms 간격으로 묶어서 처리
			if(!m_hUpdateBitmap.hasMessages(0))
				m_hUpdateBitmap.sendEmptyMessageDelayed(0, 60);
		}
	}
	
	public void DrawOscilliscope(Canvas rCanvas, short[] tempFilter, int nSize, Paint rPaint) {
		
		m_bOscUpdate = true;

		try {

			int nWidth = m_nBitmapWidth;
			double nTime = 0.020;
			// At the defaults, 20 ms is 320 samples over 360 columns; with fewer samples the loop
			// stops early, so 160 samples end the trace near column 180.
			float nStep = (float)(nTime * m_nSamplerate / nWidth);

			float nSample = 0;
			int nSX = 0, nSY = 0;
			int nEY = 0, nY = 0;
			int nSI = 0, nI = 0, nEI = 0;

			Path oscPath = new Path();

			for (nI = 0; nI < nWidth; nI++) {

				nSI = (int)nSample;
				if (nSI >= nSize)
					break;
				nSX = nI;
				nSY = (int)((float)(tempFilter[nSI] + 32768) / (float)65536 * (float)m_nBitmapHeight);

				if ((nSI + nStep) < nSize) {
					nEI = (int)(nSI + nStep);
					nEY = (int)((float)(tempFilter[nEI] + 32768) / (float)65536 * (float)m_nBitmapHeight);

				} else {
					nEY = nSY;
				}

				// Keeps the smaller y of this sample and the one nStep ahead, the point nearer the
				// top.
				nY = (nSY > nEY) ? nEY : nSY;

				if (nI == 0) {
					oscPath.moveTo(nSX, nY);
				} else {
					oscPath.lineTo(nSX, nY);
				}

				nSample += nStep;

			}

			rCanvas.drawPath(oscPath, rPaint);
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		m_bOscUpdate = false;
	}

	/**
	 * 메시지를 받으면 화면을 다시 그리도록 요청한다.
	 */
	private Handler m_hUpdateBitmap = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The Handler was built without an explicit Looper, so this runs on the looper of the
			// thread that constructed the view, and postInvalidate then schedules draw.
			postInvalidate();
			return true;
		}
	});
}
