package com.stone.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages, one above the other (its first two children). Dragging up when the first
 * page's content is at its end pulls the second page in; dragging down when the second page's
 * content is at its start goes back. A drag past a sixth of the height turns the page, a shorter
 * one springs back. The listener hears each turn: onDragNext on reaching the second page,
 * onDragPre on returning to the first.
 */
public class DragLayout extends ViewGroup {

    public interface ShowNextPageNotifier {
        void onDragPre();

        void onDragNext();
    }

    /** true while the first page is shown */
    public boolean isFirst = true;
    private View frameView1, frameView2;
    private ShowNextPageNotifier nextPageListener;
    private final Scroller scroller;
    private final int touchSlop;
    private float lastY;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView1 = getChildAt(0);
        frameView2 = getChildAt(1);
    }

    public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
        this.nextPageListener = nextPageListener;
    }

    /** Goes back to the first page. */
    public void returnTop() {
        turnTo(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        if (scroller.isFinished()) {
            scrollTo(0, isFirst ? 0 : height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - lastY;
            if (Math.abs(dy) > touchSlop && scroller.isFinished()
                    && ((isFirst && dy < 0 && !canScroll(frameView1, 1))
                            || (!isFirst && dy > 0 && !canScroll(frameView2, -1)))) {
                lastY = ev.getY();
                return true;
            }
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            int y = getScrollY() - (int) (ev.getY() - lastY);
            scrollTo(0, Math.max(0, Math.min(y, getHeight())));
            lastY = ev.getY();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int moved = isFirst ? getScrollY() : getHeight() - getScrollY();
            boolean turn = moved > getHeight() / 6;
            turnTo(turn ? !isFirst : isFirst);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Scrolls to the first or second page and tells the listener when the page changes. */
    private void turnTo(boolean first) {
        int target = first ? 0 : getHeight();
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        invalidate();
        if (first != isFirst) {
            isFirst = first;
            if (nextPageListener != null) {
                if (first) {
                    nextPageListener.onDragPre();
                } else {
                    nextPageListener.onDragNext();
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /** Whether v or a view inside it can still scroll in the direction (1 down, -1 up). */
    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
