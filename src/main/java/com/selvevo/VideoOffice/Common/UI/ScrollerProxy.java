/*
 * Wraps one OverScroller, made only through getScroller, and passes each call to it unchanged. A
 * caller starts a fling, then on each frame calls computeScrollOffset and reads getCurrX and
 * getCurrY while it returns true; forceFinished stops the motion early.
 */
package com.selvevo.VideoOffice.Common.UI;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Fling scroller of the whiteboard, backed by OverScroller.
 */
public class ScrollerProxy {
	private final OverScroller m_Scroller;

	private ScrollerProxy(Context context) {
		m_Scroller = new OverScroller(context);
	}

	public static ScrollerProxy getScroller(Context context) {
		return new ScrollerProxy(context);
	}

	public boolean computeScrollOffset() {
		return m_Scroller.computeScrollOffset();
	}

	/**
	 * overX and overY set how far past the bounds the fling may travel.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
		m_Scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	public void forceFinished(boolean finished) {
		m_Scroller.forceFinished(finished);
	}

	public boolean isFinished() {
		return m_Scroller.isFinished();
	}

	public int getCurrX() {
		return m_Scroller.getCurrX();
	}

	public int getCurrY() {
		return m_Scroller.getCurrY();
	}
}
