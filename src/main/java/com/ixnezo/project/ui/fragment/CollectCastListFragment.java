/*
 * Shows the user's collected cases in a refreshable list. The list view, page counter, data access
 * object and onNetDataDown all come from BaseRefreshListFragment. initData attaches a
 * SearchCaseListAdapter, requests the current page from the network, then fills the adapter from
 * the collection cache. A local "praise_case" or "collect_item_case" broadcast, or a RESULT_OK
 * result with request code 2, sets page back to 1 and requests again. The receiver registered in
 * onCreate is removed in onDestroy.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.SuppressLint;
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
import com.ixnezo.project.adapter.SearchCaseListAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.Hospital;

import java.util.List;

/** 收藏-案例列表 */
public class CollectCastListFragment extends BaseRefreshListFragment {

	private SearchCaseListAdapter adapter;

	String argumentId;
	/**
	 * The network request and the cache lookup both use this type code, so they read the same
	 * collection.
	 */
	private String collectionType = "3";
	/**
	 * Stores id under the "id" key that initData reads back. Create the fragment through this
	 * method, or getArguments() is null in initData.
	 */
	public static CollectCastListFragment getInstance(String id) {
		CollectCastListFragment hospitalCase = new CollectCastListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		hospitalCase.setArguments(bundle);
		return hospitalCase;
	}

	@Override
	protected void initData() {
		argumentId = getArguments().getString("id");
		// The adapter is created before the request and the cache step, because both of them write
		// into it.
		adapter = new SearchCaseListAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		getNetData();
		// Only a non-null cache is put into the adapter.
		getCacheData();
	}
	
	@Override
	protected void getNetData() {
		dao.getCollection(collectionType,page,new RequestCallBack<List<Hospital>>() {
			@Override
			public void start() {
			}
			@Override
			public void finish(NetResponse<List<Hospital>> result) {
				// The reply's content is passed as the rows. The inherited onNetDataDown updates
				// the adapter and the paging.
				onNetDataDown(result, adapter, result.content);	
			}
		});
	}

	@Override
	protected void getCacheData() {
		List<Hospital> contentColl = dao.getCollectionCache(collectionType);
		if(contentColl !=null){
			adapter.setData(contentColl);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Only code 2 with RESULT_OK reloads from the first page; any other code or result
				// is ignored.
				page=1;
				getNetData();
				break;
			default:
				break;
			}
		}
	}
	
	@SuppressLint("InflateParams")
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
		myIntentFilter.addAction("praise_case");
		myIntentFilter.addAction("collect_item_case");
		// The intent's contents are not read, so every matching action triggers the same reload
		// from page 1.
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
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
		// This matches the registration in onCreate, so the local broadcast manager no longer
		// holds this fragment after it is destroyed.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mItemViewListClickReceiver);
	}
}
