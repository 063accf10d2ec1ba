/*
 * Draws a vertical level meter as a stack of m_nMaxVolume cells. Every cell is drawn in a dim
 * color, cells 1 through m_nVolume are filled in bright colors, and one extra bright cell marks
 * m_nSecondVolume. Each frame is painted into an offscreen ARGB bitmap that is then copied to the
 * view's canvas. onSizeChanged computes the cell geometry and throws the bitmap away, and onDraw
 * creates it again lazily at the new size. SetVolume stores new levels and calls postInvalidate,
 * which may be called off the UI thread.
 */
package com.selvevo.VideoOffice.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.selvevo.VideoOffice.Global;

public class VolumeMeter extends View 
{
	/**
	 * The color tables are static: parsed once when the class loads and shared by every instance. A
	 * level is used directly as the index, so valid values are 0..11 (table length 12); larger
	 * values throw when indexed.
	 */
	private static int				m_DimColor[] = null; 
	private static int				m_Color[] = null; 
	private static String			m_DimColorString[] = {"#00400000", "#40108400", "#40108400", "#40298400", "#405A8400", "#405A8400", "#40848400", "#40845200", "#40842900", "#40940000", "#40A50000", "#40A50000",}; 															// 어두운 붉은 노란 녹색계 색상
	private static String			m_ColorString[] = {"#FF94FF00", "#FF94FF00", "#FF94FF00", "#FFADFF00", "#FFDEFF00", "#FFDEFF00", "#FFFFFF00", "#FFFFD600", "#FFFFAD00", "#FFFF6B00", "#FFFF0000", "#FFFF0000",}; 	// 선명한 붉은 노란 녹색계 색상

	/**
	 * Runs once at class load, so init's null checks find the tables already built.
	 */
	static
	{
		m_DimColor = new int[m_DimColorString.length];
		for (int i = 0 ; i < m_DimColorString.length ; ++i)
			m_DimColor[i] = Color.parseColor(m_DimColorString[i]);

		m_Color = new int[m_ColorString.length];
		for (int i = 0 ; i < m_ColorString.length ; ++i)
			m_Color[i] = Color.parseColor(m_ColorString[i]);
	}

	/**
	 * Cleared to a CLEAR transfer mode before each frame so the reused bitmap starts fully
	 * transparent.
	 */
	private Xfermode				m_xfermodeClear = null;
	private Bitmap					m_Bitmap = null;
	private Canvas					m_Canvas = null;
	private Paint					m_DrawPaint = null; 
	private Rect					m_MarginRect = new Rect(0, 0, 0, 0);
	private Rect					m_DrawRect = new Rect(0, 0, 0, 0);
	private float					m_fCellHeight = 0;

	/**
	 * The bright color at m_nSecondVolume, updated by SetVolume.
	 */
	private int						m_nCurrentColor	= 0xFFFFFFFF;
	private int						m_nColorIndex = 0;
	
	protected int					m_nMaxVolume = 10;
	protected int					m_nViewWidth = 0;
	protected int					m_nViewHeight = 0;

	protected int					m_nSecondVolume = 0;
	protected int					m_nVolume = 0;

	public VolumeMeter(Context context) 
	{
		super(context);
		init(context);
	}

	public VolumeMeter(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}
	
	public VolumeMeter(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Also called from subclass constructors; a subclass that overrides it replaces this setup
	 * entirely.
	 */
	public void init(Context context)
	{
		setBackgroundColor(Color.TRANSPARENT);

		if (m_DimColor == null)
		{
			m_DimColor = new int[m_DimColorString.length];
			for (int i = 0 ; i < m_DimColorString.length ; ++i)
				m_DimColor[i] = Color.parseColor(m_DimColorString[i]);
		}
		
		if (m_Color == null)
		{
			m_Color = new int[m_ColorString.length];
			for (int i = 0 ; i < m_ColorString.length ; ++i)
				m_Color[i] = Color.parseColor(m_ColorString[i]);
		}
		
		if (m_xfermodeClear == null)
			m_xfermodeClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

		if (m_DrawPaint == null)
			m_DrawPaint = new Paint();
	}

	/**
	 * Releases the offscreen bitmap; onDraw creates a new one on the next frame.
	 */
	public void Close()
	{
		if (m_Bitmap != null)
		{
			m_Bitmap.recycle();
			m_Bitmap = null;
		}
		
		m_Canvas = null;
	}

	public int GetMaxVolume()
	{
		return m_nMaxVolume;
	}

	public int GetCurrentColor()
	{
		return m_nCurrentColor;
	}

	/**
	 * Steps the index before reading it, so starting from 0 the calls return m_Color[1],
	 * m_Color[2] and so on through m_Color[11], then wrap to m_Color[0].
	 */
	public int GetRotateColor()
	{
		++m_nColorIndex;
		if (m_nColorIndex >= m_Color.length)
			m_nColorIndex = 0;
		
		return m_Color[m_nColorIndex];
	}

	@Override 
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) 
	{ 
	   super.onSizeChanged(xNew, yNew, xOld, yOld); 

	   m_nViewWidth = xNew;
	   m_nViewHeight = yNew;

	   // The margin is a quarter of the width on every side, the bottom included. Example: a 40 x
	   // 200 view gives the rect (10, 10, 30, 190), 180 px high, so with 10 levels each cell is 18
	   // px.
	   m_MarginRect.left = (int) (m_nViewWidth / 4.0);
	   m_MarginRect.top = (int) (m_nViewWidth / 4.0);
	   m_MarginRect.right = (int) (m_nViewWidth - m_nViewWidth / 4.0);
	   m_MarginRect.bottom = (int) (m_nViewHeight - m_nViewWidth / 4.0);

	   m_fCellHeight = (float)m_MarginRect.height() / (float)m_nMaxVolume;

	   // The old bitmap has the old size, so it is recycled here and onDraw recreates it.
	   if (m_Bitmap != null)
	   {
	      m_Bitmap.recycle();
	      m_Bitmap = null;
	   }
	    
	   m_Canvas = null;
	} 

	@Override
	public void onDraw(Canvas canvas) 
	{
		if (m_Bitmap == null)
		{
			m_Bitmap = Bitmap.createBitmap(m_nViewWidth, m_nViewHeight, Bitmap.Config.ARGB_8888);
			m_Canvas = new Canvas(m_Bitmap);
		}
		
		if ((m_Bitmap == null) || (m_Canvas == null))
			return;

		float w = getWidth();
		float h = getHeight();

		// 배경 모두 삭제하기
		m_DrawRect.left = 0;
		m_DrawRect.top = 0;
		m_DrawRect.right = (int)w;
		m_DrawRect.bottom = (int)h;
		// CLEAR wipes every pixel left from the previous frame; the xfermode is reset to null
		// before the next fill.
		m_DrawPaint.setXfermode(m_xfermodeClear); 
		m_DrawPaint.setStyle(Paint.Style.FILL);
		m_Canvas.drawRect(m_DrawRect, m_DrawPaint);

		// 반투명 배경 입히기
		m_DrawPaint.setXfermode(null);
		m_DrawPaint.setStyle(Paint.Style.FILL);
		// A light translucent black behind the whole meter.
		m_DrawPaint.setColor(Color.argb(40, 0, 0, 0));
		m_Canvas.drawRect(m_DrawRect, m_DrawPaint);

		// 전체 볼륨의 네모 그리기
		for (int i = 1; i <= m_nMaxVolume; ++i)
		{
			m_DrawPaint.setStyle(Paint.Style.FILL);
			m_DrawPaint.setColor(m_DimColor[i]);

			m_DrawRect.left = m_MarginRect.left;
			// Cell i is counted from the bottom. With the example above, i = 1 spans y 172 to 190
			// and i = 10 spans y 10 to 28.
			m_DrawRect.top = (int)(m_MarginRect.top + m_fCellHeight * (m_nMaxVolume - i));
			m_DrawRect.right = m_MarginRect.right; 
			m_DrawRect.bottom = (int)(m_DrawRect.top + m_fCellHeight);

			m_Canvas.drawRect(m_DrawRect, m_DrawPaint);

			m_DrawPaint.setStyle(Paint.Style.STROKE);
			// A half-transparent black outline on each dim cell, drawn after the fill.
			m_DrawPaint.setColor(0x80000000);
			m_Canvas.drawRect(m_DrawRect, m_DrawPaint);
		}

		// 색상이 있는 볼륨 네모 그리기
		if (m_nVolume > 0)
		{
			for (int i = 1; i <= m_nVolume; ++i)
			{
				m_DrawPaint.setStyle(Paint.Style.FILL);
				// The bright table is indexed by level, so colors shift from green at the bottom
				// toward red near the top.
				m_DrawPaint.setColor(m_Color[i]);
	
				m_DrawRect.left = m_MarginRect.left;
				m_DrawRect.top = (int)(m_MarginRect.top + m_fCellHeight * (m_nMaxVolume - i));
				m_DrawRect.right = m_MarginRect.right; 
				m_DrawRect.bottom = (int)(m_DrawRect.top + m_fCellHeight);
	
				m_Canvas.drawRect(m_DrawRect, m_DrawPaint);

				m_DrawPaint.setStyle(Paint.Style.STROKE);
				m_DrawPaint.setColor(0xFF000000);
				m_Canvas.drawRect(m_DrawRect, m_DrawPaint);
			}
		}

		// Only a single cell is drawn for the second level, not a filled column, so it stands out
		// as a marker above or within the main bar.
		if (m_nSecondVolume > 0)
		{
			m_DrawPaint.setStyle(Paint.Style.FILL);
			m_DrawPaint.setColor(m_Color[m_nSecondVolume]);

			m_DrawRect.left = m_MarginRect.left;
			m_DrawRect.top = (int)(m_MarginRect.top + m_fCellHeight * (m_nMaxVolume - m_nSecondVolume));
			m_DrawRect.right = m_MarginRect.right; 
			m_DrawRect.bottom = (int)(m_DrawRect.top + m_fCellHeight);

			m_Canvas.drawRect(m_DrawRect, m_DrawPaint);

			m_DrawPaint.setStyle(Paint.Style.STROKE);
			m_DrawPaint.setColor(0xFF000000);
			m_Canvas.drawRect(m_DrawRect, m_DrawPaint);
		}

		// 최종 그려진 것을 화면에 표시하기
		canvas.drawBitmap(m_Bitmap, 0, 0, null);
	} 

	public void SetVolume(int nVolume, int nSecondVolume)
	{
		// No redraws are requested while the app is paused or closing.
		if (Global.g_bAppPaused || Global.g_bWantClose)
			return;

		// Invalidates only when a level actually changed.
		if ((m_nVolume != nVolume) || (m_nSecondVolume != nSecondVolume))
		{
			m_nVolume = nVolume;
			m_nSecondVolume = nSecondVolume;
			m_nCurrentColor = m_Color[m_nSecondVolume];
			postInvalidate();
		}
	}
}
