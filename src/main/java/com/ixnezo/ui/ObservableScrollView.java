package com.ixnezo.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.stone.verticalslide.CustScrollView;

/**
 * ScrollView with a scroll callback; the same view as CustScrollView.
 */
public class ObservableScrollView extends CustScrollView {

	public interface ScrollListener extends com.stone.verticalslide.ScrollListener {
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
