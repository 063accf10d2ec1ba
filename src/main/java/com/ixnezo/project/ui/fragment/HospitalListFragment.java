/*
 * Shows hospital search results for a key passed in the arguments, on top of a refreshable list
 * base class that supplies dao, page, refreshListView and onNetDataDown. initData reads the key,
 * attaches the adapter, sets a 1 dp divider and loads. Each time the fragment becomes visible it
 * loads again. A "comment_hospital" local broadcast or an OK result for request code 2 also
 * reloads, after first setting page back to 1. Search and cache both use type "1" with the same
 * key.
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
import android.text.TextUtils;
import android.view.View;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.HospitalAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.LogOut;

import java.util.List;

public class HospitalListFragment extends BaseRefreshListFragment {
	
	private HospitalAdapter adapter;
	/**
	 * Starts as "" so a load triggered before initData sends nothing; getString may still set it
	 * to null, which TextUtils.isEmpty treats as empty too.
	 */
	private String mKey = "";
	private String type = "1";
	
	BroadcastReceiver mItemViewListClickReceiver ;
	
	/**
	 * The key is stored under "key" in the arguments, and initData reads it back from there.
	 */
	public static HospitalListFragment getInstance(String str){
		HospitalListFragment fragment = new HospitalListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key", str);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected void initData() {
		mKey =  getArguments().getString("key");
		adapter = new HospitalAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		refreshListView
				.getRefreshableView()
				.setDividerHeight(
						DimenUtils.dip2px(getActivity(),
								1));
		getNetData();
	}
	
	/**
	 * 在这个里面来获取网络数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			getNetData();
		}
	}

	@Override
	protected void getNetData() {
	
		// With an empty or null key no request is made and the list keeps what it already shows.
		if (!TextUtils.isEmpty(mKey)) {
			dao.search(type, page, mKey, new RequestCallBack<List<Hospital>>() {
				@Override
				public void start() {
				}
				
				@Override
				public void finish(NetResponse<List<Hospital>> result) {
					LogOut.d("医院",String.valueOf(result.content));
					onNetDataDown(result, adapter, result.content);
				}
			});
		}
		
	}
	
	@Override
	protected void getCacheData() {
		
		// A null cache result leaves the adapter's current rows untouched.
		List<Hospital> content = dao.searchCache(type, mKey);
		if(content != null){
			adapter.setData(content);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) { 
			switch (requestCode) {
			case 2:
				// Resetting page first makes the reload fetch the first page instead of the next
				// one.
				page = 1;
				getNetData();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("comment_hospital");
		
		mItemViewListClickReceiver =new  BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				page = 1;
				getNetData();
				
			}
		};
		
		mLocalBroadcastManager.registerReceiver(mItemViewListClickReceiver, mIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops reloading once the
		// fragment is destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mItemViewListClickReceiver);
	}

}
