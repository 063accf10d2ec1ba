/*
 * Feeds every touch event to a ScaleGestureDetector for pinches and, alongside, follows the mean
 * point of the pointers down to report drags and flings to the single listener. A drag begins once
 * the mean point has moved the touch slop away from its anchor; from then on each move reports its
 * delta and moves the anchor. On the final up, a drag whose velocity reaches the minimum fling
 * velocity is also reported as a fling.
 */
package com.selvevo.VideoOffice.Common.UI;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Pinch through ScaleGestureDetector; drags past the touch slop and flings above the minimum
 * velocity, measured on the mean position of the pointers that are down.
 */
public class DefaultScaleDragGestureDetector implements GestureDetectorEx {
	private final ScaleGestureDetector m_ScaleDetector;
	private final float m_fTouchSlop;
	private final float m_fMinVelocity;
	private OnGestureListenerEx m_Listener = null;
	private VelocityTracker m_VelocityTracker = null;
	private boolean m_bDragging = false;
	private float m_fLastX, m_fLastY;

	public DefaultScaleDragGestureDetector(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		m_fTouchSlop = config.getScaledTouchSlop();
		m_fMinVelocity = config.getScaledMinimumFlingVelocity();
		m_ScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				if(m_Listener != null) m_Listener.onScaleBegin();
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float f = detector.getScaleFactor();
				// A NaN or infinite factor is not passed on; returning false makes
				// ScaleGestureDetector keep accumulating, so the next factor is measured from the
				// last accepted span.
				if(Float.isNaN(f) || Float.isInfinite(f)) return false;
				if(m_Listener != null) m_Listener.onScale(f, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if(m_Listener != null) m_Listener.onScaleEnd();
			}
		});
	}

	public void setOnGestureListener(OnGestureListenerEx listener) {
		m_Listener = listener;
	}

	public boolean isScaling() {
		return m_ScaleDetector.isInProgress();
	}

	public boolean onTouchEvent(MotionEvent ev) {
		m_ScaleDetector.onTouchEvent(ev);

		// Mean position of the pointers still down (a lifting pointer is left out).
		int nSkip = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for(int i = 0; i < ev.getPointerCount(); i++) {
			if(i == nSkip) continue;
			x += ev.getX(i);
			y += ev.getY(i);
			n++;
		}
		// Example: pointers at (0,0) and (100,40) give (50,20); while the second lifts it is
		// skipped and the mean is (0,0).
		if(n > 0) { x /= n; y /= n; }

		switch(ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				m_VelocityTracker = VelocityTracker.obtain();
				m_VelocityTracker.addMovement(ev);
				m_bDragging = false;
				m_fLastX = x; m_fLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// Re-anchoring when a finger joins or leaves keeps the jump of the mean point from
				// being reported as a drag.
				m_fLastX = x; m_fLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - m_fLastX, dy = y - m_fLastY;
				// Example: a move of dx=3, dy=4 is 5 px; with a slop of 8 no drag starts and the
				// anchor stays, so small moves add up until the slop is crossed.
				if(!m_bDragging) m_bDragging = Math.sqrt(dx * dx + dy * dy) >= m_fTouchSlop;
				if(m_bDragging) {
					if(m_Listener != null) m_Listener.onDrag(ev.getPointerCount(), dx, dy);
					m_fLastX = x; m_fLastY = y;
					if(m_VelocityTracker != null) m_VelocityTracker.addMovement(ev);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(m_bDragging && m_VelocityTracker != null) {
					m_VelocityTracker.addMovement(ev);
					m_VelocityTracker.computeCurrentVelocity(1000);
					float vx = m_VelocityTracker.getXVelocity(), vy = m_VelocityTracker.getYVelocity();
					// Velocity is in pixels per second from computeCurrentVelocity(1000); onFling
					// gets it with both signs flipped and the last anchor as start point.
					if(Math.max(Math.abs(vx), Math.abs(vy)) >= m_fMinVelocity && m_Listener != null)
						m_Listener.onFling(m_fLastX, m_fLastY, -vx, -vy);
				}
			// ACTION_UP has no break and falls through here, so the tracker is recycled and
			// dragging reset on both up and cancel.
			case MotionEvent.ACTION_CANCEL:
				if(m_VelocityTracker != null) {
					m_VelocityTracker.recycle();
					m_VelocityTracker = null;
				}
				m_bDragging = false;
				break;
		}
		// Every event is reported as consumed.
		return true;
	}
}
