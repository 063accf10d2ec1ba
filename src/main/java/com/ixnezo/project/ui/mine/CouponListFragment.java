/*
 * A page of the user's coupons filtered by one state code. The code is given to getInstance and
 * kept in the fragment arguments. On start it shows the cached list for that state and then
 * requests the current page from the server. The base list fragment's onNetDataDown merges the
 * result into the adapter.
 */
package com.ixnezo.project.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.CouponListAdapter;
import com.ixnezo.project.base.BaseRefreshListFragment;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.util.DimenUtils;

import java.util.List;

public class CouponListFragment extends BaseRefreshListFragment {

	/**
	 * State code read from the arguments; it is sent as a string both to the cache lookup and to
	 * the network request.
	 */
	public int mState;

	private CouponListAdapter adapter;

	public static CouponListFragment getInstance(int state) {
		CouponListFragment fragment = new CouponListFragment();
		Bundle args = new Bundle();
		args.putInt("state", state);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected void initData() {
		mState = getArguments().getInt("state");
		adapter = new CouponListAdapter(getActivity(), mState);
		refreshListView.setAdapter(adapter);
		// Sets the list dividers to 1dp, converted to pixels for the screen.
		refreshListView.getRefreshableView().setDividerHeight(DimenUtils.dip2px(getActivity(),1));
		// The cache is shown first so the list is not empty while the network request runs.
		getCacheData();
		getNetData();
	}

	@Override
	protected void getNetData() {
		dao.getUserCoupon(mState+"", page, new RequestCallBack<List<Coupon>>() {
			@Override
			public void finish(NetResponse<List<Coupon>> result) {
				onNetDataDown(result, adapter, result.content);
			}

			@Override
			public void start() {
			}
		});
	}
	
	@Override
	protected void getCacheData() {
		List<Coupon> cache = dao.getUserCouponCache(mState+"");
		adapter.setData(cache);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 2:
			// Request code 2 reloads from the first page after a successful result, so the list is
			// rebuilt from the start.
			page = 1;
			getNetData();
			break;
		default:
			break;
		}
	}

}
