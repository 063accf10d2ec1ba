/*
 * Reports taps on this layout to a listener without consuming touches, since every event still
 * goes through the normal dispatch. A press counts as a tap when the finger lifts within 10 px of
 * where it went down on both axes, and taps less than 500 ms after the last reported one are
 * dropped.
 */
package com.ixnezo.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ReaderControllContentView extends RelativeLayout {

	OnPosClickListener listener;

	/**
	 * 上次点击时间，用于过滤多次点击的问题
	 */
	private long last_Click_Time = 0;

	private float mLast_X, mLast_Y;

	private boolean hasMove;

	public ReaderControllContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ReaderControllContentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReaderControllContentView(Context context) {
		this(context, null, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLast_X = ev.getX();
				mLast_Y = ev.getY();
				hasMove = false;
				break;
			case MotionEvent.ACTION_UP:
				float deltX = Math.abs(ev.getX() - mLast_X);
				float deltY = Math.abs(ev.getY() - mLast_Y);
				// Example: down at (100, 100) and up at (108, 95) gives deltas 8 and 5, so it is a
				// tap.
				hasMove = deltX > 10 || deltY > 10;
				// handle the click event.
				if (System.currentTimeMillis() - last_Click_Time > 500 && !hasMove && listener != null) {
					// The timestamp updates only when a tap is reported, so ignored presses do not
					// extend the 500 ms window.
					last_Click_Time = System.currentTimeMillis();
					listener.onClick(this, ev.getX(), ev.getY());
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnPosClickListener {
		public void onClick(View view, float x, float y);
	}

	public void setOnPosClickListner(OnPosClickListener listener) {
		this.listener = listener;
	}
}
