/*
 * Lists the projects of one hospital page by page, with the hospital id from the arguments and the
 * ServerDao from getInstance, using type 3. onViewCreated wires the empty view, the auto-load
 * scroll listener and the adapter without loading. Becoming visible, the scroll callback, a
 * "notify_hospital" or "praise_item" local broadcast, or an OK result for request code 2 all call
 * getNetData. getNetData posts the request on mHandler with a delay, and onDestroy drops any that
 * are still pending.
 */
package com.ixnezo.project.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.SearchProjectAdapter;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.util.LogOut;
import com.peltaria.listenter.AutoLoadListener;
import com.brinodex.meirong.R;

import java.util.List;

/**
 * 医院详情项目列表
 */
@SuppressLint("InflateParams") public class HospitalProjectListFragment extends  Fragment {

	private SearchProjectAdapter adapter;
	private int page = 1;
	private String argumentId;
	/**
	 * Static: all instances share the dao from the most recent getInstance call.
	 */
	private static ServerDao mDao;
	private View layFooter;
	private boolean canLoadMore=true;
	
	private ListView mListView;
	
	public static HospitalProjectListFragment getInstance(String id ,ServerDao dao ){
		HospitalProjectListFragment fragment = new HospitalProjectListFragment();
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
		
		mListView.setEmptyView(emptyView);
		
		
		AutoLoadListener mScrollListener = new AutoLoadListener(callBack );
		mListView.setOnScrollListener(mScrollListener);
		
		
		argumentId = getArguments().getString("id");
		LogOut.d("医院详情项目"," :>"+argumentId);
		adapter = new SearchProjectAdapter(getActivity());
         
		mListView.setAdapter(adapter);
		
	}
	
	AutoLoadListener.AutoLoadCallBack callBack= new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute() {
			getNetData(true);
		}
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			getNetData(false);
		}
	}
	
	/**
	 * Created along with the fragment, so its delayed tasks run on the thread that built the
	 * fragment; onDestroy clears its queue.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Sent to the dao as the string "3"; the send delay is derived from it as well.
	 */
	private int type = 3;
	
	public void getNetData(final boolean loadMore){
		
		
		if(canLoadMore){
			
			// Each request waits type*200 ms before it is sent, here 3*200 = 600 ms. An answer
			// for another page than the current one is dropped.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// page is read when the delayed task runs, not when it was posted. Example:
					// two calls within 600 ms both run before any answer, so both request page 1;
					// if the first answer brings 20 rows, page becomes 2 and the second answer is
					// dropped.
					final int requestPage = page;
					
					mDao.hospitalInfoList(argumentId, type+"", requestPage, new RequestCallBack<List<Hospital>>() {
						@Override
						public void start() {}
						@Override
						public void finish(NetResponse<List<Hospital>> result) {
							if (requestPage != page) {
								return;
							}
							onNetDataDown(result,adapter, result.content);
						}
					});
				}
			}, type*200);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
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
			if (result.content != null){
				// page still holds the page just answered, since it only advances after the rows
				// are placed: 1 replaces the list, and any higher page appends.
				if(page == 1 ){
					adapter.setData(content);
				}else{
					adapter.addData(content);
				}
				// Twenty or more rows advance page and keep loading enabled. Fewer rows, for
				// example 12, leave page unchanged and stop further scroll loads until a reset.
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
		mIntentFilter.addAction("praise_item");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Both resets are needed: page so the first page is fetched fresh, and canLoadMore
				// because a finished list would otherwise send nothing.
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
		// Removes delayed sends still waiting, so none reaches the dao after the fragment is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mItemViewListClickReceiver);
	}
	
	
}
