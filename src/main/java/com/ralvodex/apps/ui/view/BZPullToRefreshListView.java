/*
 * Pull-to-refresh list built on the PullToRefreshListView library, with a load-more footer and an
 * empty-state tip view added. setBabytreeRefreshMode maps a pull mode and a style onto a library
 * mode. With the manual style, pulling from the end is left to the library and the footer and its
 * listeners are removed. With the auto style, the end pull is switched off in the library and the
 * footer stays. Only the caller changes the footer's state, through setLoadMore, setLoadingMore
 * and setLoadNoData.
 */
package com.ralvodex.apps.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表控件
 */
public class BZPullToRefreshListView extends PullToRefreshListView {

    private LoadMoreLayout loadMoreLayout;
    private OnLoadMoreListener onLoadMoreListener;
    private EmptyView tipView;

    public BZPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        loadMoreLayout = new LoadMoreLayout(getContext());
        loadMoreLayout.showDivider(false);
        // The footer goes on the inner ListView returned by getRefreshableView, not on the
        // wrapper.
        getRefreshableView().addFooterView(loadMoreLayout);
        tipView = new EmptyView(getContext());
        // The tip view is registered as the list's empty view through the library.
        setEmptyView(tipView);

        loadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap neither checks the footer state nor switches it to loading; the listener
                // has to do that.
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * @param emptyResId 当列表无数据时的背景资源Id
     */
    public void setEmptyBackground(int emptyResId) {
        // 0 counts as no resource and leaves the background as it was.
        if (emptyResId != 0) {
            tipView.setBackgroundResource(emptyResId);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Set the mode of Pull-to-Refresh that this view will use.
     *
     * @param mode     - Mode to set the View to
     * @param refreshStyle - 上拉刷新
     */
    public void setBabytreeRefreshMode(PullToRefreshBase.Mode mode, PullStyle refreshStyle) {

        // DISABLED and PULL_FROM_START have no end pull, so in both cases the footer and the end
        // listeners are removed.
        switch (mode) {
            case DISABLED:

                setMode(PullToRefreshBase.Mode.DISABLED);
                removeFootView();
                removeFootListener();
                break;
            case PULL_FROM_START:

                setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                removeFootView();
                removeFootListener();
                break;
            case PULL_FROM_END:

                // A null style leaves both the library mode and the footer unchanged.
                if (refreshStyle == PullStyle.MANUAL) {

                    setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    removeFootView();
                    removeFootListener();
                } else if (refreshStyle == PullStyle.AUTO) {
                    // The auto style switches library pulling off entirely, so loading is left to
                    // the footer.
                    setMode(PullToRefreshBase.Mode.DISABLED);
                }
                break;
            case BOTH:

                if (refreshStyle == PullStyle.MANUAL) {

                    setMode(PullToRefreshBase.Mode.BOTH);
                    removeFootView();
                    removeFootListener();
                } else if (refreshStyle == PullStyle.AUTO) {

                    // The auto style keeps only the start pull, and loading from the end is left
                    // to the footer.
                    setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                break;
            default:
                break;
        }

    }

    public void setEventSource(EventSource eventSourcer) {
        // Only MANUAL has an effect: it clears the last-item listener, so reaching the end starts
        // nothing.
        switch (eventSourcer) {

            case MANUAL:
                setOnLastItemVisibleListener(null);
                break;
            default:
                break;
        }
    }

    public enum EventSource {

        AUTO, MANUAL;
    }

    public enum PullStyle {

        AUTO, MANUAL;
    }

    public void setLoadMore() {
        loadMoreLayout.setState(LoadMoreLayout.State.STATE_DEFAULT);
    }

    public void setLoadingMore() {
        loadMoreLayout.setState(LoadMoreLayout.State.STATE_LOADING);
    }

    public void setLoadNoData() {
        loadMoreLayout.setState(LoadMoreLayout.State.STATE_NO_DATA);
    }

    public LoadMoreLayout getLoadMoreLayout() {
        return loadMoreLayout;
    }

    /**
     * Interface definition for a callback to be invoked when Load More.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    public EmptyView getTipView() {
        return tipView;
    }

    public void removeFootView() {
        // Any exception from removal is caught and printed, so the caller's mode switch carries
        // on.
        try {
            getRefreshableView().removeFooterView(loadMoreLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFootListener() {
        // Clears both the footer tap listener and the library's last-item listener.
        setOnLoadMoreListener(null);
        setOnLastItemVisibleListener(null);
    }
}
