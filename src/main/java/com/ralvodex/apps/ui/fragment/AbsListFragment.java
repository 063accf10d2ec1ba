/*
 * Base fragment for list screens. It puts a list layout inside the action-bar frame, links the
 * list view to an empty-state view and hands it the adapter. It also holds paging counters that
 * subclasses drive. onViewCreated must run before setTipViewNoData, because it looks up both
 * views.
 */
package com.ralvodex.apps.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.ralvodex.apps.ui.adpter.BZBaseAdapter;
import com.ralvodex.apps.ui.view.BZListView;
import com.ralvodex.apps.ui.view.EmptyView;
import com.ixnezo.R;

/**
 * Abstract Fragment that shows a list of items in a {@link BZListView}.
 */
public abstract class AbsListFragment<T extends AbsListView> extends ActionBarFragment {

    /**
     * Given to the list only once, in onViewCreated, so a subclass must assign it before then;
     * assigning it later does not reach the list view.
     */
    public BZBaseAdapter<T> adapter;
    protected BZListView refreshView;
    /**
     * PAGE starts at 1 and goes back to 1 when the empty view is tapped; COUNT and TOTAL_NUM are
     * not read in this class.
     */
    public int PAGE = 1;
    public int COUNT = 10;
    public int TOTAL_NUM = 0;

    @Override
    public int getContentView() {
        return R.layout.fragment_list_view;
    }

    public BZListView getRefreshView() {
        return refreshView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView = (BZListView) view.findViewById(android.R.id.list);
        // The empty view is found by the platform empty id and registered with the list, which
        // shows it while the adapter has no items.
        emptyView = (EmptyView) view.findViewById(android.R.id.empty);
        refreshView.setEmptyView(emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap shows the loading state and rewinds to the first page; this listener does
                // not issue a request itself.
                emptyView.setLoadingData(true);
                PAGE = 1;
            }
        });
        refreshView.setAdapter(adapter);
    }

    public void setTipViewNoData(String tip) {
        if (TextUtils.isEmpty(tip)) {
            // A null or empty tip falls back to a fixed default text.
            tip = "没有数据哦";
        }
        emptyView.setEmptyText(tip);
    }

    private EmptyView emptyView;

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(EmptyView emptyView) {
        this.emptyView = emptyView;
    }


}
