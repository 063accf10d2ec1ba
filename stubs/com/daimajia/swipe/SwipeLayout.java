// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout): a FrameLayout whose top child
// (the surface) slides left under a horizontal drag to reveal the child below it (e.g. a delete button);
// on release it stays open when dragged past half of that child's width, else it closes.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private float downX, startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            startTranslation = getSurfaceView() == null ? 0 : getSurfaceView().getTranslationX();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            dragging = Math.abs(ev.getX() - downX) > touchSlop;
            break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) return false;
        float x = Math.max(-revealWidth(), Math.min(0, startTranslation + ev.getX() - downX));
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            getParent().requestDisallowInterceptTouchEvent(true);
            surface.setTranslationX(x);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            surface.animate().translationX(x < -revealWidth() / 2f ? -revealWidth() : 0).start();
            break;
        }
        return true;
    }
}
