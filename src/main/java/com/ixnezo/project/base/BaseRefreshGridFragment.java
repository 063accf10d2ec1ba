/*
 * Base fragment for a pull-to-refresh grid that loads its data in pages of 20. onCreateView
 * inflates the layout. onViewCreated adds an optional top view, registers this fragment as the
 * refresh listener, sets the empty view and only then calls initData. A pull gesture, or the first
 * time the fragment becomes visible, calls the subclass's getNetData. onNetDataDown takes a
 * response, fills or extends the adapter, and moves the shared page counter and pull mode forward.
 */
package com.ixnezo.project.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.brinodex.meirong.R;

import java.util.List;

public abstract class BaseRefreshGridFragment extends BaseFragment implements
		OnRefreshListener2<GridView> {
	protected PullToRefreshGridView refreshGridView;
	/**
	 * The 1-based number of the next page to request. Pull-down resets it to 1, and it goes up
	 * only after a full page of 20 arrives.
	 */
	protected int page = 1;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pub_gridview_refresh, container, false);
	}

	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Going back to page 1 makes onNetDataDown replace the adapter data instead of appending
		// to it.
		page = 1;
		getNetData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only while hasLoadData is false, and onNetDataDown sets it after a success. The
		// fetch runs 200 ms later on a Handler tied to the calling thread's looper.
		if (isVisibleToUser && !hasLoadData) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getNetData();
				}
			}, 200);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-up keeps the current page, which onNetDataDown has already moved past the last full
		// page.
		getNetData();
	}

	protected abstract void getNetData();

	protected abstract void getCacheData();

	protected abstract void initData();

	protected abstract View getTopView();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View topView = getTopView();
		if (topView != null) {
			ViewGroup frameTopView = (ViewGroup) view.findViewById(R.id.frameTop);
			frameTopView.addView(topView);
		}
		refreshGridView = (PullToRefreshGridView) view
				.findViewById(R.id.gridview_refresh);
		refreshGridView.setOnRefreshListener(this);
		View layoutEmpty = view.findViewById(R.id.layoutEmpty);
		refreshGridView.setEmptyView(layoutEmpty);
		// initData runs last, so the grid already has its listener and empty view when it is
		// called.
		initData();
	}

	/**
	 * Ends the refresh animation whatever the result. On success, page 1 replaces the adapter data
	 * and later pages append to it. Example: page 1 returns 20 items, so the mode becomes BOTH and
	 * page becomes 2; page 2 then returns 7 items, which are appended, the mode drops to
	 * PULL_FROM_START and page stays at 2. A failure changes nothing else.
	 */
	protected void onNetDataDown(NetResponse result,
			BaseSimpleAdapter adapter, List content) {
		refreshGridView.onRefreshComplete();
		if (result.netMsg.success) {
			hasLoadData = true;
			if (page == 1) {
				adapter.setData(content);
			} else {
				adapter.addData(content);
			}
			if (content != null && content.size() == 20) {
				refreshGridView.setMode(Mode.BOTH);
				page++;
			} else {
				refreshGridView.setMode(Mode.PULL_FROM_START);
			}
		}
	}
}
