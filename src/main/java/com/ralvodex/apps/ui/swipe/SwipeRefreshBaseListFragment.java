/*
 * Turns each page of results into the footer state of a load-more list. Subclasses fetch data
 * using PAGE and pass each received page to onRefreshComplete. onLoadMore moves PAGE forward and
 * onRefresh resets it to 1.
 */
package com.ralvodex.apps.ui.swipe;

import android.os.Bundle;
import android.view.View;

import com.ralvodex.apps.ui.view.BZListView;

import java.util.List;

public abstract class SwipeRefreshBaseListFragment<T extends BZListView> extends SwipeRefreshFragment<T>
        implements BZListView.OnLoadMoreListener {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRefreshView().setOnLoadMoreListener(this);
        getRefreshView().setFastScrollEnabled(false);
    }

    public void onRefreshComplete(List list) {
        // An empty first page goes to the empty-tip hook, while an empty later page marks the end
        // of the data.
        if (list.isEmpty()) {
            if (this.PAGE == 1) {
                setTipViewNoData();
            } else {
                getRefreshView().setNoData();
            }
        } else {
            if (this.PAGE == 1) {
                // On page 1, a result as large as TOTAL_NUM means everything has arrived. For
                // example, a total of 8 with 8 received shows no more data, while 10 of 25 keeps
                // load-more open.
                if (list.size() == TOTAL_NUM) {
                    setNoData();
                } else {
                    getRefreshView().setLoadMore();
                }
            } else {
                getRefreshView().setLoadMore();
            }
        }
    }

    public void setNoData() {
        getRefreshView().setNoData();
    }

    public void setTipViewNoData() {
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page and puts the footer into its loading state.
        PAGE++;
        getRefreshView().setLoadingMore();
    }

    @Override
    public void onRefresh() {
        this.PAGE = 1;
    }

}
