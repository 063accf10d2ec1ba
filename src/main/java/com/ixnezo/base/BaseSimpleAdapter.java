package com.ixnezo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a List<T>. A new row inflates getLayoutResource(), gets a holder from
 * getHolder() that binds its views once and is kept in the row's tag; every bind calls bindData.
 */
public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> list = new ArrayList<T>();

	public BaseSimpleAdapter(Context context) {
		this.context = context;
	}

	protected abstract BaseHolder<T> getHolder();

	protected abstract int getLayoutResource();

	public List<T> getList() {
		return list;
	}

	/** Replaces the rows; null clears them. */
	public void setData(List<? extends T> data) {
		list.clear();
		addData(data);
	}

	/** Appends the rows; null adds nothing. */
	public void addData(List<? extends T> data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutResource(), parent, false);
			holder = getHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.bindData(getItem(position), position);
		return convertView;
	}
}
