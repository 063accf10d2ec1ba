/*
 * Shows the home page project list: goods of state "1", with cached rows first and scroll-driven
 * paging. onCreateView only inflates the list. onViewCreated builds the ServerDao, empty view,
 * scroll listener and ProjectAdapter, then calls lazyLoad. lazyLoad goes on once the inherited
 * isPrepared and isVisible flags are set. Page requests are posted on mHandler after a delay.
 * onNetDataDown replaces rows for page 1, appends them for later pages, and advances page after
 * full 20-row replies. "notify_home" and "praise_item" broadcasts restart from page 1. onDestroy
 * clears pending posts and the receiver.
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
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ProjectAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.home.HomeFragment;
import com.peltaria.listenter.AutoLoadListener;
import com.brinodex.meirong.R;

import java.util.List;

/** 首页项目列表 */
@SuppressLint("InflateParams")
public class HomeProjectListFragment extends BaseFragment {

	/**
	 * Built in onViewCreated, not onCreateView. The request runnable and getCacheData both read
	 * it, so they depend on the view having been created.
	 */
	private ServerDao dao;

	/**
	 * The page that the next posted request will ask for; it starts at 1.
	 */
	private int page = 1;

	private ListView mListView;
	private View layFooter;
	private ProjectAdapter adapter;

	/**
	 * The same code goes to the network request and to the cache, so both lists hold the same
	 * category.
	 */
	private String state = "1";

	/** 是否能加载更多，默认true */
	private boolean canLoadMore = true;

	/**
	 * Called by AutoLoadListener as the list scrolls; it uses the same path and checks as a
	 * refresh.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			getNetData(true);
		}
	};
	BroadcastReceiver mItemViewListClickReceiver;
	/**
	 * Queues the delayed requests; onDestroy empties it.
	 */
	private Handler mHandler = new Handler();
	private boolean hasLoad;

	public static HomeProjectListFragment getInstance(Activity activity) {
		HomeProjectListFragment fragment = new HomeProjectListFragment();
		return fragment;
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
		super.onViewCreated(view, savedInstanceState);

		// Depends on the static HomeFragment.mActivity having been set before this fragment's view
		// is created.
		dao = new ServerDao(HomeFragment.mActivity);
		layFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.pub_footer_loadmore, null);

		// inflate emptyview
		View emptyView = getLayoutInflater(getArguments()).inflate(
				R.layout.include_empty_view, null);
		emptyView
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		/** 给ListView设置监听器 */
		mListView.setOnScrollListener(autoLoadListener);

		// Created after the scroll listener but before setAdapter and lazyLoad, both of which need
		// it.
		adapter = new ProjectAdapter(HomeFragment.mActivity);

		mListView.setAdapter(adapter);
		// lazyLoad returns early unless both the isPrepared and isVisible flags are true.
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// The cache is applied first, so the list can show rows before the delayed network reply
		// arrives.
		getCacheData();
		// After the first successful reply, later lazyLoad calls only apply the cache.
		if (!hasLoadData) {
			 page = 1;
			getNetData(false);
		}
	}

	/**
	 * 延迟请求当前页的项目列表；不能加载更多时只允许请求第一页
	 */
	public void getNetData(boolean flag) {
		Log.d("Mars", "HomeProjectListFragment.getNetData()" + "　canLoadMore : "
				+ canLoadMore + " , page : " + page);
		// The first page is always allowed. For example, after 20 rows on page 1 and 3 on page 2,
		// page is 2 and canLoadMore is false, so scroll loads stop here.
		if (!canLoadMore) {
			if (page > 1) {
				return;
			}

		}
		// A 200 ms delay. page is read when the runnable runs. An answer for another page than
		// the current one is dropped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int requestPage = page;
				dao.getGoodsList(state, requestPage,
						new RequestCallBack<List<Goods>>() {
							@Override
							public void start() {
							}

							@Override
							public void finish(NetResponse<List<Goods>> result) {
								if (requestPage != page) {
									return;
								}
								onNetDataDown(result, adapter,
										result.content);
							}
						});
			}
		}, 200);
	}

	private void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter,
			List content) {
		// An unsuccessful reply or null content leaves the rows, page and canLoadMore unchanged.
		if (result.netMsg.success) {
			if (result.content != null) {
				hasLoadData = true;
				if (page == 1) {
					adapter.setData(content);
				} else {
					adapter.addData(content);
				}

				// Any reply of 20 or more rows, for example 25, counts as full: page moves on and
				// loading more stays allowed.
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
	 * 管理刷新数据
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		android.content.IntentFilter myIntentFilter = new android.content.IntentFilter();
		myIntentFilter.addAction("notify_home");
		// Both actions lead to the same full reload from page 1.
		myIntentFilter.addAction("praise_item");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				page = 1;
				// Clearing the end-of-list state lets later scroll loads fetch page 2 and beyond
				// again.
				canLoadMore = true;
				getNetData(false);
			}
		};
		localBroadcastManager.registerReceiver(mItemViewListClickReceiver,
				myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes pending delayed requests, so none runs after the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mItemViewListClickReceiver);
	}
	/**
	 * Cached rows are used only while the adapter is empty. A cache of exactly 20 rows allows
	 * loading more; 19 or 21 rows do not.
	 */
	private void getCacheData() {
		if(!hasLoad){
			List<Goods> BoutiqueOrPopularity = dao.getGoodsListCache(state);
			if (BoutiqueOrPopularity != null) {
				if (adapter == null || adapter.getCount() <= 0) {
					canLoadMore = BoutiqueOrPopularity.size() == 20;
					adapter.setData(BoutiqueOrPopularity);
				}
		   }
		}
	}
}
