/*
 * Shows the home page goods list for state "2": cached rows first, then pages that load as the
 * list scrolls. onCreateView builds the ServerDao and ProductAdapter from HomeFragment.mActivity.
 * onViewCreated attaches the empty view, scroll listener and adapter, then calls lazyLoad, which
 * goes on only when the inherited isPrepared and isVisible flags allow. Each page request is
 * posted with a delay on mHandler. onNetDataDown sets page 1 with setData, appends later pages
 * with addData, and moves page on while full 20-row pages arrive. A "notify_home" broadcast
 * restarts from page 1. onDestroy drops pending posts and the receiver.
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
import com.ixnezo.project.adapter.ProductAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.home.HomeFragment;
import com.peltaria.listenter.AutoLoadListener;
import com.brinodex.meirong.R;

import java.util.List;

/** 首页商品列表 */
@SuppressLint("InflateParams")
public class HomeProductListFragment extends BaseFragment {

	/**
	 * Built in onCreateView, so getNetData and getCacheData depend on the view having been created
	 * first.
	 */
	private ServerDao dao;

	/**
	 * The next page to request. It starts at 1 and grows by one after each reply with at least 20
	 * rows.
	 */
	private int page = 1;

	private ListView mListView;
	private View layFooter;
	private ProductAdapter adapter;

	/**
	 * The category code sent to both getGoodsList and getGoodsListCache. The project list uses
	 * "1".
	 */
	private String state = "2";

	/** 是否能加载更多，默认true */
	private boolean canLoadMore = true;

	/**
	 * Scroll-triggered loads go through the same canLoadMore check as refresh requests.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			getNetData(true);
		}
	};
	BroadcastReceiver mItemViewListClickReceiver;
	/**
	 * Holds the delayed request runnables; onDestroy clears it.
	 */
	private Handler mHandler = new Handler();
	private boolean hasLoad;

	public static HomeProductListFragment getInstance(Activity activity) {
		HomeProductListFragment fragment = new HomeProductListFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pub_navi_abslistview, container,
				false);
		mListView = (ListView) view
				.findViewById(R.id.id_stickynavlayout_innerscrollview);
		// Reads the static HomeFragment.mActivity rather than getActivity(), so that field must be
		// set before this view is built.
		dao = new ServerDao(HomeFragment.mActivity);
		adapter = new ProductAdapter(HomeFragment.mActivity);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		layFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.pub_footer_loadmore, null);

		// inflate emptyview
		View emptyView = getLayoutInflater(getArguments()).inflate(
				R.layout.include_empty_view, null);
		emptyView
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		((ViewGroup) mListView.getParent()).addView(emptyView);
		// ListView.setEmptyView shows emptyView while the adapter has no rows. That is why the
		// empty view is added to the list's parent rather than to the list itself.
		mListView.setEmptyView(emptyView);

		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		/** 给ListView设置监听器 */
		mListView.setOnScrollListener(autoLoadListener);
		mListView.setAdapter(adapter);
		// Called here because the list and adapter now exist. lazyLoad still returns early until
		// both inherited flags are true.
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// The cache goes in before the network request, so rows can show while the first page is
		// pending.
		getCacheData();
		// Once a successful reply has set hasLoadData, later calls only run the cache step and
		// send no request.
		if (!hasLoadData) {
			 page = 1;
			getNetData(false);
		}
	}

	/**
	 * 延迟请求当前页的商品列表；不能加载更多时只允许请求第一页
	 */
	public void getNetData(boolean flag) {
		Log.d("Mars", "--------\n" + "HomeProductListFragment.getNetData()"
                + "　canLoadMore : " + canLoadMore + " , page : " + page);
		// Requests still go out while page is 1. For example, after a 25-row page 1 and a 7-row
		// page 2, page is 2 and canLoadMore is false, so further scroll loads stop here.
		if (!canLoadMore) {
			if (page > 1) {
				return;
			}
		}
		// page is read when the runnable runs, 100 ms later, not when it is posted. An answer
		// for another page than the current one is dropped.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int requestPage = page;
				dao.getGoodsList(state, requestPage, new RequestCallBack<List<Goods>>() {
					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<List<Goods>> result) {
						if (requestPage != page) {
							return;
						}
						onNetDataDown(result, adapter, result.content);
					}
				});
			}
		}, 100);
	}

	private void onNetDataDown(NetResponse result, BaseSimpleAdapter adapter,
			List content) {
		// A failed reply or null content changes neither the adapter, page nor canLoadMore.
		if (result.netMsg.success) {
			if (result.content != null) {
				hasLoadData=true;
				if (page == 1) {
					adapter.setData(content);
				} else {
					adapter.addData(content);
				}

				// Example: 20 rows for page 1 set canLoadMore and move page to 2. 19 rows leave
				// page at 1 and stop loading more.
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
	 * 注册首页刷新广播
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		android.content.IntentFilter myIntentFilter = new android.content.IntentFilter();
		myIntentFilter.addAction("notify_home");
		mItemViewListClickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// canLoadMore is reset as well, so scroll loads can go past page 1 again after the
				// refresh.
				page = 1;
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
		// Removes delayed request runnables that are still queued, so none of them runs after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(mItemViewListClickReceiver);
	}
	private void getCacheData() {
		if(!hasLoad){
			// canLoadMore is true only if the cache holds exactly 20 rows. Cached rows fill only
			// an empty adapter, so they never overwrite loaded data or its canLoadMore.
			List<Goods> BoutiqueOrPopularity = dao.getGoodsListCache(state);
			if (BoutiqueOrPopularity != null) {
				if (adapter == null || adapter.getCount() <= 0) {
					canLoadMore = BoutiqueOrPopularity.size() == 20;
					// The cached rows become the list's starting content.
					adapter.setData(BoutiqueOrPopularity);
				}
		   }
		}
	}
}
