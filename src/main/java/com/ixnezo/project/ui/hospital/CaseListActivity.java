/*
 * Lists cases page by page, filtered by tags and a keyword. initData registers a local broadcast
 * receiver, shows cached cases and filters, then requests filters and the current page; case
 * results go to the base class through onNetDataDown. The shared fields mTags and key drive both
 * the cache lookup and the network query. A filter submit, a search, a returned result or a
 * "praise_case" broadcast resets page to 1 before querying again. The filter popup is built on the
 * first showScreen and then reused. Filters can arrive before or after the popup exists, so both
 * setFiltersData and showScreen call setFlowData.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.CaseListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.Case;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.ui.FlowLayout;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部案例
 */
public class CaseListActivity extends BaseRefreshListActivity {

	/**
	 * Holds the filters with a locally added "全部" entry at the front; null until filters come from
	 * the cache or the network.
	 */
	private List<FilterFist> mData; // 筛选数据源

	private CaseListAdapter adapter;

	private PopupWindow window; // 标签筛选选框
	private FlowLayout mFlowLayout;// 筛选标签的布局
	/**
	 * Registered in registeBroadcase and removed in onDestroy.
	 */
	BroadcastReceiver mItemViewListClickReceiver;
	private EditText edSearch; // 搜索框
	/**
	 * Search keyword taken from edSearch; null until the popup is used, and passed unchanged to
	 * caseList and caseListCache.
	 */
	private String key;
	/**
	 * Selected tag names, set from the flow layout or from the "name" extra of a returned result.
	 */
	private String mTags;

	public static void startActivity(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), CaseListActivity.class);
		fragment.startActivity(intent);
	}

	@Override
	protected void getNetData() {
		// page is the base class's counter; the result and the adapter are both handed to
		// onNetDataDown.
		dao.caseList(mTags, key, page, new RequestCallBack<List<Case>>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<Case>> result) {
				onNetDataDown(result, adapter, result.content);
			}
		});
	}

	public void getFilters() {
		dao.firstParts("", new RequestCallBack<List<FilterFist>>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<List<FilterFist>> result) {
				// Only a successful, non-null list replaces the filter data.
				if (result.netMsg.success && result.content != null) {
					setFiltersData(result.content);
				}
			}
		});
	}

	public void setFiltersData(List<FilterFist> list) {
		// A null or empty list keeps the previous filters.
		if (list == null || list.size() == 0) {
			return;
		}
		mData = new ArrayList<FilterFist>();
		mData.addAll(list);

		// 加入全部选项
		FilterFist all = new FilterFist();
		all.flag = false;
		all.name = "全部";
		// "全部" goes to index 0 with flag false, so three server filters produce four tags with
		// "全部" first.
		mData.add(0, all);
		// mFlowLayout exists only after showScreen has built the popup; until then showScreen
		// renders mData itself.
		if (mFlowLayout != null) {
			setFlowData();
		}

	}

	// 设置当前筛选的数据
	private void setFlowData() {
		if (mData == null || mData.size() == 0) {
			return;
		}

		// Clearing views and selection first keeps tags from doubling when filters are set twice,
		// once from the cache and then from the network.
		mFlowLayout.removeAllViews(); // 移除按钮
		mFlowLayout.clearSelected(); // 清空选择

		// The four spacing values, 10, 1, 10 and 1 dp, are converted to pixels for the current
		// screen.
		mFlowLayout.setData(mData, R.drawable.selector_bg_filter, R.color.text_gray_pink_selector, 14.0F,
				DimenUtils.dip2px(context, 10), DimenUtils.dip2px(context, 1), DimenUtils.dip2px(context, 10),
				DimenUtils.dip2px(context, 1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void getCacheData() {
		// The cache is looked up with the current mTags and key, both null at startup.
		List<Case> cacheData = dao.caseListCache(mTags, key);
		if (cacheData != null) {
			adapter.setData(cacheData);
		}
		List<FilterFist> data = dao.getCachePartFilters();
		setFiltersData(data);
	}

	@SuppressLint("InflateParams")
	protected void initData() {
		registeBroadcase();
		adapter = new CaseListAdapter(context);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked Case is read through the parent adapter, and its id opens the detail
				// screen.
				String Id = ((Case) parent.getItemAtPosition(position)).id;
				CaseInfoActivity.startActivity(context, Id);
			}
		});

		// Cached cases and filters show first; the two network requests then refresh them.
		getCacheData();
		getFilters();
		getNetData();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries data replaces the tags, and the list restarts at page 1.
		if (data != null && resultCode == Activity.RESULT_OK) {
			mTags = data.getStringExtra("name");
			page = 1;
			getNetData();
		}
	}

	protected void setActionBarDetail() {
		btnRightText.setText("筛选");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showScreen();
			}
		});
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	public void showScreen() {
		// Built once; later calls only show the window again, keeping the chosen tags and typed
		// text.
		if (window == null) {
			window = new PopupWindow(context);

			View viewPopu = getLayoutInflater().inflate(R.layout.pop_alertdialog_filter_grid_search, null);

			mFlowLayout = (FlowLayout) viewPopu.findViewById(R.id.beauty_GridView);
			mFlowLayout.setOffset(DimenUtils.dip2px(context, 10), DimenUtils.dip2px(context, 10));

			edSearch = (EditText) viewPopu.findViewById(R.id.et_search);
			setFlowData();
			Button btn = (Button) viewPopu.findViewById(R.id.beauty_btn_submit);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Submit applies both the tags and the keyword, even an empty keyword, whereas
					// the search icon rejects an empty one.
					mTags = mFlowLayout.getSelectedName(true);
					key = edSearch.getText().toString();
					page = 1; // 当点击筛选的时候的时候
					getNetData();

					window.dismiss();
				}
			});

			ImageView ivSearch = (ImageView) viewPopu.findViewById(R.id.et_search_btn);
			ivSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					key = edSearch.getText().toString();
					// An empty keyword keeps the popup open and sends no request.
					if (TextUtils.isEmpty(key)) {
						ToastUtil.show(context, "请输入要搜索的关键字");
					} else {
						page = 1; // 搜索时从第一页加载
						getNetData();

						window.dismiss();
					}

				}
			});
			this.window.setContentView(viewPopu);
			// Focusable so the search EditText can receive keyboard input.
			window.setFocusable(true); // 其他组件将不会收到键盘事件
			this.window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.window.setOutsideTouchable(true); // 允许外部触摸
			// PopupWindow needs a background set for outside touches to dismiss it.
			this.window.setBackgroundDrawable(new BitmapDrawable());

			window.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Outside touches are consumed; the popup closes only if the activity is still
					// running and the window is showing.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						if (!CaseListActivity.this.context.isFinishing() && window != null && window.isShowing()) {
							window.dismiss();
						}
						return true;
					}
					return false;
				}

			});
		}
		window.showAsDropDown(actionBarView);
	}

	private void registeBroadcase() {
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter mIntentFilter = new IntentFilter();
		// Only the "praise_case" action is registered; each such broadcast reloads page 1 with the
		// current filters.
		mIntentFilter.addAction("praise_case");// 点赞
		mItemViewListClickReceiver = new BroadcastReceiver() {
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
		// Unregisters the receiver added in initData so it stops reloading once the activity is
		// destroyed.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mItemViewListClickReceiver);
	}
}
