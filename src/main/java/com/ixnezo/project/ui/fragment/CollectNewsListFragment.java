/*
 * Shows the user's collected news in a refreshable list built on BaseRefreshListFragment. That
 * base supplies the list view, page counter, data access object and onNetDataDown. initData
 * attaches a NewsListAdapter, requests the current page from the network, then applies the
 * news-collection cache if there is one. A "collect_item_news" local broadcast, or a RESULT_OK
 * result with request code 2, sets page back to 1 and requests again. The receiver from onCreate
 * is unregistered in onDestroy.
 */
package com.ixnezo.project.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsListAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.News;

import java.util.List;

public class CollectNewsListFragment extends BaseRefreshListFragment {

	private NewsListAdapter adapter;
	/**
	 * No arguments bundle is set, because the news request needs only the page.
	 */
	public static CollectNewsListFragment getInstance() {
		CollectNewsListFragment hospitalCase = new CollectNewsListFragment();

		return hospitalCase;
	}

	@Override
	protected void initData() {
		// The adapter must exist before getNetData and getCacheData, since both of them fill it.
		adapter = new NewsListAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		getNetData();
		getCacheData();
	}

	@Override
	protected void getNetData() {
		dao.getCollectNewsList(page,new RequestCallBack<List<News>>() {
			@Override
			public void start() {
			}
			@Override
			public void finish(NetResponse<List<News>> result) {
				// Adapter updates and page handling are left to the inherited onNetDataDown.
				onNetDataDown(result, adapter, result.content);	
			}
		});
	}

	@Override
	protected void getCacheData() {
		List<News> listCache= dao.getCollectNewsListCache();
		// A null cache leaves the adapter as it is.
		if(listCache !=null){
			adapter.setData(listCache);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Request code 2 with RESULT_OK reloads from page 1; every other case is ignored.
				page=1;
				getNetData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected View getTopView() {
		return null;
	}
	BroadcastReceiver mItemViewListClickReceiver;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("collect_item_news");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Every "collect_item_news" broadcast restarts from page 1, whatever the intent
				// carries.
				page = 1;
				getNetData();
			}
		};
		localBroadcastManager.registerReceiver(mItemViewListClickReceiver,
				myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate, so broadcasts no longer reach this fragment
		// after it is destroyed.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mItemViewListClickReceiver);
	}
}
