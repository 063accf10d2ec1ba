/*
 * Passes each change of scroll position on to an optional listener, after ScrollView has handled
 * it: the new and old horizontal and vertical offsets.
 */
package com.stone.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to its ScrollListener.
 */
public class CustScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public CustScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, it acts as a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
