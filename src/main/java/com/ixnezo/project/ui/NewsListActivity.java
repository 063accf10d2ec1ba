/*
 * Shows a paged news list. initData creates the adapter, fills it from the cached list, requests
 * the current page from the network and registers a local broadcast receiver. Each network result
 * is passed, with the adapter, to the inherited onNetDataDown. A returned activity result or a
 * "collect_item_news" broadcast resets page to 1 and reloads. onDestroy unregisters the receiver.
 */
package com.ixnezo.project.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.NewsListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.News;

import java.util.List;

public class NewsListActivity extends BaseRefreshListActivity {
	private NewsListAdapter adapter;
	/**
	 * Started for result through the fragment, so the given request code is reported back to that
	 * fragment.
	 */
	public static void startActivity(Fragment fragment,
			int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), NewsListActivity.class);
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void setActionBarDetail() {
	}
	
	@Override
	protected void getNetData() {
		// page is inherited state; callers set it before calling, as the reload paths set it to 1.
		dao.getNewsList(page,  new RequestCallBack<List<News>>() {
			@Override
			public void finish(NetResponse<List<News>> result) {
				onNetDataDown(result, adapter, result.content);
			}
			@Override
			public void start() {
			}
		});
	}
	@Override
	protected void getCacheData() {
		List<News> infoCache = dao.getNewsListCache();
		adapter.setData(infoCache);
	}
	@Override
	protected void initData() {
		// Created first because getCacheData and getNetData both write into this adapter.
		adapter = new NewsListAdapter(context);
		refreshListView.setAdapter(adapter);
		getCacheData();
		getNetData();
		registBroad();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 刷新数据
		// Reloads from the first page for every returned result, whatever its request or result
		// code.
		page = 1;
		getNetData();
	}
	/**
	 * 注册本地广播，收到后从第一页刷新列表
	 */
	private void registBroad(){
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("collect_item_news");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				page = 1;
				getNetData();
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter); 
	}
	/**
	 * Kept as a field so onDestroy can unregister the same receiver instance.
	 */
	BroadcastReceiver mItemViewListClickReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mItemViewListClickReceiver); 
	}
	
}
