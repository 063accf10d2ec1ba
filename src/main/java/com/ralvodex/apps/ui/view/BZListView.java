/*
 * ListView with a load-more footer and optional action-bar hiding on scroll. A LoadMoreLayout
 * footer is added at construction, and its state is mirrored in mLoadState, which gates automatic
 * loading. onScroll records whether the end of the list is in view. When scrolling comes to rest
 * there with the footer in its default state, the list switches to loading and calls the
 * OnLoadMoreListener. The owner ends each load with setLoadMore or setNoData, which re-arms or
 * stops auto-loading.
 */
package com.ralvodex.apps.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 支持加载更多的列表控件
 */
public class BZListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Optional; when set, scrolling forward hides the bar and scrolling back shows it.
     */
    public ListBarListener actionBarListener;
    private LoadMoreLayout mLoadMoreLayout;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Result of the last onScroll call, updated only while a load-more listener is set.
     */
    private boolean mLastItemVisible;
    /**
     * First visible position from the previous onScroll, used to tell the direction of scrolling.
     */
    private int lastVisibleItem = 0;
    private LoadMoreLayout.State mLoadState = LoadMoreLayout.State.STATE_DEFAULT;

    public BZListView(Context context) {
        super(context);
        init();
    }

    public BZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BZListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLoadMoreLayout = new LoadMoreLayout(getContext());
        mLoadMoreLayout.showDivider(false);
        mLoadMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A footer tap triggers a load in any state, including no data and while already
                // loading.
                if (mOnLoadMoreListener != null) {
                    setLoadingMore();
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
        addLoadMoreLayout();
        // The list listens to its own scrolling. An outside setOnScrollListener call would replace
        // this and end both auto-load and bar toggling.
        setOnScrollListener(this);
    }

    public void setLoadMore() {
        mLoadState = LoadMoreLayout.State.STATE_DEFAULT;
        mLoadMoreLayout.setState(LoadMoreLayout.State.STATE_DEFAULT);
    }

    public void setLoadingMore() {
        mLoadState = LoadMoreLayout.State.STATE_LOADING;
        mLoadMoreLayout.setState(LoadMoreLayout.State.STATE_LOADING);
    }

    public void setNoData() {
        mLoadState = LoadMoreLayout.State.STATE_NO_DATA;
        mLoadMoreLayout.setState(LoadMoreLayout.State.STATE_NO_DATA);
    }

    public LoadMoreLayout getLoadMoreLayout() {
        return mLoadMoreLayout;
    }

    /**
     * 添加“加载更多”布局
     */
    public void addLoadMoreLayout() {
        // Added only when no footer exists, so it is never added twice; a different footer added
        // earlier would keep it out.
        if (mLoadMoreLayout != null && getFooterViewsCount() == 0) {
            addFooterView(mLoadMoreLayout);
        }
    }

    /**
     * 移除“加载更多”布局
     */
    public void removeLoadMoreLayout() {
        // Acts only when exactly one footer is present.
        if (mLoadMoreLayout != null && getFooterViewsCount() == 1) {
            removeFooterView(mLoadMoreLayout);
        }
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        if (actionBarListener != null) {
            // Compares positions, not pixel offsets, so scrolling within the same first item
            // changes nothing.
            if (firstVisibleItem > lastVisibleItem) {
                actionBarListener.hideActionbar();
            } else if (firstVisibleItem < lastVisibleItem) {
                actionBarListener.showActionbar();
            }
            lastVisibleItem = firstVisibleItem;
        }

        if (mOnLoadMoreListener != null) {
            /**
             * 最后一项需要可见，且只有一项时，不算最后一项 减一的原因是最后一项作为
             * loadMorelayout，onLoadMore的方法在这种情况下加一次不会添加新数据，所以添加一次是没有问题的
             */
            mLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Fires only when scrolling settles. The flag is not cleared here, so each idle state with
        // the end still visible loads again only while the footer is in its default state.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mOnLoadMoreListener != null) {
            if (mLastItemVisible && mLoadState == LoadMoreLayout.State.STATE_DEFAULT) {
                setLoadingMore();
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when Load More.
     */
    public static interface OnLoadMoreListener {
        void onLoadMore();
    }
}
