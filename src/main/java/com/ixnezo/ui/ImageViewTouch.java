package com.ixnezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button view (used as the collect button).
 */
public class ImageViewTouch extends ImageView {

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
