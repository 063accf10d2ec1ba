package com.ralvodex.apps.ui.view;

import android.content.Context;

import com.stone.verticalslide.CustScrollView;
import com.stone.verticalslide.ScrollListener;

/**
 * ScrollView that reports its scroll offsets to a listener; the same view as CustScrollView.
 */
public class ScrollListenerScrollView extends CustScrollView {

    public ScrollListenerScrollView(Context context) {
        super(context, null);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        setScrollListener(onScrollListener);
    }

    public interface OnScrollListener extends ScrollListener {
    }
}
