package com.peltaria.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * StickyNavLayout whose scrolling content is a list (id_stickynavlayout_innerscrollview) rather
 * than a pager; the same layout serves both.
 */
public class StickyNavListLayout extends StickyNavLayout {

	public StickyNavListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
