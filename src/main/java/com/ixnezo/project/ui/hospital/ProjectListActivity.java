/*
 * Shows a paged, refreshable list of goods for one parent category, with a drop-down popup of
 * sub-category filter chips and a search field. initData reads the parent id, attaches the
 * adapter, shows cached goods and filters, then requests both from the network through getNetData.
 * Filters from either source pass through setFiltersData, which builds mData and binds chips only
 * when the popup already exists with none. The popup's submit and search buttons store child_id
 * and key, reset page to 1 and reload the goods. A local "praise_item" broadcast reloads both
 * lists from page 1, and onDestroy unregisters that receiver.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ProjectAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.ui.FlowLayout;
import com.ixnezo.util.DimenUtils;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class ProjectListActivity extends BaseRefreshListActivity {

	private ProjectAdapter adapter;
	// Both child_id and key start empty and go into the goods request and its cache lookup until
	// the popup overwrites them.
	private String child_id = "";
	private String parent_id;
	private PopupWindow window;
	private FlowLayout mFlowLayout;
	private EditText edSearch;
	// Null until a non-empty filter list arrives; setFlowData does nothing while it is null or
	// empty.
	private List<FilterFist> mData;
	private String key = "";

	// The id extra becomes parent_id in initData, and setActionBarDetail reads the title extra.
	public static void startActivity(Context context, String title, String id) {
		Intent intent = new Intent(context, ProjectListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void getNetData() {
		getSecondListInfo();
		getSecondList();
	}

	private void getSecondList() {
		dao.getSecondList(parent_id,
				new RequestCallBack<List<FilterFist>>() {

					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<List<FilterFist>> result) {
						// A failed or empty response keeps whatever filters are already held.
						if (result.netMsg.success && result.content != null) {
							setFiltersData(result.content);
						}
					}
				});
	}

	private void getSecondListInfo() {
		dao.getSecondListInfo(child_id, parent_id, key, page,
				new RequestCallBack<List<Goods>>() {

					@Override
					public void start() {
					}

					@Override
					public void finish(NetResponse<List<Goods>> result) {
						// The response goes to the base class unchecked, so result.content may be
						// null here.
						onNetDataDown(result, adapter, result.content);
					}
				});
	}

	@Override
	protected void getCacheData() {
		// The cache is keyed by the same child_id, parent_id and key as the network request, so it
		// matches the current filter state.
		List<Goods> SecondList = dao.getSecondListInfoCache(child_id,
				parent_id, key);
		adapter.setData(SecondList);
		List<FilterFist> listCache = dao.getSecondListCache(parent_id);
		setFiltersData(listCache);
	}

	// An empty or null list changes nothing. Otherwise, if the server returns 3 filters, mData
	// holds 4, with a new entry at index 0 whose flag is false. Chips are bound only when the
	// popup exists and has no children; before the first showScreen, showScreen binds them itself.
	// Once chips are present, later lists replace mData but not the chips.
	public void setFiltersData(List<FilterFist> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		mData = new ArrayList<FilterFist>();
		mData.addAll(list);
		FilterFist all = new FilterFist();
		all.flag = false;
		all.name = "全部";
		mData.add(0, all);
		if (mFlowLayout != null && mFlowLayout.getChildCount() == 0) {
			setFlowData();
		}
	}

	@Override
	protected void initData() {
		
		// The receiver is registered here and released in onDestroy, so the pair brackets the
		// activity's life.
		registeBroadcast();
		// parent_id must be set before getCacheData and getNetData run, because both read it.
		parent_id = getIntent().getStringExtra("id");
		adapter = new ProjectAdapter(context);
		refreshListView.setAdapter(adapter);
		
		// Cached data shows at once; the network responses then replace it.
		getCacheData();
		getNetData();
	}

	private void setFlowData() {
		if (mData == null || mData.size() == 0) {
			return;
		}

		// Clearing views and the selection first stops a rebind from duplicating chips or keeping
		// a stale selection.
		mFlowLayout.removeAllViews();
		mFlowLayout.clearSelected();
		// Text size is 14, and the four spacing values alternate between 10dp and 1dp, each
		// converted to pixels.
		mFlowLayout.setData(mData, R.drawable.selector_bg_filter,
				R.color.text_gray_pink_selector, 14,
				DimenUtils.dip2px(context, 10),
				DimenUtils.dip2px(context, 1), DimenUtils.dip2px(context, 10),
				DimenUtils.dip2px(context, 1), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

	}

	@Override
	protected void setActionBarDetail() {
		
		String titile = getIntent().getStringExtra("title");
		tvTitle.setText(titile);
		tvTitle.setTextColor(Color.WHITE);
		actionBarView.setBackgroundResource(R.color.main_theme);
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setText("筛选");
		btnRightText.setTextColor(Color.WHITE);
		btnRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showScreen();
			}
		});
		
	}

	@SuppressLint("NewApi")
	public void showScreen() {
		// The popup and its listeners are built once and reused. Later opens only show it again;
		// filters that arrive while it has no chips are bound by setFiltersData.
		if (window == null) {
			window = new PopupWindow(context);
			View viewPopu = getLayoutInflater().inflate(
					R.layout.pop_alertdialog_filter_grid_search, null);
			mFlowLayout = (FlowLayout) viewPopu
					.findViewById(R.id.beauty_GridView);
			mFlowLayout.setOffset(DimenUtils.dip2px(context, 10),
					DimenUtils.dip2px(context, 10));
			setFlowData();
			edSearch = (EditText) viewPopu.findViewById(R.id.et_search);
			Button btn = (Button) viewPopu.findViewById(R.id.beauty_btn_submit);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chips' selected id becomes the sub-category filter, and page returns to
					// 1 so the filtered list starts from its first page.
					child_id = mFlowLayout.getSelectedID(true);
					key = edSearch.getText().toString();
					page = 1;
					getSecondListInfo();
					window.dismiss();
				}
			});

			ImageView ivSearch = (ImageView) viewPopu
					.findViewById(R.id.et_search_btn);
			ivSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This path updates only key and keeps the current child_id; an empty key
					// shows a toast and leaves the popup open.
					key = edSearch.getText().toString();

					if (TextUtils.isEmpty(key)) {
						ToastUtil.show(context, "请输入要搜索的关键字");
					} else {
						page = 1;
						getSecondListInfo();
						window.dismiss();
					}
				}
			});

			window.setContentView(viewPopu);
			window.setFocusable(true);
			window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setOutsideTouchable(true);
			// A PopupWindow needs a background drawable for outside touches to reach it and close
			// it.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setTouchInterceptor(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean result = false;
					// Only ACTION_OUTSIDE is consumed. Every other event returns false so the
					// popup's own views still get it, and the isFinishing check skips dismissal
					// while the activity is closing.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						if (!context.isFinishing() && null != window
								&& window.isShowing()) {
							window.dismiss();
						}
						result = true;
					}
					return result;
				}
			});
		}

		window.showAsDropDown(actionBarView);
	}
	
	
	// Kept as a field so onDestroy can unregister the same instance that registeBroadcast created.
	BroadcastReceiver mItemViewListClickReceiver;

    /**
     * 广播接收器
     */


    public void registeBroadcast(){
       
    	LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter mItemViewListClickFilter = new IntentFilter();
        mItemViewListClickFilter.addAction("praise_item");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
				// page resets to 1 before both lists are requested again.
				page = 1;
				getNetData();
            }
        };
        mLocalBroadcastManager.registerReceiver(mItemViewListClickReceiver, mItemViewListClickFilter);
    }
    
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(context).unregisterReceiver(mItemViewListClickReceiver);
	}
}
