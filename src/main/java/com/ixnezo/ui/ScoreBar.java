/*
 * Draws a row of star bitmaps, with the first mCurCount of mMaxCount filled, and lets the user
 * change the count by touch unless the bar is in indicator mode. initParams supplies the counts,
 * star size, bitmaps and margin, then requests a layout. onMeasure sizes the view from those
 * values, and onDraw paints each star into its own slot. A touch turns its x position into a
 * count, and refreshView redraws only the stars whose state changed.
 */
package com.ixnezo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixnezo.R;

public class ScoreBar extends View {

    /**
     * Upper bound that initParams applies to both the current and the maximum count.
     */
    private static int MAX_SCORE = 5;

    private Bitmap mFillBmp;
    private Bitmap mEmptyBmp;
    private int mCurCount;
    private int mWidth;
    private int mSize;
    private int mMargin = 0;
    private int mLastCount = 0;
    private int mMaxCount;
    private float mPressDownX = 0;
    private int mUnitSize = 0;
    private boolean isIndicator = false;

    public ScoreBar(Context context) {
        super(context);
        init(context);
    }

    public ScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCurCount = 0;
        mEmptyBmp = BitmapFactory.decodeResource(getResources(), R.drawable.yst_star_gray);
        mFillBmp = BitmapFactory.decodeResource(getResources(), R.drawable.yst_star_yellow);
        // mSize is still 0 here, so it takes the fill bitmap's width. mMaxCount is also still 0,
        // so mCurCount stays 0 until initParams runs.
        mSize = mFillBmp.getWidth() < mSize ? mSize : mFillBmp.getWidth();
        mUnitSize = mSize + mMargin;
        mCurCount = mMaxCount;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is the star slots plus the gaps between them: size 40, margin 10 and 5 stars give
        // 40*5 + 4*10 = 240 pixels. Height is one star.
        mWidth = mSize * mMaxCount + (mMaxCount - 1) * mMargin;
        setMeasuredDimension(mWidth, mSize);
    }

    @SuppressLint({"DrawAllocation", "ClickableViewAccessibility"})
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mMaxCount; i++) {
            Rect rec = new Rect();
            rec.top = 0;
            // Star i starts at i*(size+margin); stars below mCurCount are filled.
            rec.left = i * mUnitSize;
            rec.right = i * mUnitSize + mSize;
            rec.bottom = mSize;

            Bitmap bmp = i < mCurCount ? mFillBmp : mEmptyBmp;
            // Each bitmap is scaled into its slot rectangle, so a source image of any size fills
            // mSize.
            canvas.drawBitmap(bmp, null, rec, null);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isIndicator) {
            switch (event.getAction()) {
                // DOWN and MOVE store the x position and then fall through into the UP/CANCEL
                // branch, so every event recomputes the count. UP and CANCEL reuse the last stored
                // x.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    mPressDownX = event.getX();
                    // Stops ancestor views from intercepting the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastCount = mCurCount;
                    // The count is the number of whole slots to the left of the touch: x 130 with
                    // a unit of 50 gives 2, and a touch inside the first star gives 0. The result
                    // is then clamped to the range 0 to mMaxCount.
                    mCurCount = (int) (mPressDownX / mUnitSize);
                    mCurCount = mCurCount > mMaxCount ? mMaxCount : mCurCount;
                    mCurCount = mCurCount < 0 ? 0 : mCurCount;
                    break;
            }
            Log.d("Mars", " mCurCount : " + mCurCount);
            refreshView();
        }
        // Always consumes the event, including in indicator mode where the count does not change.
        return true;
    }

    private void refreshView() {

        // Only the changed span is redrawn. Going from 1 to 4 stars with a unit of 50, the dirty
        // rect runs from x 50 to x 200.
        int minCount = Math.min(mLastCount, mCurCount);
        int subCount = Math.abs(mLastCount - mCurCount);
        if (subCount == 0) return;

        Rect dirtyRect = new Rect();
        dirtyRect.top = 0;
        dirtyRect.bottom = mSize;
        dirtyRect.left = minCount * mUnitSize;
        dirtyRect.right = (minCount + subCount) * mUnitSize;
        invalidate(dirtyRect);
    }

    public void initParams(String curCount, String maxCount, int size, boolean isIndicator, int startResourceFill, int startResourceEmpty, int center) {
        try {
            // Counts arrive as strings and are truncated, so "3.7" gives 3. A value that fails to
            // parse leaves the previous count in place.
            mCurCount = (int) Double.parseDouble(curCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mMaxCount = (int) Double.parseDouble(maxCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCurCount > MAX_SCORE) mCurCount = MAX_SCORE;
        if (mMaxCount > MAX_SCORE) mMaxCount = MAX_SCORE;
        mSize = size;
        this.isIndicator = isIndicator;
        mFillBmp = BitmapFactory.decodeResource(getResources(), startResourceFill);
        mEmptyBmp = BitmapFactory.decodeResource(getResources(), startResourceEmpty);
        mMargin = center;
        // A single star needs no gap, so the margin is set to 0.
        if (mMaxCount == 1) mMargin = 0;
        mUnitSize = mSize + mMargin;
        requestLayout();
    }

    public int getStarCount() {
        return mCurCount;
    }
}
