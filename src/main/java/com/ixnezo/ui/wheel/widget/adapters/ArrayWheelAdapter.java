/*
 * Shows a list of AbsWheelBean items on a wheel, using each item's getStrText as its label.
 */
package com.ixnezo.ui.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Adapter class for wheel.
 */
public class ArrayWheelAdapter<T extends AbsWheelBean> extends AbstractWheelTextAdapter {

	// items
	private List<T> mData;

	public ArrayWheelAdapter(Context context, List<T> items) {
		super(context);
		mData = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An out-of-range index yields null instead of throwing.
		if (index >= 0 && index < mData.size()) {
			AbsWheelBean item = mData.get(index);
			return item.getStrText();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return mData.size();
	}

	@Override
	public AbsWheelBean getItem(int index) {
		// There is no range check here, so List.get decides what an out-of-range index does.
		return mData.get(index);
	}
}
