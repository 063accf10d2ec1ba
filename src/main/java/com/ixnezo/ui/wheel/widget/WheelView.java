package com.ixnezo.ui.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel the OnWheel* listeners report on. The app's wheels are bigkoo's; nothing here uses
 * this one beyond its type.
 */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
