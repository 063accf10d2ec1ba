/*
 * Base for screens with a pull-to-refresh grid and page-by-page loading. Pulling down resets page
 * to 1 and pulling up keeps the current page, and both call getNetData. The subclass passes the
 * response to onNetDataDown, which replaces or appends data and decides whether another page may
 * exist.
 */
package com.ixnezo.project.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.brinodex.meirong.R;

import java.util.List;

@SuppressLint("InflateParams")
public abstract class BaseRefreshGridActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<GridView> {
    protected PullToRefreshGridView refreshListView;
    /**
     * Next page to request; advanced only after a full page arrives.
     */
    protected int page = 1;
    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.include_gridview_refresh, null);
    }

    @Override
    protected void initViews() {
        refreshListView = (PullToRefreshGridView) findViewById(R.id.gridview_refresh);
        refreshListView.setOnRefreshListener(this);
        View layoutEmpty=findViewById(R.id.layoutEmpty);
        refreshListView.setEmptyView(layoutEmpty);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        page = 1;
        getNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        getNetData();
    }

    protected void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter, List content){
        refreshListView.onRefreshComplete();
        // On failure the refresh indicator still stops, but data, page and mode stay as they were.
        if (result.netMsg.success) {
            if (page == 1) {
                adapter.setData(content);
            } else {
                adapter.addData(content);
            }
            // A full page of 20 means more may follow: page 1 returning 20 items enables pulling
            // up and sets page to 2, while a later page returning 7 items allows only pulling down
            // and leaves page unchanged.
            if (content != null && content.size() == 20) {
                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                page++;
            } else {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    protected abstract void getNetData();

    protected abstract void getCacheData();
}
