/*
 * Shows a picture scaled to fit the screen area and lets the user drag and resize a rectangular
 * selection on it, then cuts that selection out. setBitmap must run first: through initBitmap it
 * scales the picture, records where it sits (iconLeft to iconBottom) and creates lightRect, the
 * selection, centred on it. onTouchEvent decides on ACTION_DOWN whether a gesture moves the box or
 * drags its edges. Each ACTION_MOVE passes the step since the last event to moveLightRect or
 * resetLightRect, which keep the box inside the picture. onDraw dims everything outside the box,
 * outlines it and draws four handles, and getBitmap crops the scaled picture to the box.
 */
package com.ixnezo.project.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixnezo.util.DimenUtils;
import com.brinodex.meirong.R;

@SuppressLint("ClickableViewAccessibility")
public class ImageTailor extends View {

	/**
	 * Strip of screen height, 50dp, subtracted from the display height so the picture area leaves
	 * room below it.
	 */
	private int DEFULT_BOTTOM_HEIGHT;

	/**
	 * 选框的颜色
	 */
	private static int DEFULT_COLOR_LINE;

	private enum Point {
		LEFTTOP, LEFTBOTTOM, RIGHTTOP, RIGHTBOTTOM;
	}

	/**
	 * Set together with isMove on every ACTION_DOWN; at most one is true, and neither is when the
	 * press lands clear outside the box.
	 */
	private boolean isScale = true;

	private boolean isMove;

	/**
	 * Position of the previous touch event; each ACTION_MOVE handles only the step since then and
	 * then overwrites these.
	 */
	private float startX, startY;
	/**
	 * 调整点和选框边框的偏移量
	 */
	private static final int OFFSET = 18;

	private Paint p_circle;

	private Paint p_noLight, p_line;

	/**
	 * Handle images for the left/right edges and the top/bottom edges; both are centred using
	 * point_Width, the horizontal image's width.
	 */
	private Bitmap pointHorizontal, pointVertical;

	/**
	 * The picture already scaled to bmWidth x bmHeight; getBitmap crops from this, so crops come
	 * out at display scale, not at the size passed to setBitmap.
	 */
	private Bitmap mBitmap;

	private int point_Width;

	/**
	 * Screen size in pixels minus the bottom strip, taken from the display rather than from the
	 * view's measured size.
	 */
	private int height_View, width_View;
	/**
	 * 当前拖动的调整点
	 */
	private Point point;

	private Paint p_picture;

	/**
	 * Selection box in view coordinates; it is created in setBitmap, so touch handling and
	 * getBitmap expect setBitmap to have run.
	 */
	private Rect lightRect;

	/**
	 * Smallest side length, 50dp: a resize step that would make a side this short or shorter is
	 * dropped for that side.
	 */
	private int MIN_OFFSET;

	/**
	 * Side of the initial square box: half the picture's shorter displayed side.
	 */
	private int lightLen;

	private float lightLeft, lightTop;

	/**
	 * Edges of the displayed picture in view coordinates; the box is clamped to these.
	 */
	private float iconLeft, iconTop, iconRight, iconBottom;

	private int bmWidth, bmHeight;

	public ImageTailor(Context context, AttributeSet attrs) {
		super(context, attrs);
		MIN_OFFSET = DimenUtils.dip2px(getContext(), 50);
		DEFULT_BOTTOM_HEIGHT = DimenUtils.dip2px(getContext(), 50);
		/**
		 * 不选择区域的paint
		 */
		p_noLight = new Paint();
		// Alpha 50 of 255 on the default black colour gives the translucent shade laid over the
		// unselected parts.
		p_noLight.setAlpha(50);
		/**
		 * 选择框线条的paint
		 */
		p_line = new Paint();
		p_line.setColor(DEFULT_COLOR_LINE);
		p_line.setStyle(Paint.Style.STROKE);
		/**
		 * 触控点的paint
		 */
		p_circle = new Paint();
		pointHorizontal = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.c111162_btn_left);
		pointVertical = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.c111162_btn_up);
		point_Width = pointHorizontal.getWidth();

		p_picture = new Paint();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		width_View = dm.widthPixels;
		height_View = dm.heightPixels - DEFULT_BOTTOM_HEIGHT;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = initBitmap(bitmap);
		// Built after initBitmap because that call sets lightLeft, lightTop and lightLen.
		lightRect = new Rect((int) lightLeft, (int) lightTop, (int) lightLeft + lightLen, (int) lightTop + lightLen);
		invalidate();
	}

	/**
	 * 初始化要显示的bitmap
	 */
	private Bitmap initBitmap(Bitmap bitmap) {
		int width_Img = bitmap.getWidth();
		int height_Img = bitmap.getHeight();
		// 控制显示图片大小和宽高
		if (((float) width_Img / height_Img) >= ((float) width_View / height_View)) {
			bmWidth = width_View;
			bmHeight = bmWidth * height_Img / width_Img;
			iconLeft = 0;
			iconTop = (height_View - bmHeight) / 2;
			iconRight = width_View;
			iconBottom = (bmHeight + height_View) / 2;
			lightLen = bmHeight / 2;
		} else {
			bmHeight = height_View;
			bmWidth = bmHeight * width_Img / height_Img;
			iconLeft = (width_View - bmWidth) / 2;
			iconTop = 0;
			iconRight = (width_View + bmWidth) / 2;
			iconBottom = height_View;
			lightLen = bmWidth / 2;
		}
		// Integer division centres the box; with the numbers above lightLeft=540-135=405 and
		// lightTop=900-135=765.
		lightLeft = (width_View / 2) - (lightLen / 2);
		lightTop = (height_View / 2) - (lightLen / 2);

		// Width and height already keep the picture's ratio, so scaling each axis separately does
		// not distort it.
		return scale(bitmap, bmWidth, bmHeight, true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			// Drawing order matters: picture first, then dimming and outline, then handles on top.
			canvas.drawBitmap(mBitmap, iconLeft, iconTop, p_picture);
			drawRect(canvas);
			drawCircle(canvas);

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				startX = x;
				startY = y;
				/**
				 * 判断按下的点位移动还是缩放
				 */
				if (x > lightRect.left + OFFSET && x < lightRect.right - OFFSET && y > lightRect.top + OFFSET
						&& y < lightRect.bottom - OFFSET) {
					isMove = true;
					isScale = false;
				} else if (x < lightRect.left - OFFSET || y < lightRect.top - OFFSET
						|| x > lightRect.right + OFFSET || y > lightRect.bottom + OFFSET) {
					isMove = false;
					isScale = false;
				} else {
					isMove = false;
					isScale = true;
					point = getScalePoint(startX, startY);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isMove) {
					float dx = x - startX;
					float dy = y - startY;
					moveLightRect(dx, dy);
					startX = x;
					startY = y;
				}
				if (isScale) {
					float dx = x - startX;
					float dy = y - startY;
					resetLightRect(dx, dy);
					startX = x;
					startY = y;
				}
				break;
		}
		// Redraws after every event and returns true so the view keeps receiving the rest of the
		// gesture; ACTION_UP changes nothing, and the flags stay as they are until the next press.
		invalidate();
		return true;
	}

	/**
	 * 依据判断按下点位为缩放做准备
	 */
	private Point getScalePoint(float startX1, float startY1) {
		// Splits the border band into four parts, each half of one edge plus the adjoining half of
		// the next, and returns the corner that stays fixed while the two edges near the press
		// move. Example: a press on the left edge above its middle, or on the top edge left of its
		// middle, gives RIGHTBOTTOM. Returns null if no part matches, and then resetLightRect only
		// clamps.
		Point point2 = null;
		if (((startX1 <= (lightRect.left + OFFSET) && startX1 >= (lightRect.left - OFFSET)) && ((startY1 <= (lightRect.top + (lightRect.bottom - lightRect.top) / 2 + OFFSET) && startY1 >= (lightRect.top - OFFSET))))
				|| ((startX1 >= (lightRect.left - OFFSET) && startX1 <= (lightRect.left + (lightRect.right - lightRect.left) / 2 + OFFSET)) && (startY1 <= lightRect.top + OFFSET && startY1 >= (lightRect.top - OFFSET)))) {
			point2 = Point.RIGHTBOTTOM;
		} else if (((startX1 <= (lightRect.right + OFFSET) && startX1 >= (lightRect.right - OFFSET)) && ((startY1 <= (lightRect.bottom + OFFSET) && startY1 >= (lightRect.top + (lightRect.bottom - lightRect.top) / 2 - OFFSET))))
				|| ((startX1 >= (lightRect.left + (lightRect.right - lightRect.left) / 2 - OFFSET)
				&& startX1 <= (lightRect.right + OFFSET) && (startY1 <= (lightRect.bottom + OFFSET) && startY1 >= (lightRect.bottom - OFFSET))))) {
			point2 = Point.LEFTTOP;
		} else if (((startX1 <= (lightRect.left + OFFSET) && startX1 >= (lightRect.left - OFFSET)) && ((startY1 <= (lightRect.bottom + OFFSET) && startY1 >= (lightRect.top + (lightRect.bottom - lightRect.top) / 2 - OFFSET))))
				|| ((startX1 >= (lightRect.left - OFFSET) && startX1 <= (lightRect.left + (lightRect.right - lightRect.left) / 2 + OFFSET)) && ((startY1 <= (lightRect.bottom + OFFSET) && startY1 >= (lightRect.bottom - OFFSET))))) {
			point2 = Point.RIGHTTOP;
		} else if (((startX1 <= (lightRect.right + OFFSET) && startX1 >= (lightRect.left + (lightRect.right - lightRect.left) / 2 - OFFSET)) && ((startY1 <= (lightRect.top + OFFSET) && startY1 >= (lightRect.top - OFFSET))))
				|| ((startX1 >= (lightRect.right - OFFSET) && startX1 <= (lightRect.right + OFFSET) && ((startY1 <= (lightRect.top + (lightRect.bottom - lightRect.top) / 2 + OFFSET) && startY1 >= (lightRect.top - OFFSET))))))
			point2 = Point.LEFTBOTTOM;
		return point2;
	}

	/**
	 * 缩放时重置区域
	 */
	private void resetLightRect(float dx, float dy) {
		// Saved edges let a step that breaks the minimum size be undone for that side alone.
		int templeft = lightRect.left;
		int temptop = lightRect.top;
		int tempright = lightRect.right;
		int tempbottom = lightRect.bottom;

		if (point == Point.RIGHTBOTTOM) {
			// The right and bottom edges stay put while the left and top edges follow the finger.
			lightRect.left = (int) (lightRect.left + dx);
			lightRect.top = (int) (lightRect.top + dy);

			// Example: width 200, MIN_OFFSET 150 px, dx=60 gives width 140 <= 150, so left returns
			// to its old value while top may still move.
			if ((lightRect.right - lightRect.left) <= MIN_OFFSET) {
				lightRect.left = templeft;
			}
			if ((lightRect.bottom - lightRect.top) <= MIN_OFFSET) {
				lightRect.top = temptop;
			}
		}
		if (point == Point.LEFTTOP) {
			lightRect.right = (int) (lightRect.right + dx);
			lightRect.bottom = (int) (lightRect.bottom + dy);

			if ((lightRect.right - lightRect.left) <= MIN_OFFSET) {
				lightRect.right = tempright;
			}
			if ((lightRect.bottom - lightRect.top) <= MIN_OFFSET) {
				lightRect.bottom = tempbottom;
			}
		}
		if (point == Point.RIGHTTOP) {
			lightRect.left = (int) (lightRect.left + dx);
			lightRect.bottom = (int) (lightRect.bottom + dy);

			if ((lightRect.right - lightRect.left) <= MIN_OFFSET) {
				lightRect.left = templeft;
			}
			if ((lightRect.bottom - lightRect.top) <= MIN_OFFSET) {
				lightRect.bottom = tempbottom;
			}
		}
		if (point == Point.LEFTBOTTOM) {
			lightRect.right = (int) (lightRect.right + dx);
			lightRect.top = (int) (lightRect.top + dy);

			if ((lightRect.right - lightRect.left) <= MIN_OFFSET) {
				lightRect.right = tempright;
			}
			if ((lightRect.bottom - lightRect.top) <= MIN_OFFSET) {
				lightRect.top = temptop;
			}
		}
		// Final clamp to the picture; casting the float bounds truncates them.
		lightRect.left = (int) (lightRect.left < iconLeft ? iconLeft : lightRect.left);
		lightRect.top = (int) (lightRect.top < iconTop ? iconTop : lightRect.top);
		lightRect.right = (int) (lightRect.right > iconRight ? iconRight : lightRect.right);
		lightRect.bottom = (int) (lightRect.bottom > iconBottom ? iconBottom : lightRect.bottom);
	}

	/**
	 * 移动框框
	 */
	private void moveLightRect(float dx, float dy) {
		// Box position if the whole step were applied, used only to test against the picture's
		// edges.
		float tmpLeft = (lightRect.left + dx);
		float tmptop = (lightRect.top + dy);
		float tmpright = (lightRect.right + dx);
		float tmpbottom = (lightRect.bottom + dy);
		// A box that would cross the image bounds is placed against the bound instead of following
		// the drag.
		if (tmpLeft <= iconLeft && tmptop <= iconTop) {
			// Both left and top would cross, so the box snaps to the picture's top-left corner.
			lightRect.offsetTo((int) iconLeft, (int) iconTop);
		} else if (tmpright >= iconRight && tmpbottom >= iconBottom) {
			// Both right and bottom would cross, so the box snaps to the bottom-right corner.
			lightRect.offsetTo((int) iconRight - lightRect.width(), (int) iconBottom - lightRect.height());
		} else {
			if (tmpLeft <= iconLeft) {
				// Only the left would cross: the left edge is pinned and dy alone applies, unless
				// the bottom would cross too, which puts the box in the bottom-left corner.
				lightRect.offsetTo((int) iconLeft, lightRect.top);
				if (tmpbottom >= iconBottom) {
					lightRect.offsetTo(lightRect.left, (int) iconBottom - lightRect.height());
				} else {
					lightRect.top = (int) (lightRect.top + dy);
					lightRect.bottom = (int) (lightRect.bottom + dy);
				}
			} else if (tmptop <= iconTop) {
				// Top crossing: pinned to the top, and dx applies unless the right edge would
				// cross too.
				lightRect.offsetTo(lightRect.left, (int) iconTop);
				if (tmpright >= iconRight) {
					lightRect.offsetTo((int) iconRight - lightRect.width(), lightRect.top);
				} else {
					lightRect.left = (int) (lightRect.left + dx);
					lightRect.right = (int) (lightRect.right + dx);
				}
			} else if (tmpright >= iconRight) {
				// Right crossing combined with top or bottom crossing was handled above, so dy can
				// be applied freely here.
				lightRect.offsetTo((int) iconRight - lightRect.width(), lightRect.top);
				lightRect.top = (int) (lightRect.top + dy);
				lightRect.bottom = (int) (lightRect.bottom + dy);
			} else if (tmpbottom >= iconBottom) {
				// Bottom crossing alone: pinned to the bottom while dx applies.
				lightRect.offsetTo(lightRect.left, (int) iconBottom - lightRect.height());
				lightRect.left = (int) (lightRect.left + dx);
				lightRect.right = (int) (lightRect.right + dx);
			} else {
				// No edge would cross, so the box follows the full step.
				lightRect.left = (int) (lightRect.left + dx);
				lightRect.right = (int) (lightRect.right + dx);
				lightRect.bottom = (int) (lightRect.bottom + dy);
				lightRect.top = (int) (lightRect.top + dy);
			}
		}
	}

	/**
	 * 画选择框的线和区域
	 */
	private void drawRect(Canvas canvas) {

		// Four dimming strips: a full-width band above the box, a left band from box top to
		// picture bottom, a band below from box left to picture right, and a right band beside the
		// box; together they cover the picture outside the box exactly once.
		canvas.drawRect(iconLeft, iconTop, iconLeft + bmWidth,
				lightRect.top, p_noLight);
		canvas.drawRect(iconLeft, lightRect.top, lightRect.left,
				iconTop + bmHeight, p_noLight);
		canvas.drawRect(lightRect.left, lightRect.bottom,
				iconLeft + bmWidth, iconTop + bmHeight, p_noLight);
		canvas.drawRect(lightRect.right, lightRect.top,
				iconLeft + bmWidth, lightRect.bottom, p_noLight);

		canvas.drawRect(lightRect, p_line);
	}

	private void drawCircle(Canvas canvas) {
		// Handles are centred on the midpoints of the left, top, right and bottom edges.
		canvas.drawBitmap(pointHorizontal, lightRect.left - point_Width / 2, lightRect.top + (lightRect.bottom - lightRect.top) / 2 - point_Width / 2, p_circle);
		canvas.drawBitmap(pointVertical, lightRect.left + (lightRect.right - lightRect.left) / 2 - point_Width / 2, lightRect.top - point_Width / 2, p_circle);
		canvas.drawBitmap(pointHorizontal, lightRect.right - point_Width / 2, lightRect.top + (lightRect.bottom - lightRect.top) / 2 - point_Width / 2, p_circle);
		canvas.drawBitmap(pointVertical, lightRect.left + (lightRect.right - lightRect.left) / 2 - point_Width / 2, lightRect.bottom - point_Width / 2, p_circle);
	}

	/**
	 * 获取裁剪后的截图
	 */
	public Bitmap getBitmap() {
		// Offsets are relative to the scaled picture, whose top-left corner sits at (iconLeft,
		// iconTop).
		int x = (int) (lightRect.left - iconLeft);
		int y = (int) (lightRect.top - iconTop);
		int w = (lightRect.right - lightRect.left);
		int h = (lightRect.bottom - lightRect.top);
		Bitmap bitmap = Bitmap.createBitmap(mBitmap, x, y, w, h);
		return bitmap;
	}

	/**
	 * Scales the whole bitmap by passing a source rectangle that covers all of it.
	 */
	public static Bitmap scale(Bitmap srcBitmap, int width, int height, boolean IgnoreAspectRatio) {
		Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
		return scale(srcBitmap, srcRect, width, height, IgnoreAspectRatio);
	}

	/**
	 * 缩放图片
	 *
	 * @param srcBitmap source bitmap源位图
	 * @param width     The width of the resized bitmap.缩放的宽度
	 * @param height    The height of the resized bitmap.缩放的高度
	 *
	 * @return The resized/scaled bitmap缩放完图片
	 */
	public static Bitmap scale(Bitmap srcBitmap, Rect srcRect, int width, int height, boolean IgnoreAspectRatio) {
		// IgnoreAspectRatio stretches each axis to its target; otherwise the smaller factor is
		// used for both. Example: 400x200 to 100x100 gives 0.25 and 0.5, so the kept ratio uses
		// 0.25 and yields 100x50.
		float hFactor = (float) width / srcBitmap.getWidth();
		float vFactor = (float) height / srcBitmap.getHeight();
		Matrix matrix = new Matrix();

		// Determine the scale based on the supplied scaling settings.
		if (IgnoreAspectRatio) {
			matrix.postScale(hFactor, vFactor);
		} else {
			float factor = Math.min(vFactor, hFactor);
			matrix.postScale(factor, factor);
		}

		// Create a resized version of the bitmap.
		Bitmap resizeBmp = Bitmap.createBitmap(srcBitmap, srcRect.left, srcRect.top, srcRect.width(), srcRect
				.height(), matrix, true);
		return resizeBmp;
	}

}
