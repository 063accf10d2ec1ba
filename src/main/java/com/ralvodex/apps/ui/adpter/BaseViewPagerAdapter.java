/*
 * Pager adapter that holds only the data items and asks the subclass for a new fragment each time
 * getItem is called. As a FragmentStatePagerAdapter it saves and destroys off-screen fragments, so
 * fragments are rebuilt from their items when revisited. Mutators change the list without
 * notifying the pager.
 */
package com.ralvodex.apps.ui.adpter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseViewPagerAdapter<T> extends FragmentStatePagerAdapter {

	protected Context mContext;
    protected LayoutInflater mInflater;
    private LinkedList<T> mListItems;
    private int position;
    public BaseViewPagerAdapter(FragmentManager fm,Context context) {
		super(fm);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListItems = new LinkedList<T>();
    }
	public void clear() {
		if (mListItems != null) {
            mListItems.clear();
        }
	}

	public void setData(final List<T> data) {
        if (data != null) {
            mListItems.addAll(data);
        }
	}


	public void setDataFirst(final List<T> data) {
        if (data != null) {
            mListItems.addAll(0, data);
        }

	}

	public void setDataLast(final List<T> data) {
        if (data != null) {
            // getCount() is the current size, so this appends.
            mListItems.addAll(getCount(), data);
        }
	}


    public void setDataFirst(T data) {
        if (data != null) {
            mListItems.addFirst(data);
        }
    }

	public void setDataLast(T data) {
        if (data != null) {
            mListItems.addLast(data);
        }
	}


    public void setData(T data) {
        if (data != null) {
            mListItems.add(data);
        }
    }

	public void setData(T data, int position) {
        if (data != null) {
            // position must lie in 0..size, or LinkedList.add throws IndexOutOfBoundsException.
            mListItems.add(position, data);
        }
	}

	public T removeData(int position) {
        if (mListItems != null) {
            return mListItems.remove(position);
        }
        return null;
	}

    public void removeData(T t) {
        if (mListItems != null) {
            // Removes only the first element equal to t; if t is absent, nothing changes.
            mListItems.remove(t);
            
        }
    }
    public boolean isEmpty() {
        return getCount()==0;
    }

	/**
	 * Returns the live list, so edits made through it change what the pager shows.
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
		// Records the requested index, which may be a neighbouring page being preloaded rather
		// than the visible one.
		setPosition(position);
		// LinkedList.get walks the list, so lookup cost grows with the index.
		return getFragmentItem(mListItems.get(position));
	}
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	super.destroyItem(container, position, object);
    }
    
    
	protected abstract Fragment getFragmentItem(T t);
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

}
