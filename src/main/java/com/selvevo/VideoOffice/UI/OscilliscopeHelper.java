/*
 * Traces a window of 16-bit PCM samples as a polyline into an offscreen ARGB bitmap, then paints
 * that bitmap, stretched, onto a canvas the caller supplies. setData clears the bitmap, sets the
 * color and runs DrawOscilliscope. draw blits the bitmap, and both methods lock the bitmap, so a
 * blit does not overlap a trace. surfaceChanged sizes the bitmap and sets the stretch that draw
 * uses, which stays 1 until it runs. Call release last, since clear, draw and setData all
 * dereference the bitmap.
 */
package com.selvevo.VideoOffice.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.SurfaceHolder;

public class OscilliscopeHelper {
	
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
	
	int			m_nSamplerate = 16000;
	
	Paint		m_OutputPaint = null;

	boolean		m_bOscUpdate = false;
	boolean		m_bOscDisplay = false;

	public OscilliscopeHelper()
	{
		m_OscPaint = new Paint();
		m_OscPaint.setColor(Color.WHITE);
		m_OscPaint.setAntiAlias(true);
		m_OscPaint.setStyle(Paint.Style.STROKE);
		m_OscPaint.setStrokeJoin(Paint.Join.ROUND);
		m_OscPaint.setStrokeCap(Paint.Cap.ROUND);
		m_OscPaint.setStrokeWidth(2f);
		
		// A 360x120 bitmap exists from construction, so setData and draw work before
		// surfaceChanged is ever called.
		m_OscBitmap = Bitmap.createBitmap(m_nBitmapWidth, m_nBitmapHeight, Bitmap.Config.ARGB_8888);
		m_OscCanvas = new Canvas(m_OscBitmap);
		m_OscBitmap.eraseColor(Color.TRANSPARENT);
	}
	
	public void release() {
		if(m_OscBitmap != null) {
			m_OscBitmap.recycle();
			m_OscBitmap = null;
		}
		
		m_OscBitmap = null;
		m_OscCanvas = null;
		m_OscPaint = null;
	}
	
	public void clear() {
		m_OscBitmap.eraseColor(Color.TRANSPARENT);
	}
	
	/**
	 * Scales the canvas so the bitmap fills the surface; save and restore leave the caller's
	 * matrix as it was.
	 */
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
	
	public void surfaceChanged(int width, int height, int bitmapWidth, int bitmapHeight) {
		try {
			m_nSurfaceWidth = (short)width;
			m_nSurfaceHeight = (short)height;
			
			// Requested sizes are capped at 640x480, so 1280x720 gives a 640x480 bitmap; a zero or
			// negative side skips both the reallocation and the scale update.
			int nWidth = Math.min(bitmapWidth, 640);
			int nHeight = Math.min(bitmapHeight, 480);
			
			if(nWidth > 0 && nHeight > 0) {
				if(m_nBitmapWidth != nWidth || m_nBitmapHeight != nHeight) {
					m_nBitmapWidth = nWidth;
					m_nBitmapHeight = nHeight;
					
					if(m_OscBitmap != null) {
						m_OscBitmap.recycle();
						m_OscBitmap = null;
					}
					
					m_OscCanvas = null;
					m_OscBitmap = Bitmap.createBitmap(m_nBitmapWidth, m_nBitmapHeight, Bitmap.Config.ARGB_8888);
					m_OscCanvas = new Canvas(m_OscBitmap);
					m_OscBitmap.eraseColor(Color.TRANSPARENT);
				}
				
					m_fScaleSx = (float)m_nSurfaceWidth / (float)m_nBitmapWidth;		///< 비트맵을 그리고자 하는 Canvas의 Width 값을 소스 비트맵의 Width 값으로 나누어 수평 방향으로의 배율을 구한다.
					m_fScaleSy = (float)m_nSurfaceHeight / (float)m_nBitmapHeight;		///< 비트맵을 그리고자 하는 Canvas의 Height 값을 소스 비트맵의 Height 값으로 나누어 수직 방향으로의 배율을 구한다.
				
				m_fScale = Math.max(m_fScaleSx, m_fScaleSy);
				
				m_nScaledWidth = (int)((float)m_nBitmapWidth * m_fScaleSx);
				m_nScaledHeight = (int)((float)m_nBitmapHeight * m_fScaleSy);

				// The scaled size is the bitmap size times the same ratio, so each offset is only
				// the truncation remainder, halved and put back into bitmap units; a 720x240
				// surface over a 360x120 bitmap gives ratios of 2 and offsets of 0.
				m_fScaledMoveX = (m_nSurfaceWidth - m_nScaledWidth) / 2 / m_fScaleSx;
				m_fScaledMoveY = (m_nSurfaceHeight - m_nScaledHeight) / 2 / m_fScaleSy;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	public void setData(short [] data, int len, int color)
	{
		//비트맵 단위로 락
		synchronized (m_OscBitmap)
		{
			m_OscBitmap.eraseColor(Color.TRANSPARENT);
			m_OscPaint.setColor(color);
			DrawOscilliscope(m_OscCanvas, data, len, m_OscPaint);
		}
	}
	
	public void DrawOscilliscope(Canvas rCanvas, short[] tempFilter, int nSize, Paint rPaint) {
		
		m_bOscUpdate = true;

		try {

			int nWidth = m_nBitmapWidth;
			double nTime = 0.020;
			// Samples per column for a 20 ms window: at 16000 Hz and 360 columns, 0.02 * 16000 /
			// 360 is about 0.89, so 320 samples span the width.
			float nStep = (float)(nTime * m_nSamplerate / nWidth);

			float nSample = 0;
			int nSX = 0, nSY = 0;
			int nEY = 0, nY = 0;
			int nSI = 0, nI = 0, nEI = 0;

			Path oscPath = new Path();

			for (nI = 0; nI < nWidth; nI++) {

				nSI = (int)nSample;
				if (nSI >= nSize) {
					break;
				}
				nSX = nI;
				// Maps -32768..32767 onto the bitmap height: with a height of 120, sample 0 gives
				// y 60, -32768 gives 0 and 32767 gives 119, so positive values plot lower on the
				// bitmap.
				nSY = (int)((float)(tempFilter[nSI] + 32768) / (float)65536 * (float)m_nBitmapHeight);

				// The look-ahead index is checked against nSize. With less than about 20 ms of
				// samples the line stops at the last available sample.
				if ((nSI + nStep) < nSize) {
					nEI = (int)(nSI + nStep);
					nEY = (int)((float)(tempFilter[nEI] + 32768) / (float)65536 * (float)m_nBitmapHeight);

				} else {
					nEY = nSY;
				}

				// Each point takes the smaller y of this sample and the one nStep ahead, which is
				// the point nearer the top.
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

		// The flag is cleared even when an exception was caught above.
		m_bOscUpdate = false;
	}
}
