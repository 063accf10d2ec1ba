/*
 * Serves the count, the items and position ids from the protected list, which subclasses fill and
 * change directly; creating and filling the swipe rows is left to subclasses.
 */
package com.ixnezo.project.adapter;

import android.content.Context;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe-row adapter over a List<T>; each row's SwipeLayout has the id swipeLayout.
 */
public abstract class BaseSimplerSwipeAdapter<T> extends BaseSwipeAdapter {
	protected Context context;
	protected List<T> list = new ArrayList<T>();

	public BaseSimplerSwipeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// The same id is used for every position, so every row layout needs a SwipeLayout with
		// this id.
		return com.ixnezo.R.id.swipeLayout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
