/*
 * Pager adapter that keeps two parallel lists: the data items, and the fragments the subclass
 * builds from them through getFragmentItem, each fragment created once when its item is added.
 * Every mutator changes both lists at the same index, so getItem can return the prebuilt fragment
 * for a position. None of the mutators notify the pager, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.ralvodex.apps.ui.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {

    // one fragment per item, kept at the same index as mListItems
    private ArrayList<Fragment> mFragmentList;
	protected Context mContext;
    protected LayoutInflater mInflater;
    private LinkedList<T> mListItems;
    private int position;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mFragmentList = new ArrayList<Fragment>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListItems = new LinkedList<T>();
    }

	public void clear() {
        if (mListItems != null) {
            mListItems.clear();
            mFragmentList.clear();
        }

	}
    

	public void setData(final List<T> data) {
        if (data != null) {
            mListItems.addAll(data);
            for(int i=0; i<data.size(); i++){
                mFragmentList.add(getFragmentItem(data.get(i)));
            }
        }
	}


	public void setDataFirst(final List<T> data) {
        if (data != null) {
            mListItems.addAll(0, data);
            for(int i=0; i<data.size(); i++){
                // Inserting each fragment at index i keeps the new fragments in the same order as
                // data at the front; for example, adding [a,b] before [c] gives [fa,fb,fc].
                mFragmentList.add(i, getFragmentItem(data.get(i)));
            }
        }
	}

	public void setDataLast(final List<T> data) {
        if (data != null) {
            // getCount() equals the current size, so this appends, just like setData(List).
            mListItems.addAll(getCount(), data);
            for(int i=0; i<data.size(); i++){
                mFragmentList.add(getFragmentItem(data.get(i)));
            }
        }
	}


    public void setDataFirst(T data) {
        if (data != null) {
            mListItems.addFirst(data);
            mFragmentList.add(0,getFragmentItem(data));
        }
    }

	public void setDataLast(T data) {
        if (data != null) {
            mListItems.addLast(data);
            mFragmentList.add(getFragmentItem(data));
        }
	}


    public void setData(T data) {
        if (data != null) {
            mListItems.add(data);
            mFragmentList.add(getFragmentItem(data));
        }
    }

	/**
	 * position must lie in 0..size, otherwise add throws IndexOutOfBoundsException.
	 */
	public void setData(T data, int position) {
        if (data != null) {
            mListItems.add(position, data);
            mFragmentList.add(position, getFragmentItem(data));
        }
	}

	public T removeData(int position) {

        if (mListItems != null) {
			// A bad position throws IndexOutOfBoundsException here, before either list has
			// changed.
			mFragmentList.remove(position);
            return mListItems.remove(position);
        }
        return null;
	}

    public void removeData(T t) {
        if (mListItems != null) {
            // Only the first element equal to t is removed, and both lists drop that same index.
            int index = mListItems.indexOf(t);
            if (index >= 0) {
                mFragmentList.remove(index);
                mListItems.remove(index);
            }
        }
    }
    public boolean isEmpty() {
        return getCount()==0;
    }

	/**
	 * Returns the live list; changing it directly puts it out of step with mFragmentList.
	 */
	public List<T> getList() {
        return mListItems;
	}

    @Override
    public int getCount() {
        return mListItems != null ? mListItems.size() : 0;
    }
    
    @Override
	public Fragment getItem(int position) {
		// Records the last index the pager asked to build, which is not necessarily the page on
		// screen.
		setPosition(position);
		return mFragmentList.get(position);
	}

	protected abstract Fragment getFragmentItem(T t);
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

}
