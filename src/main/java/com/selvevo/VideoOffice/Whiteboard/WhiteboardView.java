/*
 * Renders a shared whiteboard page and turns touches on it into drawing records. Each frame draws,
 * in order, a background (loaded image, blank page or asset picture), a persistent drawing bitmap,
 * the page outline, the hand pointer and the eraser cursor. Touch points are mapped from screen to
 * image coordinates through the display matrix, which is the base matrix followed by the user's
 * zoom/pan matrix. Each point is appended to WBGlobal.g_DrawDataList and sent as a text packet
 * through the whiteboard socket thread. onDraw then replays only the new records onto the drawing
 * bitmap. Most state lives in static WBGlobal and VideoParameter fields that other code also reads
 * and writes.
 */
package com.selvevo.VideoOffice.Whiteboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView.ScaleType;

import com.selvevo.VideoOffice.Common.Compat;
import com.selvevo.VideoOffice.Common.UI.DefaultScaleDragGestureDetector;
import com.selvevo.VideoOffice.Common.UI.GestureDetectorEx;
import com.selvevo.VideoOffice.Common.UI.NinePatchBitmapFactory;
import com.selvevo.VideoOffice.Common.UI.OnGestureListenerEx;
import com.selvevo.VideoOffice.Common.UI.ScrollerProxy;
import com.selvevo.VideoOffice.Common.Utility;
import com.selvevo.VideoOffice.Common.VOALogger;
import com.selvevo.VideoOffice.Global;
import com.selvevo.VideoOffice.StartupParam;
import com.selvevo.VideoOffice.VideoParameter;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance serves as the listener for both gesture detectors created in the constructor:
 * scale, drag and fling callbacks come from the scale-drag detector, and double taps come from the
 * platform GestureDetector.
 */
public class WhiteboardView  extends View implements OnGestureListenerEx, OnDoubleTapListener {
	
	/**
	 * Eases the start and end of the 100 ms zoom animation run by AnimatedZoomRunnable.
	 */
	static final Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
	
	/**
	 * Records which horizontal edge of the content touches the view edge. checkMatrixBounds sets
	 * it and onDrag reads it to decide whether the parent may take over a horizontal drag.
	 */
	static final int EDGE_NONE = -1;
	static final int EDGE_LEFT = 0;
	static final int EDGE_RIGHT = 1;
	static final int EDGE_BOTH = 2;
	
	/**
	 * Held around the body of onTouchEvent. In this class no other method takes it.
	 */
	private ReentrantLock m_DrawLock = new ReentrantLock();
	
	private Bitmap m_OutlineBitmap = null;
	private Bitmap m_CheckBoxBitmap = null;
	private Bitmap m_HandPointBitmap = null;
	
	/**
	 * Nine-patch outline drawn around the page. It stays null if asset loading throws in the
	 * constructor, which turns the outline off.
	 */
	private NinePatchDrawable m_OutlineDrawable = null;
	
	/**
	 * Reassigned from assets on every onDraw while WBGlobal.g_nWCHBG is 1 to 4 and no image is
	 * shown.
	 */
	private BitmapDrawable m_BackDrawable = null;
	
	private Paint m_Paint = new Paint();
	private Paint m_DebugPaint = null;
	
	private GestureDetector				m_DoubleTabGestureDetector = null;
	private GestureDetectorEx 			m_ScaleDragGestureDetector = null;
	private FlingRunnable 				m_FlingRunnable = null;
	
	/**
	 * CLEAR makes eraser rectangles turn drawing-bitmap pixels transparent, so the background
	 * shows through again. SRC, used for translucent strokes, writes the pen colour over the
	 * destination instead of blending with it, so overlapping segments of one stroke keep the same
	 * alpha.
	 */
	private Xfermode m_xfermodeClear = new PorterDuffXfermode(Mode.CLEAR);
	private Xfermode m_xfermodeLine = new PorterDuffXfermode(Mode.SRC);
	
	private Paint m_BitmapPaint = null;
	private Paint m_EraserPaint = null;
	
	/**
	 * Tick count of the last invalidate issued from onTouchEvent. Redraws are throttled against it
	 * to one per 50 ms, or 80 ms for large images.
	 */
	private long m_dwLastDrawTime = 0;
	
	/**
	 * Eraser cursor position in image coordinates. The eraser branch of onTouchEvent writes it and
	 * onDraw reads it to place the cursor square.
	 */
	private int m_nEraserPosX = 0;
	private int m_nEraserPosY = 0;
	
	/**
	 * m_BaseMatrix fits the image to the view, m_SuppMatrix holds the user's zoom and pan on top
	 * of it, and m_DrawMatrix is rebuilt from both by getDrawMatrix. Changes to m_SuppMatrix are
	 * made inside blocks synchronized on it.
	 */
	private Matrix m_BaseMatrix = new Matrix();
	private Matrix m_DrawMatrix = new Matrix();
	private Matrix m_SuppMatrix = new Matrix();
	/**
	 * Single reused result of getDisplayRect. Every caller gets this same object, so the next call
	 * overwrites a value read earlier.
	 */
	private RectF  m_DisplayRect = new RectF();
	
	/**
	 * Scratch array shared by GetValue and getValue. Each call overwrites it.
	 */
	private float[] m_MatrixValues = new float[9];
	
	/**
	 * With EDGE_BOTH as the start value, the parent may intercept drags before the first bounds
	 * check has run.
	 */
	private boolean m_bAllowParentInterceptOnEdge = true;
	private int m_nScrollEdge = EDGE_BOTH;
	
	/**
	 * checkMatrixBounds handles only FIT_START and FIT_END specially. Any other value, including
	 * this FIT_CENTER default, centres content that is smaller than the view.
	 */
	private ScaleType m_ScaleType = ScaleType.FIT_CENTER;
	
	@SuppressWarnings("deprecation")
	public Handler m_InvalidateHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg)
		{	
			if(WBGlobal.g_nSelectMode == 1 && WBGlobal.g_bDrawOk == true)
			{
				if(msg.obj != null)
				{
					Rect rc = (Rect)msg.obj;
					WhiteboardView.this.invalidate(rc.left, rc.top, rc.right, rc.bottom);
				}
				else
				{
					WhiteboardView.this.invalidate();
				}
				msg.obj = null;
			}
			
			return true;
		}
	});
	
	/**
	 * Loads the outline, checkmark and hand-pointer assets and builds both gesture detectors
	 * inside one try. If an asset load throws, the steps after it are skipped and only the outline
	 * is reset. onTouchEvent checks each detector for null for that reason. Paints and saved pen
	 * settings are set up afterwards whether or not loading succeeded.
	 */
	public WhiteboardView(Context context)
	{
		super(context);
		
		try
		{
			m_OutlineBitmap = Utility.getBitmapFromAsset("whiteboard_outline.9.png");
			m_OutlineDrawable = NinePatchBitmapFactory.createNinePatchDrawable(this.getResources(), m_OutlineBitmap);
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Turning off density scaling keeps the checkmark pixels exactly as stored.
			// changeColor later recolours only pixels that exactly equal opaque black.
			opt.inScaled = false;
			
			Bitmap tmp = Utility.getBitmapFromAsset("checkmark.png", opt);
			// The mutable ARGB_8888 copy gives changeColor 32-bit ARGB pixel values and an
			// ARGB_8888 config for the bitmap it creates.
			m_CheckBoxBitmap = tmp.copy(Bitmap.Config.ARGB_8888, true);
			tmp.recycle();
			
			m_HandPointBitmap = Utility.getBitmapFromAsset("handpoint.png");
			
			m_ScaleDragGestureDetector = new DefaultScaleDragGestureDetector(context);
			m_ScaleDragGestureDetector.setOnGestureListener(this);
			
			// The long-press handler is empty. This detector only passes double-tap callbacks to
			// this view.
			m_DoubleTabGestureDetector = new GestureDetector(context, new SimpleOnGestureListener(){
				@Override
				public void onLongPress(MotionEvent e) {
				}
			});
			m_DoubleTabGestureDetector.setOnDoubleTapListener(this);
		}
		catch (Exception e)
		{
			m_OutlineDrawable = null;
			e.getStackTrace();
		}
		
		m_EraserPaint = new Paint();
		// Eraser cursor paint: a black, 1-pixel, anti-aliased stroke, set up again before each use
		// in onDraw.
		DrawInit(m_EraserPaint, Color.BLACK, 1, 0, false, false);
		
		if(Global.g_Preferences != null)
		{
			// Restores the last pen width and colour, defaulting to 3 and 0. In the 0x00BBGGRR
			// layout DrawInit reads, 0 is black.
			WBGlobal.g_nDrawPenWidth = Global.g_Preferences.getInt("DrawPenWidth", 3);
			WBGlobal.g_nDrawColor  = Global.g_Preferences.getInt("DrawColor", 0);
		}
		
		m_DebugPaint = new Paint();
		m_DebugPaint.setDither(true);
		m_DebugPaint.setColor(Color.RED);
		m_DebugPaint.setStyle(Style.FILL);
		m_DebugPaint.setTextSize(Utility.dipToPixels(12));
		m_DebugPaint.setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLACK);
		
		m_dwLastDrawTime = Global.GetTickCount();
	}
	
	/**
	 * Stops any running fling, then recycles the three asset bitmaps and drops the scale-drag
	 * detector, outline, transfer modes and two paints. Touches after this skip scale-drag
	 * handling, because onTouchEvent checks that detector for null.
	 */
	public void Close()
	{		
		if(StartupParam.m_bDebugMode) VOALogger.info("WhiteboardView", "Close", "Close...");
		
		CancelFling();
		
		if(m_OutlineBitmap != null) { m_OutlineBitmap.recycle(); m_OutlineBitmap = null; }
		if(m_CheckBoxBitmap != null) { m_CheckBoxBitmap.recycle(); m_CheckBoxBitmap = null; }
		if(m_HandPointBitmap != null) { m_HandPointBitmap.recycle(); m_HandPointBitmap = null; }
		
		m_ScaleDragGestureDetector = null;
		
		m_OutlineDrawable = null;
		m_xfermodeClear = null;
		m_xfermodeLine = null;
		m_EraserPaint = null;
		m_DebugPaint = null;
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld)
	{
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		
		// The surface and display sizes both take the new view size. updateBaseMatrix and
		// checkMatrixBounds fit and clamp the page against these globals, not against getWidth or
		// getHeight.
		VideoParameter.g_nWBSurfaceWidth = xNew;
		VideoParameter.g_nWBSurfaceHeight = yNew;
		VideoParameter.g_nWBDisplayWidth = xNew;
		VideoParameter.g_nWBDisplayHeight = yNew;
		
		if(StartupParam.m_bDebugMode)
			VOALogger.error("WhiteboardView", "onSizeChanged", String.format("Whiteboard: width: %d, height: %d", VideoParameter.g_nWBSurfaceWidth, VideoParameter.g_nWBSurfaceHeight));
		
		// Rebuilds the fit-to-view base matrix for the new size. Through resetMatrix this also
		// replaces the user's zoom and pan with WBGlobal.g_fPrevZoomRatio.
		updateBaseMatrix(-1.0f);
	}
	
	/**
	 * Sets up a Paint for one kind of drawing. nFillMode 1 is a filled shape, 2 is text with
	 * nPenWidth used as the text size, 3 is an erasing fill, and anything else is a round-capped
	 * stroke. Alpha is 255 unless bTransMaskPen is set, in which case it is 150 for free drawing
	 * and 170 for shapes. Example: nPenColor 0x0000FF gives r=255, g=0, b=0, which is opaque red.
	 */
	public void DrawInit(Paint pen, int nPenColor, int nPenWidth, int nFillMode, boolean bTransMaskPen, boolean bFreeDraw)
	{
		int a=255, b, g, r;
		
		// Pen colors are stored as 0x00BBGGRR
		b = ( nPenColor >> 16 ) & 0xff;
		g = ( nPenColor >> 8 ) & 0xff;
		r = ( nPenColor >> 0 ) & 0xff;
		
		if(bTransMaskPen == true)
		{
			if(bFreeDraw)
				a = 150;
			else
				a = 170;
		}	
		
		// The same Paint objects, such as m_Paint and m_EraserPaint, are reused across calls.
		// Clearing the transfer mode and replacing all flags first keeps a previous CLEAR or SRC
		// from carrying over.
		pen.setXfermode(null);
		pen.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		if(nFillMode == 1)
		{
			pen.setStyle(Paint.Style.FILL);
			pen.setStrokeWidth(nPenWidth);
			pen.setColor(Color.argb(a, r, g, b));
		}
		else if(nFillMode == 2)
		{
			pen.setStyle(Paint.Style.FILL);
			pen.setTextSize(nPenWidth);
			pen.setColor(Color.argb(a, r, g, b));
		}
		else if(nFillMode == 3)
		{
			pen.setStyle(Paint.Style.FILL);
			// The colour is left as it is because CLEAR ignores the source colour and only zeroes
			// the covered pixels.
			pen.setXfermode(m_xfermodeClear);
		}
		else
		{
			if(bTransMaskPen == true)
			{
				// Only translucent strokes get SRC. Opaque strokes keep the default blending.
				pen.setXfermode(m_xfermodeLine);
			}
			
			pen.setAntiAlias(true);
			pen.setDither(true);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeJoin(Paint.Join.ROUND);
			pen.setStrokeCap(Paint.Cap.ROUND);
			pen.setStrokeWidth(nPenWidth);
			pen.setColor(Color.argb(a, r, g, b));
		}
	}
	
	/**
	 * Draws one stroke segment with the record's pen, then resets the path so the caller can reuse
	 * it. It does nothing if the record is null or the path is empty.
	 */
	public void DrawPath(Path path, Canvas DrawingCanvas, Paint pen, WBData pDrawData)
	{
		if(pDrawData == null || path.isEmpty() == true) 
			return;
		
		DrawInit(pen, pDrawData.nPenColor, pDrawData.nPenWidth, 0, pDrawData.bTransMaskPen, true);
		DrawingCanvas.drawPath(path, pen);
		
		path.reset();
	}
	
	/**
	 * Paints records onto the persistent drawing bitmap, starting from WBGlobal.g_nDrawStartIndex.
	 * Records before that index are treated as already drawn. It returns true when the loop ends
	 * normally, or false after an exception, which makes onDraw skip showing the bitmap for that
	 * frame. The caller holds the list's monitor.
	 */
	public boolean DrawObjects(Canvas DrawingCanvas, ArrayList<WBData> DrawList)
	{
		try
		{
			for(int i=WBGlobal.g_nDrawStartIndex; i<DrawList.size(); i++)
			{
				WBData tmp = (WBData)DrawList.get(i);
				
				// Debug overlay: draws the shape number at the start of each shape, tool modes 1
				// to 6, and at the first record of each free-draw stroke.
				if( (WBGlobal.g_bDebug == true) && ( ( (tmp.btDrawMode > 0) && (tmp.btDrawMode < 7) ) || ( (tmp.btDrawMode == 0) && (tmp.bStart == true) )  ) )
				{
					Paint pen = new Paint();
					DrawInit(pen, Color.RED, 10, 2, false, false);
					pen.setShadowLayer(0.2f, 0.2f, 0.2f, Color.BLACK);
					String text = Integer.toString(tmp.nShapeNum);
					DrawingCanvas.drawText(text, tmp.nStartPosX, tmp.nStartPosY, pen);	
				}
				
				if(tmp.btDrawMode == 0) // free draw
				{
					Paint pen = new Paint();
					Path path  = new Path();
					
					// The first record of a stroke draws a filled dot whose top-left corner is at
					// the point. Its start and end are equal, so a width of 3 at (10,10) fills the
					// oval from (10,10) to (13,13).
					if(tmp.bStart == true)
					{
						RectF rcDraw = new RectF(tmp.nStartPosX, tmp.nStartPosY, tmp.nPosX+tmp.nPenWidth, tmp.nPosY+tmp.nPenWidth);
						DrawInit(pen, tmp.nPenColor, tmp.nPenWidth, 1, tmp.bTransMaskPen, true);
						DrawingCanvas.drawOval(rcDraw, pen);
					}
					else
					{
						// Later records draw a segment from the previous point to the current one.
						// Round caps and joins let consecutive segments meet without gaps.
						path.moveTo(tmp.nStartPosX, tmp.nStartPosY);
						path.lineTo(tmp.nPosX, tmp.nPosY);
						DrawPath(path, DrawingCanvas, pen, tmp);
					}
				}
				else if(tmp.btDrawMode == 1) // line
				{
					Paint pen = new Paint();
					Path path  = new Path();
					
					path.moveTo(tmp.nStartPosX, tmp.nStartPosY);
					path.lineTo(tmp.nPosX, tmp.nPosY);
					DrawPath(path, DrawingCanvas, pen, tmp);
				}
				else if(tmp.btDrawMode == 2) // rectangle
				{
					Paint pen = new Paint();
					DrawInit(pen, tmp.nPenColor, tmp.nPenWidth, tmp.nFillMode, tmp.bTransMaskPen, false);
					DrawingCanvas.drawRect(tmp.nStartPosX, tmp.nStartPosY, tmp.nPosX, tmp.nPosY, pen);
				}
				else if(tmp.btDrawMode == 3) // oval
				{
					Paint pen = new Paint();
					RectF rcDraw = new RectF(tmp.nStartPosX, tmp.nStartPosY, tmp.nPosX, tmp.nPosY);	
					DrawInit(pen, tmp.nPenColor, tmp.nPenWidth, tmp.nFillMode, tmp.bTransMaskPen, false);
					DrawingCanvas.drawOval(rcDraw, pen);
				}
				else if(tmp.btDrawMode == 4) // rounded rectangle
				{
					Paint pen = new Paint();
					RectF rcDraw = new RectF(tmp.nStartPosX, tmp.nStartPosY, tmp.nPosX, tmp.nPosY);	
					DrawInit(pen, tmp.nPenColor, tmp.nPenWidth, tmp.nFillMode, tmp.bTransMaskPen, false);
					DrawingCanvas.drawRoundRect(rcDraw, 30, 30, pen);
				}
				else if(tmp.btDrawMode == 5) // text
				{
					Paint pen = new Paint();
					
					// The text size is 1.45 times the pen width; for example, width 20 gives
					// 29-pixel text.
					int nFontWidth = (int)(tmp.nPenWidth * 1.45);
					
					DrawInit(pen, tmp.nPenColor, nFontWidth, 2, tmp.bTransMaskPen, false);
					// Text records carry their string Base64-encoded, and it is decoded here.
					String text = new String(Base64.decode(tmp.strText, Base64.DEFAULT));

					if(text != null)
					{
						String lines[] = text.split("\n");
						if(lines.length > 1)
						{
							Rect bounds = new Rect();
							// The first baseline sits 1.45 times the pen width below the touch
							// point, so the glyphs hang below it. Each following line moves down
							// by the measured height of the line before it plus 2 dp.
							int nAddPos = (int)(tmp.nPenWidth*1.45);
							int StartPosX = tmp.nPosX;
							int StartPosY = tmp.nPosY + nAddPos;
							int nLineOffset = 0;
							
							for(int j=0; j<lines.length; j++)
							{
								DrawingCanvas.drawText(lines[j], StartPosX, StartPosY + nLineOffset, pen);
								
								pen.getTextBounds(lines[j], 0, lines[j].length(), bounds);
								nLineOffset += bounds.height() + Utility.dipToPixels(2);
							}
						}
						else
						{
							DrawingCanvas.drawText(text, tmp.nPosX, tmp.nPosY + (int)(tmp.nPenWidth*1.45), pen);
						}
					}
				}
				else if(tmp.btDrawMode == 6) // check mark
				{
					// Draws a copy of the checkmark with its black pixels turned to the pen
					// colour, into a fixed box from (x-5, y-10) to (x+32, y+32), which is 37 by 42
					// pixels. The recoloured copy is recycled right after drawing. If recolouring
					// failed, the original bitmap is drawn.
					if( m_CheckBoxBitmap != null )
					{
						// Alpha is fixed at 255 here, so checkmarks stay opaque even for a
						// translucent pen.
						int a=255, b, g, r;
						
						b = ( tmp.nPenColor >> 16 ) & 0xff;
						g = ( tmp.nPenColor >> 8 ) & 0xff;
						r = ( tmp.nPenColor >> 0 ) & 0xff;
						
						Bitmap newbmp = changeColor(m_CheckBoxBitmap, Color.BLACK, Color.argb(a, r, g, b));
						
						if(newbmp != null)
						{
							BitmapDrawable drawbmp = new BitmapDrawable(Global.getMainActivity().getResources(), newbmp);
							drawbmp.setBounds(tmp.nPosX-5, tmp.nPosY-10, tmp.nPosX+32, tmp.nPosY+32);
							drawbmp.draw(DrawingCanvas);
							newbmp.recycle();
						}
						else
						{
							BitmapDrawable drawbmp = new BitmapDrawable(Global.getMainActivity().getResources(), m_CheckBoxBitmap);
							drawbmp.setBounds(tmp.nPosX-5, tmp.nPosY-10, tmp.nPosX+32, tmp.nPosY+32);
							drawbmp.draw(DrawingCanvas);
						}
					}
				}
				else if(tmp.btDrawMode == 7) // eraser
				{
					Paint pen = new Paint();
					// For product versions above 1, nPenWidth holds the zoom scale at touch time
					// times 10000, and 1/(nPenWidth/10000) recovers 1/scale. The square therefore
					// covers about 32 screen pixels at that zoom. Example: scale 2 gives 20000, a
					// ratio of 0.5, and a rectangle from start+1.5 to start+16.
					if(Global.g_nProductVersion > 1)
					{
						float nErazerWidthR, nErazerHeightR;
						float nErazerWidth, nErazerHeight;
						
						nErazerWidthR = (1 / (tmp.nPenWidth / 10000.0f));
						nErazerHeightR = (1 / (tmp.nPenWidth / 10000.0f));
						
						nErazerWidth = 32 * nErazerWidthR;
						nErazerHeight = 32 * nErazerHeightR;
						
						DrawInit(pen, tmp.nPenColor, 1, 3, false, false);
						DrawingCanvas.drawRect(tmp.nStartPosX + (3 * nErazerWidthR), tmp.nStartPosY + (3 * nErazerHeightR), tmp.nStartPosX + nErazerWidth, tmp.nStartPosY + nErazerHeight, pen);
					}
					else
					{
						// Older versions use a fixed square from start+3 to start+32 in image
						// coordinates, whatever the zoom.
						DrawInit(pen, tmp.nPenColor, tmp.nPenWidth, 3, false, false);
						DrawingCanvas.drawRect(tmp.nStartPosX + 3, tmp.nStartPosY + 3, tmp.nStartPosX + 32, tmp.nStartPosY + 32, pen);
					}
				}
				
				// The index moves past each record only after it has been drawn, so every pass
				// paints only records added since the previous pass onto the persistent bitmap. If
				// a record throws, it is skipped and the next pass starts after it.
				WBGlobal.g_nDrawStartIndex = i + 1;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			WBGlobal.g_nDrawStartIndex++;
			// The bitmap may now hold only part of this pass, so onDraw does not show it this
			// frame.
			return false;
		}
		
		return true;
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas)
	{	
		RectF rcDrawPosition = GetDisplayRect();

		if(rcDrawPosition != null)
		{
			try
			{
				// Takes the combined base-and-user scale from the draw matrix. It maps image-space
				// positions such as the pointer and the eraser cursor to screen pixels.
				float nScaleRateX = GetValue(Matrix.MSCALE_X);
				float nScaleRateY = GetValue(Matrix.MSCALE_Y);
				int nScaleStartX = (int) rcDrawPosition.left;
				int nScaleStartY = (int) rcDrawPosition.top;
				int nScaleEndX = nScaleStartX + (int)rcDrawPosition.width();
				int nScaleEndY = nScaleStartY + (int)rcDrawPosition.height();
				
				/** Blank page background when no image is loaded **/
				if(WBGlobal.g_nSelectMode == 1 && WBGlobal.g_bDrawOk == true && WBGlobal.g_bJpegOk == false)
				{
					DrawInit(m_Paint, Color.WHITE, 0, 1, false, false);
					canvas.drawRect(nScaleStartX, nScaleStartY, nScaleEndX, nScaleEndY, m_Paint);
				}
				
				if(WBGlobal.g_ImageBitmap != null && WBGlobal.g_ImageBitmapDrawable != null && WBGlobal.g_bJpegOk == true)
				{
					// Drawing through the same matrix that touch mapping inverts keeps image
					// pixels and touch points aligned.
					Matrix drawMatrix = getDrawMatrix();
					if(drawMatrix != null)
					{
						canvas.save();  
						canvas.concat(drawMatrix);  
						canvas.drawBitmap(WBGlobal.g_ImageBitmap, 0, 0, m_BitmapPaint);
						canvas.restore();  
					}
				}
				else
				{
					// Without a loaded image, an asset background is scaled from a fixed 792 by
					// 319 source size and centred in the display rectangle. Example: scale 0.5 and
					// rectangle width 1000 give a width of 396 and sX = left + 302.
					if(WBGlobal.g_nWCHBG > 0)
					{
						if(WBGlobal.g_nWCHBG == 1) m_BackDrawable = (BitmapDrawable)Utility.getDrawableFromAsset("bg1.jpg");
						if(WBGlobal.g_nWCHBG == 2) m_BackDrawable = (BitmapDrawable)Utility.getDrawableFromAsset("bg2.jpg");
						if(WBGlobal.g_nWCHBG == 3) m_BackDrawable = (BitmapDrawable)Utility.getDrawableFromAsset("bg3.jpg");
						if(WBGlobal.g_nWCHBG == 4) m_BackDrawable = (BitmapDrawable)Utility.getDrawableFromAsset("bg4.jpg");

						int nWidth = 792;
						int nHeight = 319;
						
						int nScaleWidth = (int)(nWidth * nScaleRateX);
						int nScaleHeight = (int)(nHeight * nScaleRateY);
						int sX = (int)(nScaleStartX + (rcDrawPosition.width() - nScaleWidth) / 2.0f);
						int sY = (int)(nScaleStartY+ (rcDrawPosition.height() - nScaleHeight) / 2.0f);
						int eX = sX + nScaleWidth;
						int eY = sY + nScaleHeight;
						
						m_BackDrawable.setBounds(sX, sY, eX, eY);
						m_BackDrawable.draw(canvas);
					}
				}
				
				// WhiteBoard Surface Drawing
				if(WBGlobal.g_DrawBitmap != null && WBGlobal.g_DrawBitmapDrawable != null && WBGlobal.g_DrawBitmapCanvas != null && WBGlobal.g_DrawDataList.size() > 0)
				{
					// Locks the same list object that onTouchEvent locks while appending, so
					// replaying new records here does not overlap an append from that code.
					synchronized(WBGlobal.g_DrawDataList)
					{
						if(DrawObjects(WBGlobal.g_DrawBitmapCanvas, WBGlobal.g_DrawDataList) == true)
						{
							Matrix drawMatrix = getDrawMatrix();
							if(drawMatrix != null)
							{
								canvas.save();  
								canvas.concat(drawMatrix);  
								canvas.drawBitmap(WBGlobal.g_DrawBitmap, 0, 0, m_BitmapPaint);
								canvas.restore();  
							}
						}
					}
				}
				
				/** Draw Outline Drawable **/
				if(m_OutlineDrawable != null)
				{
					if(WBGlobal.g_nSelectMode == 1 && WBGlobal.g_bDrawOk == true)
					{
						// The outline extends 5 and 4 pixels before the page and 10 and 12 pixels
						// past its end.
						int sX = nScaleStartX - 5;
						int sY = nScaleStartY - 4;
						int eX = nScaleEndX + 10;
						int eY = nScaleEndY + 12;
						
						m_OutlineDrawable.setBounds(sX, sY, eX, eY);
						m_OutlineDrawable.draw(canvas);
					}
				}
				
				if( WBGlobal.g_bWhpOn == true )
				{
					if(m_HandPointBitmap != null)
					{
						// Places the hand pointer at the last pointer position mapped to the
						// screen, with a size of 32 times the WBGlobal.g_fMixSceenX and
						// g_fMixSceenY factors.
						BitmapDrawable bitmapDrawable = new BitmapDrawable(m_HandPointBitmap);
						bitmapDrawable.setBounds(	nScaleStartX + (int)(WBGlobal.g_nWhpPosX * nScaleRateX), nScaleStartY + (int)(WBGlobal.g_nWhpPosY * nScaleRateY), 
													nScaleStartX + (int)(WBGlobal.g_nWhpPosX * nScaleRateX + WBGlobal.g_fMixSceenX * 32.0), nScaleStartY + (int)(WBGlobal.g_nWhpPosY * nScaleRateY + WBGlobal.g_fMixSceenY * 32.0));
						bitmapDrawable.draw(canvas);
					}
				}
				
				// The eraser cursor shows only during an active eraser stroke that is not a pinch,
				// and only for product versions above 1. Its 3 and 32 offsets match the eraser
				// square drawn into the bitmap.
				if( WBGlobal.g_bDrawStart == true && m_ScaleDragGestureDetector.isScaling() == false && Global.g_nProductVersion > 1 && WBGlobal.g_nDrawSelect == 7)
				{
					DrawInit(m_EraserPaint, Color.BLACK, 1, 0, false, false);
					canvas.drawRect(nScaleStartX + (int)(m_nEraserPosX * nScaleRateX + WBGlobal.g_fMixSceenX * 3.0), nScaleStartY + (int)(m_nEraserPosY * nScaleRateY + WBGlobal.g_fMixSceenY * 3.0), nScaleStartX + (int)(m_nEraserPosX * nScaleRateX + WBGlobal.g_fMixSceenX * 32.0), nScaleStartY + (int)(m_nEraserPosY * nScaleRateY + WBGlobal.g_fMixSceenY * 32.0), m_EraserPaint);
				}
				
				if(WBGlobal.g_bDebug == true)
				{
					int textstartpos = 130;
					canvas.drawText("Position : L: " + (int)rcDrawPosition.left + ", T: " + (int)rcDrawPosition.top + ", R: " + (int)rcDrawPosition.right + ", B: " + (int)rcDrawPosition.bottom + " ( W: " + (int)rcDrawPosition.width() + ", H: " + (int)rcDrawPosition.height() + " ) ", 5, textstartpos, m_DebugPaint);
					textstartpos += Utility.dipToPixels(13);
					canvas.drawText("Scale : " + nScaleRateX + " -- " + getValue(m_SuppMatrix, Matrix.MSCALE_X) + " ( MS: " + (float)WBGlobal.g_fMixSceenX + " ) ", 5, textstartpos, m_DebugPaint);
					textstartpos += Utility.dipToPixels(13);
					canvas.drawText("OrgJpeg : W: " + WBGlobal.g_nJpegWidth + ", H: " + WBGlobal.g_nJpegHeight, 5, textstartpos, m_DebugPaint);
					textstartpos += Utility.dipToPixels(13);
					canvas.drawText("ScaleJpeg : W: " + (int)(WBGlobal.g_nJpegWidth * nScaleRateX) + ", H: " + (int)(WBGlobal.g_nJpegHeight * nScaleRateY), 5, textstartpos, m_DebugPaint);
					textstartpos += Utility.dipToPixels(13);
					canvas.drawText("Layout : W: " + VideoParameter.g_nWBDisplayWidth + ", H: " + VideoParameter.g_nWBDisplayHeight, 5, textstartpos, m_DebugPaint);
					textstartpos += Utility.dipToPixels(13);
					canvas.drawText("Density : " + Global.g_nScreenDensity + " dpi", 5, textstartpos, m_DebugPaint);
					textstartpos += Utility.dipToPixels(13);
					canvas.drawText("DataCount : " + WBGlobal.g_DrawDataList.size(), 5, textstartpos, m_DebugPaint);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While documents are downloading or drawing is not allowed, this clears the drawing and
		// scroll state and returns false. Returning false on ACTION_DOWN means the rest of that
		// gesture is not delivered to this view.
		if(WBGlobal.g_bTotalDocDownloading == true || WBGlobal.g_bDocDownloading == true || WBGlobal.g_bDrawOk == false)
		{
			WBGlobal.g_bDrawStart = false;
			WBGlobal.g_bScrollStart = false;
			return false;
		}
		
		if(m_ScaleDragGestureDetector != null)
		{
			m_ScaleDragGestureDetector.onTouchEvent(event);
			
			// During a pinch no drawing record is made. onScaleBegin has also already cleared
			// g_bDrawStart.
			if(m_ScaleDragGestureDetector.isScaling() == true)
				return false;
		}
		
		if(m_DoubleTabGestureDetector != null)
		{
			m_DoubleTabGestureDetector.onTouchEvent(event);
		}
		
		boolean bInvalidate = false;
		int nNumPoints = event.getPointerCount();
		
		m_DrawLock.lock();
		try
		{
			RectF rcDrawPosition = GetDisplayRect();
			
			if(rcDrawPosition != null)
			{
				float nScaleRateX = GetValue(Matrix.MSCALE_X);
				float nScaleRateY = GetValue(Matrix.MSCALE_Y);
	
				// Drawing needs the draw permission and exactly one pointer. A second finger
				// leaves every drawing branch untouched.
				if(Global.g_MyAuthority.bWhiteboardDraw == true && nNumPoints == 1)
				{
					// ACTION_DOWN only records the touch point. The first real move adds a
					// stroke-start record, sent as WMT, and every move, including that first one,
					// adds a segment record, sent as WLT.
					if(WBGlobal.g_nDrawSelect == 0) // free draw
					{
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							{
								if(WBGlobal.g_bScrollStart == false)
								{
									WBGlobal.g_nDrawPrevX = (int)event.getX();
									WBGlobal.g_nDrawPrevY = (int)event.getY();
									WBGlobal.g_bDrawStart = true;
									WBGlobal.g_nDrawCnt = 0;
								}
								
								break;
							}
							
						case MotionEvent.ACTION_MOVE:
							{
								if(WBGlobal.g_bDrawStart == true && WBGlobal.g_bScrollStart == false)
								{
									// A g_nDrawCnt of zero means no segment has been added to this
									// stroke yet.
									if(WBGlobal.g_nDrawCnt == 0)
									{
										// Ignore moves that have not left the touch-down position yet
										if(WBGlobal.g_nDrawPrevX == (int)event.getX() && WBGlobal.g_nDrawPrevY == (int)event.getY())
											break;
										
										synchronized(WBGlobal.g_DrawDataList)
										{
											WBData InsertData = new WBData();
											
											InsertData.bTransMaskPen = WBGlobal.g_bTransMaskPen;
											InsertData.btDrawMode = 0;
											// The shape number increases once per stroke, and the
											// segment records reuse it.
											InsertData.nShapeNum = ++WBGlobal.g_nLastShapeNum;
											InsertData.nPenColor = WBGlobal.g_nDrawColor;
											InsertData.nPenWidth = WBGlobal.g_nDrawPenWidth;
											
											InsertData.nStartPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
											InsertData.nStartPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
											InsertData.nPosX = InsertData.nStartPosX;
											InsertData.nPosY = InsertData.nStartPosY;
											
											InsertData.bStart = true;
											
											WBGlobal.g_nDrawPrevX = (int)event.getX();
											WBGlobal.g_nDrawPrevY = (int)event.getY();
											
											WBGlobal.g_DrawDataList.add(InsertData);
											WMT_Upload(InsertData);
										}
									}
									
									synchronized(WBGlobal.g_DrawDataList)
									{
										WBData InsertData = new WBData();
										
										InsertData.bTransMaskPen = WBGlobal.g_bTransMaskPen;
										InsertData.btDrawMode = 0;
										InsertData.nShapeNum = WBGlobal.g_nLastShapeNum;
										InsertData.nPenColor = WBGlobal.g_nDrawColor;
										InsertData.nPenWidth = WBGlobal.g_nDrawPenWidth;
										
										InsertData.nPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
										InsertData.nPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
										
										// The first segment starts and ends at the same point.
										// Later segments start where the previous one ended, so
										// the stroke is a chain.
										if(WBGlobal.g_nDrawCnt > 0)
										{
											InsertData.nStartPosX = WBGlobal.g_nDrawLastPosX;
											InsertData.nStartPosY = WBGlobal.g_nDrawLastPosY;
										}
										else
										{
											InsertData.nStartPosX = InsertData.nPosX;
											InsertData.nStartPosY = InsertData.nPosY;
										}
										
										WBGlobal.g_nDrawLastPosX = InsertData.nPosX;
										WBGlobal.g_nDrawLastPosY = InsertData.nPosY;
										
										WBGlobal.g_DrawDataList.add(InsertData);
										WLT_Upload(InsertData);
										WBGlobal.g_nDrawCnt ++;
									}
								}
								
								break;
							}
							
						case MotionEvent.ACTION_UP:
								{
									WBGlobal.g_bDrawStart = false;
									WBGlobal.g_bScrollStart = false;
									bInvalidate = true;
									break;
								}
						}
					}
					else if(WBGlobal.g_nDrawSelect == 6) // check mark
					{
						switch(event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							{
								if(WBGlobal.g_bScrollStart == false)
									WBGlobal.g_bDrawStart = true;
								
								break;
							}
							
						case MotionEvent.ACTION_MOVE:
								{
									break;
								}
							
						case MotionEvent.ACTION_UP:
								{
									if(WBGlobal.g_bDrawStart == true)
									{
										synchronized(WBGlobal.g_DrawDataList)
										{
											WBData InsertData = new WBData();
											
											InsertData.btDrawMode = 6;
											InsertData.nPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
											InsertData.nPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
											InsertData.nPenColor = WBGlobal.g_nDrawColor;
											InsertData.bTransMaskPen = WBGlobal.g_bTransMaskPen;
											
											InsertData.nShapeNum = ++WBGlobal.g_nLastShapeNum;
											WBGlobal.g_DrawDataList.add(InsertData);
											WCHK_Upload(InsertData);
											WBGlobal.g_bDrawStart = false;
											
											bInvalidate = true;
										}
									}
									
									break;
								}
						}
					}
					else if(WBGlobal.g_nDrawSelect == 7) // eraser
					{
						switch(event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							{
								if(WBGlobal.g_bScrollStart == false)
								{
									synchronized (WBGlobal.g_DrawDataList)
									{
										WBData InsertData = new WBData();
										
										InsertData.btDrawMode = 7;
										InsertData.nShapeNum = ++WBGlobal.g_nLastShapeNum;
										if(Global.g_nProductVersion > 1)
										{
											// Moving the start back by 16/scale centres the
											// square, about 32 screen pixels wide, on the finger.
											// At scale 2 this is 8 image units, which is 16 screen
											// pixels.
											double sub = 1.0 / GetScale() * 16.0;
											
											// The current zoom is stored as an integer times
											// 10000; for example, 1.5 becomes 15000. The eraser
											// branch of DrawObjects turns this back into 1/scale.
											InsertData.nPenWidth = (int) (GetScale() * 10000.0);
											InsertData.nStartPosX = ((int)(((event.getX() - rcDrawPosition.left) / nScaleRateX)) - ((int)(sub)));
											InsertData.nStartPosY = ((int)(((event.getY() - rcDrawPosition.top) / nScaleRateY)) - ((int)(sub)));
											
											m_nEraserPosX = ((int)(((event.getX() - rcDrawPosition.left) / nScaleRateX)) - ((int)(sub)));
											m_nEraserPosY = ((int)(((event.getY() - rcDrawPosition.top) / nScaleRateY)) - ((int)(sub)));
										}
										else
										{
											// Older versions use a fixed 32-unit square centred 16
											// units around the touch in image coordinates.
											InsertData.nStartPosX = ((int)((event.getX() - rcDrawPosition.left) / nScaleRateX)) - 16;
											InsertData.nStartPosY = ((int)((event.getY() - rcDrawPosition.top) / nScaleRateY)) - 16;
											InsertData.nPenWidth = 32;
											
											m_nEraserPosX = ((int)((event.getX() - rcDrawPosition.left) / nScaleRateX)) - 16;
											m_nEraserPosY = ((int)((event.getY() - rcDrawPosition.top) / nScaleRateY)) - 16;
										}
										
										InsertData.nPosX = InsertData.nStartPosX;
										InsertData.nPosY = InsertData.nStartPosY;
										
										InsertData.bStart = true;
										
										WBGlobal.g_bDrawStart = true;
										WBGlobal.g_nDrawCnt = 0;
										WBGlobal.g_nDrawPrevX = (int)event.getX();
										WBGlobal.g_nDrawPrevY = (int)event.getY();
										
										WBGlobal.g_DrawDataList.add(InsertData);
										WET_Upload(InsertData);
									}
								}
								
								break;
							}
							
							case MotionEvent.ACTION_MOVE:
							{
								if(WBGlobal.g_bDrawStart == true && WBGlobal.g_bScrollStart == false)
								{
									synchronized (WBGlobal.g_DrawDataList)
									{
										WBData InsertData = new WBData();
										
										InsertData.btDrawMode = 7;
										InsertData.nShapeNum = WBGlobal.g_nLastShapeNum;
										if(Global.g_nProductVersion > 1)
										{
											double sub = 1.0 / GetScale() * 16.0;
											
											InsertData.nPosX = ((int)(((event.getX() - rcDrawPosition.left) / nScaleRateX)) - ((int)(sub)));
											InsertData.nPosY = ((int)(((event.getY() - rcDrawPosition.top) / nScaleRateY)) - ((int)(sub)));
											InsertData.nPenWidth = (int) (GetScale() * 10000.0);
											
											m_nEraserPosX = ((int)(((event.getX() - rcDrawPosition.left) / nScaleRateX)) - ((int)(sub)));
											m_nEraserPosY = ((int)(((event.getY() - rcDrawPosition.top) / nScaleRateY)) - ((int)(sub)));
										}
										else
										{
											InsertData.nPosX = ((int)((event.getX() - rcDrawPosition.left) / nScaleRateX)) - 16;
											InsertData.nPosY = ((int)((event.getY() - rcDrawPosition.top) / nScaleRateY)) - 16;
											InsertData.nPenWidth = 32;
											
											m_nEraserPosX = ((int)((event.getX() - rcDrawPosition.left) / nScaleRateX)) - 16;
											m_nEraserPosY = ((int)((event.getY() - rcDrawPosition.top) / nScaleRateY)) - 16;
										}
										
										if(WBGlobal.g_nDrawCnt > 0)
										{
											InsertData.nStartPosX = WBGlobal.g_nDrawLastPosX;
											InsertData.nStartPosY = WBGlobal.g_nDrawLastPosY;
										}
										else
										{
											InsertData.nStartPosX = InsertData.nPosX;
											InsertData.nStartPosY = InsertData.nPosY;
										}
										
										WBGlobal.g_nDrawLastPosX = InsertData.nPosX;
										WBGlobal.g_nDrawLastPosY = InsertData.nPosY;
										
										WBGlobal.g_DrawDataList.add(InsertData);
										WEF_Upload(InsertData);
										
										WBGlobal.g_nDrawCnt ++;
									}
								}
								
								break;
							}
							
							case MotionEvent.ACTION_UP:
									{
										WBGlobal.g_bDrawStart = false;
										WBGlobal.g_bScrollStart = false;
										bInvalidate = true;
										break;
									}
						}
						
					}
					else if(WBGlobal.g_nDrawSelect == 8) // hand pointer
					{
						// The hand pointer adds nothing to the drawing list. It only updates the
						// shared pointer position and sends a WHP packet, with show set to true on
						// move and false on release. ACTION_UP does not clear g_bWhpOn.
						switch(event.getAction()) 
						{                
							case MotionEvent.ACTION_DOWN:  
								{
									WBGlobal.g_bWhpOn = true;
									break;
								}
								
							case MotionEvent.ACTION_MOVE: 
								{
									WBData InsertData = new WBData();
									
									InsertData.nPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
									InsertData.nPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
									
									WBGlobal.g_nWhpPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
									WBGlobal.g_nWhpPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
									WHP_Upload(InsertData, true);
									break;
								}
								
							case MotionEvent.ACTION_UP:
								{
									WBData InsertData = new WBData();
									
									InsertData.nPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
									InsertData.nPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
									
									WBGlobal.g_nWhpPosX = (int)((event.getX() - rcDrawPosition.left) / nScaleRateX);
									WBGlobal.g_nWhpPosY = (int)((event.getY() - rcDrawPosition.top) / nScaleRateY);
									WHP_Upload(InsertData, false);
									
									bInvalidate = true;
									break;
								}
						}
					}
				}
				else if( Global.g_MyAuthority.bWhiteboardDraw == false )
				{
					if(WBGlobal.g_bScrollStart == true)
					{
					}
				}
				
				// Scrolling is allowed without draw rights or in move mode
				if( Global.g_MyAuthority.bWhiteboardDraw == false || WBGlobal.g_nDrawSelect == 9 )
				{
					// Any down event, including extra fingers, stops a running fling and marks
					// scrolling. The drawing branches check g_bScrollStart and ignore input while
					// it is set.
					switch(event.getAction())
					{
						case MotionEvent.ACTION_POINTER_1_DOWN:
						case MotionEvent.ACTION_POINTER_2_DOWN:
						case MotionEvent.ACTION_POINTER_3_DOWN:
						case MotionEvent.ACTION_DOWN:
							CancelFling();
							WBGlobal.g_bScrollStart = true;
							break;
							
						case MotionEvent.ACTION_UP:
							WBGlobal.g_bDrawStart = false;
							WBGlobal.g_bScrollStart = false;
							break;
					}
				}
	
				// On release, if the zoom is below the minimum, an animation scales back to the
				// minimum around the centre of the page.
				if(event.getAction() == MotionEvent.ACTION_UP && GetScale() < WBGlobal.g_fMinZoomRatio)
				{
					RectF rect = GetDisplayRect();
	
					post(new AnimatedZoomRunnable(this, GetScale(), WBGlobal.g_fMinZoomRatio, rect.centerX(), rect.centerY()));
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
				
		m_DrawLock.unlock();
		
		// Redraws at once on ACTION_UP or when 50 ms have passed since the last redraw, or 80 ms
		// for large images. Otherwise it replaces any pending delayed message, so only the latest
		// one fires. Example: a move 20 ms after the last redraw schedules one redraw 50 ms later.
		int invalidatedalaytime = 50;
		if(WBGlobal.g_nJpegImgSize > 0 && WBGlobal.g_nJpegImgSize > WBGlobal.g_nLargeJpegSize) invalidatedalaytime = 80;
		
		if(bInvalidate == true || Global.GetTickCount() - m_dwLastDrawTime > invalidatedalaytime)
		{
			invalidate();
			m_dwLastDrawTime =  Global.GetTickCount();
		}
		else
		{
			if(m_InvalidateHandler.hasMessages(0))
				m_InvalidateHandler.removeMessages(0);
			m_InvalidateHandler.sendEmptyMessageDelayed(0, invalidatedalaytime);
		}
		
		// Returns true so the view keeps receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Does nothing when the whiteboard socket thread is null, so the record stays local.
	 */
	private void UploadNetwork(String Msg)
	{
		if(Global.g_pSocketWBThread != null)
		{
			Global.g_pSocketWBThread.SendDrawMsg(Msg);
		}
	}
	
	/**
	 * Each packet type has one reused instance whose fields are overwritten on every send. Later
	 * packets read fields left by earlier ones.
	 */
	private PacketWMT m_WMT = new PacketWMT();
	private void WMT_Upload(WBData InsertData)
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			
			m_WMT.RoomID = WBGlobal.g_RoomNO;
			m_WMT.TSockH = Global.g_MyTSockH;
			m_WMT.UserID = Global.g_MyTSockH;
			// Only the low 24 colour bits are sent; any high byte is dropped.
			m_WMT.PenColor = Integer.toString(InsertData.nPenColor & 0x00FFFFFF);
			m_WMT.PenWidth = Integer.toString(InsertData.nPenWidth);
			m_WMT.PosX = Integer.toString(InsertData.nStartPosX);
			m_WMT.PosY = Integer.toString(InsertData.nStartPosY);
			m_WMT.UserShapeNum = Integer.toString(InsertData.nShapeNum);
			m_WMT.TransMaskPen = ((InsertData.bTransMaskPen == true)?("True"):("False"));
			m_WMT.makePacket(buf); // Make Draw Data
			
			UploadNetwork(buf.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private PacketWLT m_WLT = new PacketWLT();
	private void WLT_Upload(WBData InsertData)
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			
			m_WLT.RoomID = WBGlobal.g_RoomNO;
			m_WLT.TSockH = Global.g_MyTSockH;
			m_WLT.UserID = Global.g_MyTSockH;
			m_WLT.PenColor = Integer.toString(InsertData.nPenColor & 0x00FFFFFF);
			m_WLT.PenWidth = Integer.toString(InsertData.nPenWidth);
			m_WLT.StartPosX = Integer.toString(InsertData.nStartPosX);
			m_WLT.StartPosY = Integer.toString(InsertData.nStartPosY);
			m_WLT.PosX = Integer.toString(InsertData.nPosX);
			m_WLT.PosY = Integer.toString(InsertData.nPosY);
			// Segment packets take their shape number from the last stroke-start packet, not from
			// the record, so they depend on WMT_Upload having run for the stroke first.
			m_WLT.ShapeNum = m_WMT.UserShapeNum;
			m_WLT.makePacket(buf); // Make Draw Data
			
			UploadNetwork(buf.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private PacketWET m_WET = new PacketWET();
	private void WET_Upload(WBData InsertData)
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			
			m_WET.RoomID = WBGlobal.g_RoomNO;
			m_WET.TSockH = Global.g_MyTSockH;
			m_WET.UserID = Global.g_MyTSockH;
			m_WET.PosX = Integer.toString(InsertData.nStartPosX);
			m_WET.PosY = Integer.toString(InsertData.nStartPosY);
			m_WET.UserShapeNum = Integer.toString(InsertData.nShapeNum);
			
			if(Global.g_nProductVersion > 1)
			{
				// The erase width is recomputed from the current zoom, not read from InsertData,
				// using the same scale-times-10000 encoding the touch handler stores.
				int npwidth = (int)(GetScale() * 10000.0);
				m_WET.ErasePenWIdth = Integer.toString(npwidth);
			}
			else
			{
				m_WET.ErasePenWIdth = Integer.toString(32);
			}
			m_WET.makePacket(buf);
			
			UploadNetwork(buf.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private PacketWEF m_WEF = new PacketWEF();
	private void WEF_Upload(WBData InsertData)
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			
			m_WEF.RoomID = WBGlobal.g_RoomNO;
			m_WEF.TSockH = Global.g_MyTSockH;
			m_WEF.UserID = Global.g_MyTSockH;
			m_WEF.PosX = Integer.toString(InsertData.nPosX);
			m_WEF.PosY = Integer.toString(InsertData.nPosY);
			// Eraser move packets reuse the shape number of the last WET packet.
			m_WEF.UserShapeNum = m_WET.UserShapeNum;
			
			if(Global.g_nProductVersion > 1)
			{
				int npwidth = (int)(GetScale() * 10000.0);
				m_WEF.ErasePenWIdth = Integer.toString(npwidth);
			}
			else
			{
				m_WEF.ErasePenWIdth = Integer.toString(32);
			}
			m_WEF.makePacket(buf);
			
			UploadNetwork(buf.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private PacketWHP m_WHP = new PacketWHP();
	public void WHP_Upload(WBData InsertData, boolean show)
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			
			m_WHP.RoomID = WBGlobal.g_RoomNO;
			m_WHP.TSockH = Global.g_MyTSockH;
			m_WHP.UserID = Global.g_MyTSockH;
			m_WHP.PosX = Integer.toString(InsertData.nPosX);
			m_WHP.PosY = Integer.toString(InsertData.nPosY);
			m_WHP.PointerShow = ((show==true)?("true"):("False"));
			m_WHP.makePacket(buf);
			
			UploadNetwork(buf.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private PacketWCHK m_WCHK = new PacketWCHK();
	public void WCHK_Upload(WBData InsertData)
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			
			m_WCHK.RoomID = WBGlobal.g_RoomNO;
			m_WCHK.TSockH = Global.g_MyTSockH;
			m_WCHK.UserID = Global.g_MyTSockH;
			m_WCHK.PosX = Integer.toString(InsertData.nPosX);
			m_WCHK.PosY = Integer.toString(InsertData.nPosY);
			m_WCHK.PenColor = Integer.toString(InsertData.nPenColor & 0x00FFFFFF);
			m_WCHK.TransMaskPen = ((InsertData.bTransMaskPen == true)?("True"):("False"));
			m_WCHK.UserShapeNum = Integer.toString(InsertData.nShapeNum);
			m_WCHK.makePacket(buf);
			
			UploadNetwork(buf.toString());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Tells the room to reset the board, then clears the local drawing state. postInvalidate is
	 * used so this works from any thread.
	 */
	public void WINIT_Upload()
	{
		try
		{
			StringBuffer buf = new StringBuffer(100);
			PacketWINIT WINIT = new PacketWINIT();
			
			WINIT.RoomID = WBGlobal.g_RoomNO;
			WINIT.TSockH = Global.g_MyTSockH;
			WINIT.UserID = Global.g_MyTSockH;
			WINIT.makePacket(buf);
			
			UploadNetwork(buf.toString());
			
			WBGlobal.ClearDraw(true);
			this.postInvalidate();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a new bitmap in which pixels exactly equal to colorToReplace become changeToColor
	 * and every other pixel becomes 0, which is fully transparent. On any exception it releases
	 * the partial result and returns null, and DrawObjects then draws the source unchanged.
	 * Example: a 20 by 20 source uses a 400-int pixel buffer.
	 */
	private Bitmap changeColor(Bitmap src, int colorToReplace, int changeToColor)
	{
		Bitmap returnBTMP = null;
		try
		{
			int width = src.getWidth();
			int height = src.getHeight();
			int[] pixels = new int[width * height];
			
			src.getPixels(pixels, 0, width, 0, 0, width, height);
			returnBTMP = Bitmap.createBitmap(width, height, src.getConfig());
			
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					// get current index in 2D-matrix
					int index = y * width + x;
					int pixel = pixels[index];
					if (pixel == colorToReplace)
					{
						pixels[index] = changeToColor;
					}
					else
					{
						pixels[index] = 0;
					}
				}
			}
			
			returnBTMP.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		catch (Exception e)
		{
			if (returnBTMP != null)
			{
				returnBTMP.recycle();
				returnBTMP = null;
			}
		}
		
		return returnBTMP;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) 
	{
		// Returning false leaves single-tap confirmation unhandled.
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent ev)
	{
		float scale = GetScale();
		float x = ev.getX();
		float y = ev.getY();
		
		if (scale >= 1.0f && scale < WBGlobal.g_fMediumZoomRatio)
		{
			SetScale(WBGlobal.g_fMediumZoomRatio, x, y, true);
		}
		else if (scale >= WBGlobal.g_fMediumZoomRatio && scale < WBGlobal.g_fMaxZoomRatio)
		{
			SetScale(WBGlobal.g_fMaxZoomRatio, x, y, true);
		}
		else
		{
			SetScale(1.0f, x, y, true);
		}
		
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) 
	{
		// A mouse wheel zooms by 0.25 per event, clamped between the minimum and maximum ratios so
		// SetScale accepts it. Example: scale 1.0 with a downward wheel gives 0.75 unless the
		// minimum is higher. Other generic events go to the base class.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0) 
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_SCROLL:
					{
						// Process the scroll wheel movement...
						float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
						
						float scale = GetScale();
						float x = event.getX();
						float y = event.getY();
						float newScale;
						if (vscroll < 0)
						{
							newScale = Math.max(scale - 0.25f, WBGlobal.g_fMinZoomRatio);
						}
						else
						{
							newScale = Math.min(scale + 0.25f, WBGlobal.g_fMaxZoomRatio);
						}
						
						SetScale(newScale, x, y, true);
						
						return true;
					}
			}
		}
		
		return super.onGenericMotionEvent(event);
	}
	
	@Override
	public void onDrag(int nPointersDown, float dx, float dy)
	{
		// Pans only without draw permission, in move mode (tool 9), or with two fingers down, so
		// one finger can draw. After clamping, the parent may intercept when the content fits
		// horizontally, or when it is dragged away from the edge it touches (dx of at least 1 at
		// the left edge, at most -1 at the right). Otherwise the parent is told not to intercept.
		if( Global.g_MyAuthority.bWhiteboardDraw == false || WBGlobal.g_nDrawSelect == 9 || nPointersDown == 2)
		{
			synchronized (m_SuppMatrix)
			{
				m_SuppMatrix.postTranslate(dx, dy);
			}
			checkAndDisplayMatrix();
	
			ViewParent parent = getParent();
			
			if(m_bAllowParentInterceptOnEdge == true && m_ScaleDragGestureDetector.isScaling() == false)
			{
				if ((m_nScrollEdge == EDGE_BOTH)
						|| ((m_nScrollEdge == EDGE_LEFT) && (dx >= 1f))
						|| ((m_nScrollEdge == EDGE_RIGHT) && (dx <= -1f)))
				{
					if (parent != null)
						parent.requestDisallowInterceptTouchEvent(false);
				}
			} 
			else
			{
				if (parent != null)
				{
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
	}
	
	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY)
	{
		if( Global.g_MyAuthority.bWhiteboardDraw == false || WBGlobal.g_nDrawSelect == 9 )
		{
			// Each fling makes a new runnable that uses the display size as the viewport.
			// Scroll-start events cancel it through CancelFling.
			m_FlingRunnable = new FlingRunnable(this);
			m_FlingRunnable.fling(VideoParameter.g_nWBDisplayWidth, VideoParameter.g_nWBDisplayHeight, (int) velocityX, (int) velocityY);
			post(m_FlingRunnable);
		}
	}
	
	@Override
	public void onScaleBegin()
	{
		// Marking a scroll and ending any stroke stops pinch movement from being read as drawing.
		WBGlobal.g_bScrollStart = true;
		WBGlobal.g_bDrawStart = false;
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY)
	{
		// Zooming in is allowed only while below the maximum ratio; zooming out is always allowed.
		// The scale is applied around the gesture focus, then clamped to the view.
		if ((GetScale() < WBGlobal.g_fMaxZoomRatio || scaleFactor < 1f))
		{
			synchronized (m_SuppMatrix)
			{
				m_SuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			}
			checkAndDisplayMatrix();
		}
	}
	
	@Override
	public void onScaleEnd()
	{
		WBGlobal.g_bScrollStart = false;
	}
	
	/**
	 * Animates the user zoom from one value to another over 100 ms. Each frame computes the wanted
	 * absolute scale and applies only its ratio to the current scale, so rounding does not build
	 * up. Example: from 1 to 2 at t=0.5 the target is 1.5, so at a current scale of 1.2 the step
	 * is 1.25.
	 */
	private class AnimatedZoomRunnable implements Runnable 
	{
		private WhiteboardView m_ParentView = null;
		private float m_fFocalX = 0;
		private float m_fFocalY = 0;
		private long m_lStartTime = 0;
		private float m_fZoomStart = 0;
		private float m_fZoomEnd = 0;
		
		public AnimatedZoomRunnable(WhiteboardView view, final float currentZoom, final float targetZoom,
				final float focalX, final float focalY) 
		{
			m_ParentView = view;
			m_fFocalX = focalX;
			m_fFocalY = focalY;
			m_lStartTime = System.currentTimeMillis();
			m_fZoomStart = currentZoom;
			m_fZoomEnd = targetZoom;
		}
		
		@Override
		public void run()
		{
			float t = interpolate();
			float scale = m_fZoomStart + t * (m_fZoomEnd - m_fZoomStart);
			
			float deltaScale = scale / GetScale();
			
			synchronized (m_SuppMatrix)
			{
				m_SuppMatrix.postScale(deltaScale, deltaScale, m_fFocalX, m_fFocalY);
			}
			
			checkAndDisplayMatrix();
			
			// We haven't hit our target scale yet, so post ourselves again
			if (t < 1f)
			{
				Compat.postOnAnimation(m_ParentView, this);
			}
		}

		private float interpolate() 
		{
			// t is the elapsed time divided by 100 ms, capped at 1, so the last frame lands
			// exactly on the target zoom.
			float t = 1f * (System.currentTimeMillis() - m_lStartTime) / 100;
			t = Math.min(1f, t);
			t = sInterpolator.getInterpolation(t);
			return t;
		}
	}
	
	/**
	 * Moves the content along a ScrollerProxy fling. Scroller coordinates are the negated left and
	 * top of the display rectangle, so each frame translates by the old position minus the new
	 * one.
	 */
	private class FlingRunnable implements Runnable 
	{
		private WhiteboardView m_ParentView = null;
		private ScrollerProxy m_Scroller = null;
		private int m_nMoveStartX = 0;
		private int m_nMoveStartY = 0;
		
		public FlingRunnable(WhiteboardView view)
		{
			m_ParentView = view;
			m_Scroller = ScrollerProxy.getScroller(view.getContext());
		}

		public void cancelFling() 
		{
			m_Scroller.forceFinished(true);
		}

		public void fling(int viewWidth, int viewHeight, int velocityX,
				int velocityY)
		{
			RectF rect = GetDisplayRect();
			if (rect == null)
			{
				return;
			}

			// Example: content 2000 wide in a 1000-wide view with left at -300 gives startX 300
			// and a scroll range of 0 to 1000.
			final int startX = Math.round(-rect.left);
			int minX, maxX, minY, maxY;
			
			if (viewWidth < rect.width())
			{
				minX = 0;
				maxX = Math.round(rect.width() - viewWidth);
			}
			else
			{
				// If the content fits on an axis, min and max equal the start, which locks that
				// axis.
				minX = maxX = startX;
			}

			final int startY = Math.round(-rect.top);
			if (viewHeight < rect.height())
			{
				minY = 0;
				maxY = Math.round(rect.height() - viewHeight);
			}
			else
			{
				minY = maxY = startY;
			}

			m_nMoveStartX = startX;
			m_nMoveStartY = startY;
			
			// If we actually can move, lets kick start it!
			if (startX != maxX || startY != maxY)
			{
				WBGlobal.g_bScrollStart = true;
				m_Scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void run()
		{
			if (m_Scroller.isFinished())
			{
				return; // remaining post that should not be handled
			}

			if (m_ParentView != null && m_Scroller.computeScrollOffset())
			{
				final int newX = m_Scroller.getCurrX();
				final int newY = m_Scroller.getCurrY();
				
				synchronized (m_SuppMatrix)
				{
					// Moving the scroller position by +d must move the content by -d, because the
					// scroller position is the negated content offset.
					m_SuppMatrix.postTranslate(m_nMoveStartX - newX, m_nMoveStartY - newY);
				}
				
				
				checkAndDisplayMatrix();

				
				m_nMoveStartX = newX;
				m_nMoveStartY = newY;
				
				// Post On animation
				Compat.postOnAnimation(m_ParentView, this);
			}
		}
	}
	
	/**
	 * Lets other code ask for a pan by sending whole-pixel offsets in arg1 and arg2. The move runs
	 * on the handler's looper thread.
	 */
	public Handler m_hPostTranslate = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg)
		{
			PostTranslate(msg.arg1, msg.arg2);
			
			return true;
		}
	});
	
	/**
	 * Clears the scroll flag even when no fling is running, which lets drawing resume.
	 */
	public void CancelFling()
	{
		WBGlobal.g_bScrollStart = false;
		
		if (m_FlingRunnable != null) 
		{
			m_FlingRunnable.cancelFling();
			m_FlingRunnable = null;
		}
	}
	
	/**
	 * Fits the image into the display size minus 10 dp. Portrait or square images fill the width
	 * and scroll vertically; landscape images fit inside the view. The minimum zoom becomes the
	 * smaller fit ratio, capped at 0.2. Example: a 1200-high by 800-wide image in a 990 by 590
	 * area gives ratios 1.2375 and 0.4917, so a scale of 1.2375 and a minimum of 0.2.
	 */
	private void updateBaseMatrix(float ForceScale) 
	{
		float viewWidth	= VideoParameter.g_nWBDisplayWidth - Utility.dipToPixels(10);
		float viewHeight = VideoParameter.g_nWBDisplayHeight - Utility.dipToPixels(10);
		int drawableWidth = WBGlobal.g_nJpegWidth;
		int drawableHeight = WBGlobal.g_nJpegHeight;
		
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		
		m_BaseMatrix.reset();
		
		WBGlobal.g_fMinZoomRatio = Math.min(Math.min(widthScale, heightScale), 0.2f);
		
		float scale;
		if (drawableHeight >= drawableWidth)
		{
			scale = Math.max(widthScale, heightScale);
		}
		else
		{
			scale = Math.min(widthScale, heightScale);
		}

		m_BaseMatrix.postScale(scale, scale);

		// Set the matrix to the default values
		resetMatrix(WBGlobal.g_fPrevZoomRatio);
	}
	
	/**
	 * Replaces the user zoom with a plain scale about the origin when ForceScale is positive, or
	 * with identity otherwise. It then requests a redraw, and the bounds check moves the content
	 * back into place.
	 */
	private void resetMatrix(float ForceScale) 
	{
		synchronized (m_SuppMatrix)
		{
			m_SuppMatrix.reset();
			
			if(ForceScale > 0f)
				m_SuppMatrix.postScale(ForceScale, ForceScale);
		}
		
		setImageViewMatrix(null);
		checkMatrixBounds();
	}
	
	// Requests a redraw; the matrix argument is not used.
	private void setImageViewMatrix(Matrix matrix)
	{	
		postInvalidate();
	}
	
	/**
	 * Redraws only when the combined matrix exists and the bounds check has run.
	 */
	private void checkAndDisplayMatrix()
	{
		if (checkMatrixBounds())
		{
			setImageViewMatrix(null);
		}
	}
	
	/**
	 * Returns the shared m_DrawMatrix, so a caller's reference changes on the next call. It
	 * returns null when postConcat reports failure.
	 */
	private Matrix getDrawMatrix()
	{
		synchronized (m_DrawMatrix)
		{
			m_DrawMatrix.set(m_BaseMatrix);
			if(!m_DrawMatrix.postConcat(m_SuppMatrix))
				return null;
		}
		
		return m_DrawMatrix;	
	}

	/**
	 * Keeps the content placed within the view. On an axis where the content is smaller than the
	 * view it is aligned by scale type, centred by default. Where it is larger, any gap at an edge
	 * is removed. Example: view height 600, content height 400 and top 50 give deltaY 50, which
	 * moves the top to 100. The horizontal pass also updates m_nScrollEdge, and it returns false
	 * only when no matrix is available.
	 */
	private boolean checkMatrixBounds()
	{
		final Matrix imageViewMatrix = getDrawMatrix();
		if(imageViewMatrix != null)
		{
			final RectF rect = getDisplayRect(imageViewMatrix);
			
			final float height = rect.height(), width = rect.width();
			
			float deltaX = 0, deltaY = 0;
			
			final int viewHeight = VideoParameter.g_nWBDisplayHeight;
			
			// Bounds use the full display size, not the 10 dp-reduced size updateBaseMatrix fits
			// against.
			if (height <= viewHeight)
			{
				switch (m_ScaleType)
				{
					case FIT_START:
						deltaY = -rect.top;
						break;
						
					case FIT_END:
						deltaY = viewHeight - height - rect.top;
						break;
						
					default:
						deltaY = (viewHeight - height) / 2 - rect.top;
						break;
				}
			}
			else if (rect.top > 0)
			{
				deltaY = -rect.top;
			}
			else if (rect.bottom < viewHeight)
			{
				deltaY = viewHeight - rect.bottom;
			}
			
			final int viewWidth = VideoParameter.g_nWBDisplayWidth;
			
			if (width <= viewWidth)
			{
				switch (m_ScaleType)
				{
					case FIT_START:
						deltaX = -rect.left;
						break;
						
					case FIT_END:
						deltaX = viewWidth - width - rect.left;
						break;
						
					default:
						deltaX = (viewWidth - width) / 2 - rect.left;
						break;
				}
				
				m_nScrollEdge = EDGE_BOTH;
			}
			else if (rect.left > 0)
			{
				m_nScrollEdge = EDGE_LEFT;
				deltaX = -rect.left;
			}
			else if (rect.right < viewWidth)
			{
				deltaX = viewWidth - rect.right;
				m_nScrollEdge = EDGE_RIGHT;
			}
			else
			{
				m_nScrollEdge = EDGE_NONE;
			}
			
			// Finally actually translate the matrix
			if (deltaX != 0 || deltaY != 0)
			{
				synchronized (m_SuppMatrix)
				{
					m_SuppMatrix.postTranslate(deltaX, deltaY);
				}
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Rebuilds the fit-to-view matrix and, through resetMatrix, sets the user zoom to
	 * g_fPrevZoomRatio.
	 */
	public void Update(float ForceScale)
	{
		updateBaseMatrix(ForceScale);
	}
	
	/**
	 * Pans by the given offset, then clamps and redraws.
	 */
	public void PostTranslate(float xPos, float yPos)
	{
		synchronized (m_SuppMatrix)
		{
			m_SuppMatrix.postTranslate(xPos, yPos);
		}
		checkAndDisplayMatrix();
	}
	
	/**
	 * Rotates the shared page image, takes its new size and recreates the drawing bitmap through
	 * WBGlobal.InitDrawBitmap. The base matrix is not rebuilt here, only checked against the
	 * bounds.
	 */
	public void SetRotate(float Degrees, boolean PostUpdate)
	{
		
		WBGlobal.g_ImageBitmap = Utility.imgRotate(WBGlobal.g_ImageBitmap, (int)Degrees);
		WBGlobal.g_nJpegWidth = WBGlobal.g_ImageBitmap.getWidth();
		WBGlobal.g_nJpegHeight = WBGlobal.g_ImageBitmap.getHeight();
		WBGlobal.InitDrawBitmap();
		checkAndDisplayMatrix();
	}
	
	/**
	 * The user zoom alone, without the base fit. It is the length of the matrix's x-axis vector,
	 * hypot(MSCALE_X, MSKEW_Y), which stays correct if rotation is present. Example: a pure scale
	 * of 2 gives sqrt(4 + 0) = 2.
	 */
	public float GetScale()
	{
		return (float) Math.sqrt((float) Math.pow(getValue(m_SuppMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getValue(m_SuppMatrix, Matrix.MSKEW_Y), 2));
	}
	
	/**
	 * Ignores, without animating, any target outside the minimum and maximum ratios. The
	 * non-animated path replaces the whole user matrix, which drops any pan, before clamping.
	 */
	public void SetScale(float nScale, float nFx, float nFy, boolean bAnimate)
	{
		// Check to see if the scale is within bounds
		if(nScale < WBGlobal.g_fMinZoomRatio || nScale > WBGlobal.g_fMaxZoomRatio)
			return;
		
		if(bAnimate)
		{
			// Animate the scale
			post(new AnimatedZoomRunnable(this, GetScale(), nScale, nFx, nFy));
		}
		else
		{
			m_SuppMatrix.setScale(nScale, nScale, nFx, nFy);
			checkAndDisplayMatrix();
		}
	}
	
	/**
	 * The combined on-screen scale, base times user zoom, which maps image units to screen pixels.
	 * It differs from GetScale by the base fit factor.
	 */
	public float GetDispScale()
	{
		return GetValue(Matrix.MSCALE_X);
	}
	
	/**
	 * Reads one entry of the combined matrix. It returns 0 when no matrix is available.
	 */
	public float GetValue(int whichValue)
	{
		float ret = 0f;
		
		Matrix m = getDrawMatrix();
		if(m != null)
		{
			m.getValues(m_MatrixValues);
			ret = m_MatrixValues[whichValue];
		}
		
		return ret;
	}
	
	/**
	 * Converts an image-space length to screen pixels without adding the display offset.
	 */
	public float GetScalePosX(int nPos)
	{
		return (float)(nPos * GetValue(Matrix.MSCALE_X));
	}
	
	public float GetScalePosY(int nPos)
	{
		return (float)(nPos * GetValue(Matrix.MSCALE_Y));
	}
	
	/**
	 * The page's screen rectangle, held in the shared m_DisplayRect, or null when no matrix is
	 * available.
	 */
	public RectF GetDisplayRect()
	{
		RectF ret = null;
		
		Matrix m = getDrawMatrix();
		if(m != null)
		{
			ret = getDisplayRect(m);
		}
		
		return ret;
	}
	
	/**
	 * Helper method that maps the supplied Matrix to the current Drawable
	 * 
	 * @param matrix - Matrix to map Drawable against
	 * @return RectF - Displayed Rectangle
	 */
	private RectF getDisplayRect(Matrix matrix)
	{
		m_DisplayRect.set(0, 0, WBGlobal.g_nJpegWidth, WBGlobal.g_nJpegHeight);
		matrix.mapRect(m_DisplayRect);
		
		return m_DisplayRect;
	}
	
	/**
	 * Reads an entry of any matrix through the shared scratch array, without locking the matrix.
	 */
	private float getValue(Matrix matrix, int whichValue)
	{
		matrix.getValues(m_MatrixValues);
		return m_MatrixValues[whichValue];
	}
}
