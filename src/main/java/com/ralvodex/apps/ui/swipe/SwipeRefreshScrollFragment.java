/*
 * Fragment whose body is a single pull-to-refresh scroll view. onCreateView builds the action-bar
 * frame through the parent class and finds the swipe layout in it. It then creates a scroll view
 * in code, fills it with the getScrollContentView layout and registers this fragment for refresh
 * and scroll callbacks. Subclasses load data on refresh and call onRefreshComplete to stop the
 * spinner. The getters return null until onCreateView has run.
 */
package com.ralvodex.apps.ui.swipe;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvodex.apps.ui.fragment.ActionBarFragment;
import com.ralvodex.apps.ui.view.ScrollListenerScrollView;
import com.ralvodex.apps.ui.view.swipe.SwipeRefreshLayout;
import com.ixnezo.R;

/**
 * 包含可刷新ScrollView的Fragment，该Fragment只能包含一个ScrollView
 *
 */
public abstract class SwipeRefreshScrollFragment extends ActionBarFragment
        implements SwipeRefreshLayout.OnRefreshListener, ScrollListenerScrollView.OnScrollListener {

    private ScrollListenerScrollView scrollView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getContentView() {
        return R.layout.fragment_single_swipe_refresh;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // The scroll view is created here rather than inflated, and is added to fill the swipe
        // layout.
        scrollView = new ScrollListenerScrollView(mContext);
        scrollView.setBackgroundColor(Color.WHITE);
        swipeRefreshLayout.addView(scrollView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, so the layout root's own params are dropped and match-parent is
        // used in both directions instead.
        scrollView.addView(inflater.inflate(getScrollContentView(), null), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.setOnScrollListener(this);

        // The four progress colours alternate between two theme colours.
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color1, R.color.swipe_progress_color_2,
                R.color.theme_color1, R.color.swipe_progress_color_2);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    public ScrollListenerScrollView getScrollView() {
        return scrollView;
    }

    public abstract int getScrollContentView();

    /**
     * Only hides the refresh indicator; it does not touch the content.
     */
    public void onRefreshComplete() {
        setRefreshing(false);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout(){
        return swipeRefreshLayout;
    }

}
