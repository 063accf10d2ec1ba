package com.ralvodex.apps.ui.view;

import android.content.Context;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll offsets to a listener.
 */
public class ScrollListenerScrollView extends ScrollView {

    private OnScrollListener onScrollListener;

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
