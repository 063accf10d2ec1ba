package com.ralvodex.apps.ui.view.swipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's pull-down refresh layout, with the colour call its users make.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorSchemeResources(int... colorResIds) {
        setColorScheme(colorResIds[0], colorResIds[1], colorResIds[2], colorResIds[3]);
    }
}
