package com.peltaria.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.ixnezo.R;

/**
 * Vertical layout of a top view, a sticky indicator and a ViewPager (children with the ids
 * id_stickynavlayout_topview, _indicator and _viewpager). Dragging up first scrolls the top view
 * away (all but viewOffset pixels) until the indicator sticks at the top; dragging down brings it
 * back once the current page's id_stickynavlayout_innerscrollview is scrolled to its start. The
 * pager (or, with no pager, that inner view) is sized to fill the space under the stuck indicator.
 */
public class StickyNavLayout extends LinearLayout {

	public enum PanelState {
		/** some of the top view is shown */
		EXPANDED,
		/** the top view is scrolled away */
		COLLAPSED
	}

	public interface IOnScrollListener {
		/** y: the scroll, v: the scroll at which the indicator sticks */
		void scroll(int y, int v);
	}

	private View mTop, mNav, mContent;
	private ViewPager mViewPager;
	private int mTopViewHeight, mViewOffset;
	private IOnScrollListener mListener;
	private final OverScroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop, mMinimumVelocity, mMaximumVelocity;
	private float mLastY;
	private boolean mDragging;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTop = findViewById(R.id.id_stickynavlayout_topview);
		mNav = findViewById(R.id.id_stickynavlayout_indicator);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		mContent = mViewPager != null ? mViewPager : findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mContent != null) {
			int contentHeight = getMeasuredHeight() - mViewOffset - (mNav == null ? 0 : mNav.getMeasuredHeight());
			if (mContent.getLayoutParams().height != contentHeight) {
				mContent.getLayoutParams().height = contentHeight;
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		mTopViewHeight = mTop == null ? 0 : Math.max(0, mTop.getMeasuredHeight() - mViewOffset);
	}

	public PanelState getState() {
		return getScrollY() < mTopViewHeight ? PanelState.EXPANDED : PanelState.COLLAPSED;
	}

	public void setViewOffset(int offset) {
		mViewOffset = offset;
		requestLayout();
	}

	public void setIOnScrollListener(IOnScrollListener listener) {
		mListener = listener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPager.setOnPageChangeListener(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			mDragging = false;
			mScroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (Math.abs(dy) > mTouchSlop && ((dy < 0 && getState() == PanelState.EXPANDED)
					|| (dy > 0 && getScrollY() > 0 && !innerCanScrollUp()))) {
				mDragging = true;
				mLastY = ev.getY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (!mDragging && Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				scrollBy(0, (int) -dy);
				mLastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocityY = (int) mVelocityTracker.getYVelocity();
			if (mDragging && Math.abs(velocityY) > mMinimumVelocity) {
				mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mTopViewHeight);
				invalidate();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(y, mTopViewHeight));
		if (y != getScrollY()) {
			super.scrollTo(x, y);
			if (mListener != null) {
				mListener.scroll(y, mTopViewHeight);
			}
		}
	}

	/** Whether the shown page's inner scroll view can still scroll towards its start. */
	private boolean innerCanScrollUp() {
		View page = this;
		if (mViewPager != null) {
			for (int i = 0; i < mViewPager.getChildCount(); i++) {
				View child = mViewPager.getChildAt(i);
				if (child.getLeft() == mViewPager.getScrollX()) {
					page = child;
				}
			}
		}
		View inner = page.findViewById(R.id.id_stickynavlayout_innerscrollview);
		return inner != null && inner.canScrollVertically(-1);
	}
}
