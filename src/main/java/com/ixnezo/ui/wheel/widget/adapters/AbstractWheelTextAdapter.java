package com.ixnezo.ui.wheel.widget.adapters;

import android.content.Context;

/**
 * Base of wheel adapters that show one text per item.
 */
public abstract class AbstractWheelTextAdapter {
	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract CharSequence getItemText(int index);

	public abstract int getItemsCount();

	public abstract AbsWheelBean getItem(int index);
}
