package com.selvevo.VideoOffice.Common.UI;

/**
 * Drag, fling and pinch callbacks of a GestureDetectorEx. onDrag also tells how many pointers
 * are down, so a view can tell a one-finger stroke from a two-finger pan.
 */
public interface OnGestureListenerEx {
	void onDrag(int nPointersDown, float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScaleBegin();

	void onScale(float scaleFactor, float focusX, float focusY);

	void onScaleEnd();
}
