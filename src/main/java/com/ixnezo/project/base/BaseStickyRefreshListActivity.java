/*
 * Base activity for a list with sticky section headers and pull-to-refresh. initViews finds the
 * list, registers this activity as the refresh listener and installs the subclass's adapter.
 * Pull-down clears lastRecordId before calling getNetData, while pull-up keeps it.
 */
package com.ixnezo.project.base;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.brinodex.meirong.R;

import se.emilsjolander.stickylistheaders.MStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public abstract class BaseStickyRefreshListActivity extends BaseActivity implements
		OnRefreshListener2<StickyListHeadersListView> {
	protected MStickyListHeadersListView refreshListView;
	/**
	 * Set to null on pull-down, and null means start from the beginning. No method here assigns it
	 * a non-null value.
	 */
	protected String lastRecordId;
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(
				R.layout.include_listview_sticky_refresh, null);
	}

	@Override
	protected void initViews() {
		refreshListView = (MStickyListHeadersListView) findViewById(R.id.listview_refresh);
		refreshListView.setOnRefreshListener(this);
		// getAdapter is called once here, so the adapter must be ready when initViews runs.
		refreshListView.getRefreshableView().setAdapter(getAdapter());
	}

	protected abstract StickyListHeadersAdapter getAdapter();

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<StickyListHeadersListView> refreshView) {
		lastRecordId = null;
		getNetData();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<StickyListHeadersListView> refreshView) {
		getNetData();
	}


	protected abstract void getNetData();
	
	protected abstract void getCacheData();

}
