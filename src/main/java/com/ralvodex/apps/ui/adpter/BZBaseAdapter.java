package com.ralvodex.apps.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the list adapters of the list fragments.
 */
public abstract class BZBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public BZBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }
}
