/*
 * Base fragment for a pull-to-refresh list loaded in pages of 20. onCreateView inflates the layout
 * and keeps a reference to the list. onViewCreated adds an optional top view, registers this
 * fragment as the refresh listener, sets the empty view and calls initData. A pull, or the first
 * time the fragment becomes visible, calls getNetData, and onNetDataDown applies the response,
 * sets hasLoadData and advances page. The class can also size the list to its full content height
 * and show or hide the top view.
 */
package com.ixnezo.project.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;

import java.util.List;

public abstract class BaseRefreshListFragment extends BaseFragment implements OnRefreshListener2<ListView> {
	protected PullToRefreshListView refreshListView;
	/**
	 * The 1-based next page. It is reset on pull-down and goes up only after a full page of 20.
	 */
	protected int page = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pub_listview_refresh, container, false);
		// Assigned here so the field is already set when onViewCreated and getHeightListView use
		// it.
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_refresh);
		return view;
	}

	/**
	 * Measures each adapter row at unspecified size and adds up the heights. It then sets the
	 * inner ListView's height to that sum plus one divider between each pair of rows. Example: 3
	 * rows of 100 px with 2 px dividers give a layout height of 304, while the method returns 300,
	 * without dividers. With no adapter it returns 0 and leaves the layout alone.
	 */
	public int getHeightListView() {
		int totalHeight = 0;
		ListAdapter adapter = refreshListView.getRefreshableView().getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A null convertView makes the adapter build a fresh row view for each
				// measurement.
				View mView = adapter.getView(i, null, refreshListView.getRefreshableView());
				mView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				totalHeight += mView.getMeasuredHeight();
			}
			LayoutParams params = refreshListView.getRefreshableView().getLayoutParams();
			// Math.max keeps the divider count at zero when the adapter is empty.
			params.height = totalHeight + (refreshListView.getRefreshableView().getDividerHeight() * Math.max(0, adapter.getCount() - 1));
			refreshListView.getRefreshableView().setLayoutParams(params);
			refreshListView.getRefreshableView().requestLayout();
			return totalHeight;
		}
		return totalHeight;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Clearing hasLoadData means that becoming visible again before the response arrives
		// starts another fetch.
		hasLoadData = false;
		getNetData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches only while nothing has loaded yet, 200 ms later, on a Handler tied to the
		// calling thread's looper.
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
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up keeps the current page, which a full previous page has already advanced.
		hasLoadData = false;
		getNetData();
	}

	protected abstract void getNetData();
	
	protected abstract void getCacheData();
	/**
	 * Calls getTopView again each time and changes visibility only when needed. It does nothing
	 * when there is no top view.
	 */
	public  void hideTopView() {
		View topView = getTopView();
		if (topView != null&&topView.getVisibility() == View.VISIBLE) {
			topView.setVisibility(View.GONE);
		}
	}
	/**
	 * The reverse of hideTopView, under the same null check.
	 */
	public  void showTopView() {
		View topView = getTopView();
		if (topView != null&&topView.getVisibility() != View.VISIBLE) {
			topView.setVisibility(View.VISIBLE);
		}
	}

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
		refreshListView.setOnRefreshListener(this);
		View layoutEmpty = view.findViewById(R.id.layoutEmpty);
		refreshListView.setEmptyView(layoutEmpty);
		initData();
	}

	/**
	 * Success also needs result.content to be non-null, but the content argument is what goes into
	 * the adapter. A full page of 20 enables pull-up and advances page; a shorter one leaves only
	 * pull-down.
	 */
	protected void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter, List content) {
		refreshListView.onRefreshComplete();
		if (result.netMsg.success&&result.content!=null) {
			hasLoadData = true;
			LogOut.d(TAG + " page :\u3000" + page);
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

}
