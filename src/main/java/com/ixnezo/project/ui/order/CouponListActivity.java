/*
 * Lets the user pick one coupon from a list handed in by the caller and returns it as the activity
 * result. The caller passes the list and the id of the coupon already chosen. initData marks that
 * coupon, fills the adapter and turns pull-to-refresh off, since there is nothing to reload. The
 * right-hand action bar button sends back the adapter's selected item under the key "coupon".
 */
package com.ixnezo.project.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnezo.project.adapter.CouponListAdapter;
import com.ixnezo.project.base.BaseRefreshListActivity;
import com.ixnezo.project.bean.Coupon;

import java.io.Serializable;
import java.util.List;

public class CouponListActivity extends BaseRefreshListActivity {

	private CouponListAdapter adapter;

	/**
	 * The list must be Serializable at runtime or the cast throws. The result arrives in the
	 * caller's onActivityResult with requestCode.
	 */
	public static void startActivity(Activity activity, List<Coupon> list, String id, int requestCode) {
		Intent intent = new Intent(activity, CouponListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("list", (Serializable) list);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void setActionBarDetail() {
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setText("确定");
		btnRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If initData returned early on an empty list, the adapter is null and the result
				// carries a null coupon.
				Coupon item = adapter == null ? null : adapter.getSelectedItem();
				Log.d("Mars", "CouponListActivity.setActionBarDetail().new OnClickListener() {...}.onClick()" + item);
				Intent intent = new Intent();
				intent.putExtra("coupon", item);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void getNetData() {

	}

	@Override
	protected void getCacheData() {

	}

	@Override
	protected void initData() {
		List<Coupon> list = (List<Coupon>) getIntent().getSerializableExtra("list");
		String id = getIntent().getStringExtra("id");
		if (list == null || list.size() == 0) {
			return;
		}
		// With an empty id, the isSelect flags stay as they came in the list. Otherwise exactly
		// the coupons whose coupon_id equals id are marked.
		if (!TextUtils.isEmpty(id)) {
			for (Coupon coupon : list) {
				if (id.equals(coupon.coupon_id)) {
					coupon.isSelect = true;
				} else {
					coupon.isSelect = false;
				}
			}
		}
		adapter = new CouponListAdapter(context, 0);
		adapter.setData(list);
		refreshListView.setAdapter(adapter);
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

}
