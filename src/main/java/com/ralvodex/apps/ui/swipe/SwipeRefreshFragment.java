/*
 * After the view is created, the list is found by android.R.id.list and kept as the refresh view,
 * and the fragment registers itself as pull-to-refresh listener when the layout has a
 * swipe_refresh_layout; onRefresh here does nothing.
 */
package com.ralvodex.apps.ui.swipe;

import android.os.Bundle;
import android.view.View;

import com.ralvodex.apps.ui.fragment.ActionBarFragment;
import com.ralvodex.apps.ui.view.swipe.SwipeRefreshLayout;
import com.ixnezo.R;

/**
 * Fragment whose content holds a refreshable list (android:id/list) inside a swipe_refresh_layout.
 */
public abstract class SwipeRefreshFragment<T extends View> extends ActionBarFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public int PAGE = 1;
    public int TOTAL_NUM = 0;
    private T refreshView;

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast to T is unchecked, so a wrong type fails only where getRefreshView's result is
        // used; a layout without that id leaves it null.
        refreshView = (T) view.findViewById(android.R.id.list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        if (swipe != null) {
            swipe.setOnRefreshListener(this);
        }
    }

    public T getRefreshView() {
        return refreshView;
    }

    @Override
    public void onRefresh() {
    }
}
