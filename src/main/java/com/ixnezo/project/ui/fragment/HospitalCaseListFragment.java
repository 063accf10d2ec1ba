/*
 * Shows the case list of one hospital, identified by the "id" argument, with paging as the list
 * scrolls. getInstance stores the id and puts the given ServerDao in a static field shared by all
 * instances. onViewCreated reads the id and attaches the empty view, scroll listener and
 * SearchCaseListAdapter. The current page is requested when the fragment becomes visible to the
 * user, when scrolling triggers the loader, after a RESULT_OK result with code 2, or on
 * "notify_home" or "praise_case" broadcasts. The last two reset page and canLoadMore first.
 * onNetDataDown sets or appends the rows of a reply for the page that is still current.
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
import com.ixnezo.project.adapter.SearchCaseListAdapter;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.util.LogOut;
import com.peltaria.listenter.AutoLoadListener;
import com.brinodex.meirong.R;

import java.util.List;

/** 医院详情-案例列表 */
@SuppressLint("InflateParams")
public class HospitalCaseListFragment extends Fragment {

	/**
	 * Static, so each getInstance call replaces the dao for every instance.
	 */
	private static ServerDao mDao;

	private int page = 1;

	private ListView mListView;
	private View layFooter;
	private SearchCaseListAdapter adapter;

	/** 是否能加载更多，默认true */
	private boolean canLoadMore = true;

	/**
	 * Scroll-triggered loads are refused once canLoadMore is false.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			getNetData();
		}
	};
	BroadcastReceiver mItemViewListClickReceiver;
	private Handler mHandler = new Handler();
	private int type = 1;
	String argumentId;

	/**
	 * The id goes into the arguments under "id", which onViewCreated reads back.
	 */
	public static HospitalCaseListFragment getInstance(String id, ServerDao dao) {
		HospitalCaseListFragment hospitalCase = new HospitalCaseListFragment();
		mDao = dao;
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		hospitalCase.setArguments(bundle);
		return hospitalCase;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pub_navi_abslistview, container,
				false);
		mListView = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		layFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.pub_footer_loadmore, null);

		// inflate emptyview
		View emptyView = getLayoutInflater(getArguments()).inflate(
				R.layout.include_empty_view, null);
		emptyView
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) mListView.getParent()).addView(emptyView);
		// The empty view is shown in place of the list while the adapter has no rows.
		mListView.setEmptyView(emptyView);

		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		/** 给ListView设置监听器 */
		mListView.setOnScrollListener(autoLoadListener);
		// The id is read here, so requests that run before this point have no id.
		argumentId = getArguments().getString("id");
		LogOut.d("医院详情案例"," :>"+argumentId);
		adapter = new SearchCaseListAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	/* 页面可见时请求网络数据 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, the current page is requested. After a full page
		// that is the next page, so coming back can append rows.
		if (isVisibleToUser) {
			getNetData();
		}
	}

	/**
	 * 延迟请求当前页的医院案例列表；不能加载更多时不请求
	 */
	public void getNetData() {
		// There is no first-page exception here, unlike the home lists. Once canLoadMore is false,
		// nothing is requested until a refresh sets it true again.
		if (!canLoadMore) {
			return;
		}
		// The delay is type * 200, which is 200 ms with type 1. type is also sent as the string
		// "1". An answer for another page than the current one is dropped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int requestPage = page;
				mDao.hospitalInfoList(argumentId, type + "", requestPage, new RequestCallBack<List<Hospital>>() {
					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<List<Hospital>> result) {
						if (requestPage != page) {
							return;
						}
						onNetDataDown(result, adapter,
								result.content);
					}
				});
			}
		}, type * 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				// Both fields are reset so that the check in getNetData lets the request through.
				page=1;
				canLoadMore = true;
				getNetData();
				break;
			default:
				break;
			}
		}
	}

	private void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter,
			List content) {
		// A failed reply or null content changes neither the rows nor the paging state.
		if (result.netMsg.success) {
			if (result.content != null) {
				if (page == 1) {
					adapter.setData(content);
				} else {
					adapter.addData(content);
				}
				// Example: 20 rows on page 1 allow loading more and set page to 2. 8 rows set
				// canLoadMore false, and later calls to getNetData return at once.
				if (content.size() >= 20) {
					canLoadMore = true;
					page++;
				} else {
					canLoadMore = false;
				}
			}
		}
	}

	/**
	 * 注册刷新广播
	 */

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		android.content.IntentFilter myIntentFilter = new android.content.IntentFilter();
		myIntentFilter.addAction("notify_home");
		myIntentFilter.addAction("praise_case");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Resetting page and canLoadMore together restarts the list from its first page.
				page = 1;
				canLoadMore = true;
				getNetData();
			}
		};
		localBroadcastManager.registerReceiver(mItemViewListClickReceiver,
				myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes queued delayed requests before the receiver is removed.
		mHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mItemViewListClickReceiver);
	}
}
