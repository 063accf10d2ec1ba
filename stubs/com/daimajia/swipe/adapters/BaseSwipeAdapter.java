// Stand-in for daimajia AndroidSwipeLayout (com.daimajia.swipe.adapters.BaseSwipeAdapter): a list adapter
// whose rows are made once by generateView and bound by fillValues; each row holds a SwipeLayout.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView == null ? generateView(position, parent) : convertView;
        fillValues(position, v);
        return v;
    }
}
