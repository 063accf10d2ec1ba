// Stand-in for StereoView (mr_immortalz.com.stereoview.custom.StereoView): a vertical ticker. It shows one
// child at a time, full size, and slides the next one up into place: every 3 s while auto-scrolling, or
// (when touch is on) under a vertical drag of a quarter of its height. The 3D turn is not drawn: with or
// without setCan3D the pages slide flat.
package mr_immortalz.com.stereoview.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Keeps one index, current, as the page at rest, and translates every other child one height down,
 * out of view. moveBy advances that index modulo the child count and animates place from a
 * one-page offset down to zero, so the old page leaves as the new one arrives. The tick runnable
 * reposts itself every INTERVAL, and reattaching restarts it when autoScroll was on.
 */
public class StereoView extends ViewGroup {
    private static final long INTERVAL = 3000, SLIDE = 400;

    private final int touchSlop;
    private boolean can3D = true, canTouch = true, autoScroll;
    private int current;
    private float downY;
    private ValueAnimator slide;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            moveBy(1);
            postDelayed(this, INTERVAL);
        }
    };

    public StereoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCan3D(boolean can3D) {
        this.can3D = can3D;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void startAutoScroll() {
        stopAutoScroll();
        autoScroll = true;
        postDelayed(tick, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) startAutoScroll();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        place(current, 0);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        current = 0;
    }

    /** Slides to the page `step` (1 or -1) away, wrapping around. */
    private void moveBy(final int step) {
        final int count = getChildCount();
        if (count < 2) return;
        if (slide != null) slide.end();
        final int from = current;
        current = (current + step + count) % count;
        slide = ValueAnimator.ofFloat(0f, 1f).setDuration(SLIDE);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                place(from, step * (1f - (Float) a.getAnimatedValue()));
            }
        });
        slide.start();
    }

    /** Lays the pages out for a slide: `shift` is how far (in pages) the current page still is from rest. */
    private void place(int from, float shift) {
        int h = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == current) {
                child.setTranslationY(shift * h);
            } else if (i == from && shift != 0) {
                child.setTranslationY((shift > 0 ? shift - 1 : shift + 1) * h);
            } else {
                child.setTranslationY(h == 0 ? 100000 : h);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) h = Math.max(h, getChildAt(i).getMeasuredHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, 0, r - l, b - t);
        if (slide == null || !slide.isRunning()) place(current, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canTouch) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canTouch) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
            float dy = ev.getY() - downY;
            if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dy) > getHeight() / 4f) {
                moveBy(dy < 0 ? 1 : -1);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
