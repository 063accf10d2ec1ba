/*
 * Lists the experts of one hospital page by page, with the hospital id from the arguments and the
 * ServerDao from getInstance, using type 2 and a delayed send through mHandler. onViewCreated
 * hides the dividers and starts the first load itself. The visibility hint loads only once a view
 * exists. Scroll callbacks, "notify_hospital" and "praise_team" local broadcasts and OK results
 * for request code 2 also call getNetData. onNetDataDown then replaces or appends rows and
 * advances the paging state.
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
import com.ixnezo.project.adapter.ExpertAdapter;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.util.LogOut;
import com.peltaria.listenter.AutoLoadListener;
import com.brinodex.meirong.R;

import java.util.List;

/**
 * 团队
 */
@SuppressLint("InflateParams") public class HospitalTeamListFragment extends  Fragment {

	private ExpertAdapter adapter;
	private int page = 1;
	private String argumentId;
	/**
	 * Static, so it holds the dao from the latest getInstance call for every instance.
	 */
	private static ServerDao mDao;
	private View layFooter;
	private boolean canLoadMore=true;
	
	private ListView mListView;
	
	public static HospitalTeamListFragment getInstance(String id ,ServerDao dao ){
		HospitalTeamListFragment fragment = new HospitalTeamListFragment();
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
		
		mListView.setDivider(null);
		
		argumentId = getArguments().getString("id");
		LogOut.d("医院详情专家"," :>"+argumentId);
		adapter = new ExpertAdapter(getActivity());
		
		mListView.setAdapter(adapter);
		
		// The first load happens here, because the visibility hint skips loading while getView()
		// is still null.
		getNetData(false);
		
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
		// The getView check keeps a hint that arrives before onViewCreated from loading; that
		// first load comes from onViewCreated instead.
		if(isVisibleToUser && getView() != null){
			getNetData(false);
		}
	}
	
	private Handler mHandler = new Handler();
	
	/**
	 * Passed to the dao as "2"; the send delay is derived from it too.
	 */
	private int type = 2;
	
	public void getNetData(final boolean loadMore){
		
		
		if(canLoadMore){
			
			// Each request is delayed by type*200 ms, here 2*200 = 400 ms. Every call posts its
			// own delayed request. An answer for another page than the current one is dropped.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Read when the delayed task runs. Example: onViewCreated and a visibility
					// hint both post a load and both run before any answer, so both ask for page
					// 1. If the first answer brings 20 rows, page moves to 2 and the second answer
					// is dropped.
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
			// A failed call or null content leaves rows, page and canLoadMore as they were.
			if (result.content != null){
				if(page == 1 ){
					adapter.setData(content);
				}else{
					adapter.addData(content);
				}
				// Example: 25 rows on page 2 move page to 3. Five rows keep page at 2 and set
				// canLoadMore false, so getNetData posts nothing more until a reset.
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
		mIntentFilter.addAction("praise_team");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Resetting canLoadMore too lets a list that already hit its end reload after
				// either broadcast.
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
		// Drops pending delayed sends before the receiver is removed, so no request starts after
		// destroy.
		mHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mItemViewListClickReceiver);
	}
	
	
}
