/*
 * Lists the user's orders in a pull-to-refresh list. getNetData requests the base class's current
 * page through dao.getOrderInfo and passes the reply and adapter to onNetDataDown. getCacheData
 * fills the adapter from dao.getOrderInfoCache instead.
 */
package com.ixnezo.project.ui.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.OrderListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.Order;

import java.util.List;

public class MyOrderListActivity extends BaseRefreshListActivity {


	private OrderListAdapter adapter;	// 订单列表的装载器

	public static void startActivity(Fragment fragment){
		Intent intent = new Intent(fragment.getActivity(), MyOrderListActivity.class);
		fragment.startActivity(intent);
	}

	@Override
	protected void getNetData() {
		dao.getOrderInfo(page, new RequestCallBack<List<Order>>() {

			@Override
			public void start() {
				
			}

			@Override
			public void finish(NetResponse<List<Order>> result) {
				
				onNetDataDown(result, adapter, result.content);
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Orders are fetched again on every resume, so changes made on other screens show up when
		// returning here.
		getNetData();
	}

	@Override
	protected void getCacheData() {
		List<Order> cache = dao.getOrderInfoCache();
		adapter.setData(cache);
	}

	@Override
	protected void initData() {
		// The adapter must exist before getNetData or getCacheData run, because both hand their
		// lists to it.
		adapter = new OrderListAdapter(context);
		refreshListView.setAdapter(adapter);

		refreshListView.getRefreshableView().setDividerHeight(20);
		refreshListView.getRefreshableView().setDivider(null);

		getNetData();

	}

	@Override
	protected void setActionBarDetail() {
	}
}
