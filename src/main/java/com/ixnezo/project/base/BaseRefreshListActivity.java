/*
 * Base activity for a pull-to-refresh list loaded 20 items at a time. initViews finds the list,
 * registers this activity as its refresh listener and sets the empty view. Each pull calls the
 * subclass's getNetData, and onNetDataDown applies a response to the adapter, then updates the
 * page counter and the pull mode.
 */
package com.ixnezo.project.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.brinodex.meirong.R;

import java.util.List;

@SuppressLint("InflateParams")
public abstract class BaseRefreshListActivity extends BaseActivity implements OnRefreshListener2<ListView> {
	protected PullToRefreshListView refreshListView;
	/**
	 * The next page to request, starting at 1.
	 */
	protected int page = 1;
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.include_listview_refresh, null);
	}

	@Override
	protected void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);
		View layoutEmpty = findViewById(R.id.layoutEmpty);
		refreshListView.setEmptyView(layoutEmpty);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNetData();
	}
	
	/**
	 * Ends the refresh animation first. On success, page 1 replaces the adapter data and later
	 * pages append to it. Exactly 20 items means more may follow, so pull-up is enabled and page
	 * goes up by one.
	 */
	protected void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter, List content) {
		refreshListView.onRefreshComplete();
		if (result.netMsg.success) {
			if (page == 1) {
				adapter.setData(content);
			} else {
				adapter.addData(content);
			}
			if (content != null && content.size() == 20) {
				refreshListView.setMode(Mode.BOTH);
				page++;
			} else {
				refreshListView.setMode(Mode.PULL_FROM_START);
			}
		}else if("200".equals(result.netMsg.error_code)){
			if (page == 1) {
				adapter.setData(null);
			} else {
				adapter.addData(null);
			}
			refreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	protected abstract void getNetData();
	
	protected abstract void getCacheData();

}
