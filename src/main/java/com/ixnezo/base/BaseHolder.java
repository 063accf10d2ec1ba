package com.ixnezo.base;

import android.view.View;

/**
 * Row holder of a BaseSimpleAdapter: bindViews runs once when the row is inflated, bindData on
 * every bind.
 */
public abstract class BaseHolder<T> {

	public abstract void bindViews(View parentView);

	public abstract void bindData(T item, int position);
}
