/*
 * Feeds touch events to a detector, asks whether pinching, sets its listener.
 */
package com.selvevo.VideoOffice.Common.UI;

import android.view.MotionEvent;

public interface GestureDetectorEx {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListenerEx listener);
}
