/*
 * Lists the products of one hospital page by page, with the hospital id from the arguments and a
 * ServerDao handed in through getInstance. onCreateView finds the list. onViewCreated adds an
 * empty view, the auto-load scroll listener and the adapter, but sends nothing itself. Loads start
 * when the fragment becomes visible, when the scroll listener calls back, on a "notify_hospital"
 * local broadcast, or on an OK result for request code 2. Each answer goes through onNetDataDown,
 * which replaces or appends rows and advances page and canLoadMore.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.SearchProductAdapter;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.util.LogOut;
import com.peltaria.listenter.AutoLoadListener;
import com.brinodex.meirong.R;

import java.util.List;

@SuppressLint("InflateParams") public class HospitalProductListFragment extends  Fragment {

	private SearchProductAdapter adapter;
	private int page = 1;
	private String argumentId;
	/**
	 * Static, so every instance of this fragment uses the dao passed to the latest getInstance
	 * call.
	 */
	private static ServerDao mDao;
	private View layFooter;
	private boolean canLoadMore=true;
	
	private ListView mListView;
	
	public static HospitalProductListFragment getInstance(String id ,ServerDao dao ){
		HospitalProductListFragment fragment = new HospitalProductListFragment();
	    mDao = dao;
		Bundle bundle = new Bundle();
		bundle.putString("id",id);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pub_navi_abslistview, container, false);
		
		mListView = (ListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
		
		return v;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		layFooter = LayoutInflater.from(getActivity()).inflate(R.layout.pub_footer_loadmore, null);
		View emptyView =getLayoutInflater(getArguments()).inflate(R.layout.include_empty_view, null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		((ViewGroup) mListView.getParent()).addView(emptyView);
		
		// The empty view is added to the list's parent so it can stand in for the list while the
		// adapter holds no rows.
		mListView.setEmptyView(emptyView);
		
		AutoLoadListener mScrollListener = new AutoLoadListener(callBack );
		mListView.setOnScrollListener(mScrollListener);
		
		argumentId = getArguments().getString("id");
		LogOut.d("医院详情产品"," :>"+argumentId);
		adapter = new SearchProductAdapter(getActivity());
	    
		mListView.setAdapter(adapter);
		
	}
	
	AutoLoadListener.AutoLoadCallBack callBack= new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			
			getNetData(true);
			
		}
	};
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			getNetData(false);
		}
	}
	
	private String type = "4";
	
	
	public void getNetData(final boolean loadMore){
		
		// Once a short page has set canLoadMore to false, no request is sent until a page-1
		// reload resets it.
		if(canLoadMore){
			// An answer for another page than the current one is dropped.
			final int requestPage = page;
			mDao.hospitalInfoList(argumentId, type, requestPage, new RequestCallBack<List<Hospital>>() {
				@Override
				public void start() {}
				@Override
				public void finish(NetResponse<List<Hospital>> result) {
					// Example: a page 3 request is in flight when a broadcast resets page to 1; on
					// return 3 != 1, so its rows are not appended to the fresh list.
					if (requestPage != page) {
						return;
					}
					onNetDataDown(result,adapter, result.content);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Same reset as the broadcast receiver: back to page 1 with loading allowed again.
				page = 1;
				canLoadMore = true;
				getNetData(false);
				break;
			default:
				break;
			}
		}
	}

	private void onNetDataDown(NetResponse result,
			BaseSimpleAdapter adapter, List content) {
		if (result.netMsg.success) {
			// A failed call or null content changes neither the rows nor the paging state.
			if (result.content != null){
				if(page == 1 ){
					adapter.setData(content);
				}else{
					adapter.addData(content);
				}
				// A page of 20 or more rows means more may follow. If page 1 returns 20 rows, page
				// moves to 2. If it returns 7 rows, page stays 1 and canLoadMore turns false, so
				// scrolling stops asking.
				if(content.size() >=20){
					  canLoadMore=true;
					  page++;
				}else{
					  canLoadMore=false;
				}
			}  
		} 
	}
	
	BroadcastReceiver mItemViewListClickReceiver ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("notify_hospital");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// canLoadMore must be reset as well, or a list that already reached its end would
				// ignore this reload.
				page = 1;
				canLoadMore = true;
				getNetData(false);
			}
		};
		
		mLocalBroadcastManager.registerReceiver(mItemViewListClickReceiver,
				mIntentFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mItemViewListClickReceiver);
	}
	
	
}
