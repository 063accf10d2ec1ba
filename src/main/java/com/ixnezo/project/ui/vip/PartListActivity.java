/*
 * Shows a grid of parts that the user can select, and returns the chosen names. Names from the
 * comma-separated "parts" extra are pre-marked as selected in every list loaded. Cached filters
 * are shown first, then replaced by the network list when that request succeeds. OK returns
 * `adapter.getSelectsNames()` under the key "part". When launched from a fragment, `isFromVip`
 * switches the action bar and button to other drawables.
 */
package com.ixnezo.project.ui.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.FirstPartsBeautyAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;

import java.util.List;

public class PartListActivity extends BaseActivity {

	private String mParts;
	private FirstPartsBeautyAdapter adapter;
	private GridView gridvire;
	private Button btnOK;
	public boolean isFromVip;
	/**
	 * The fragment variant sets `isFromVip`, and the result is delivered to that fragment.
	 */
	public static void startActivity(Fragment fragment, String parts,
			int requestCode) {
		Intent intent = new Intent(fragment.getActivity(),
				PartListActivity.class);
		intent.putExtra("parts", parts);
		intent.putExtra("isFromVip", true);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The activity variant leaves `isFromVip` at its default of false.
	 */
	public static void startActivity(Activity activity, String parts,
			int requestCode) {
		Intent intent = new Intent(activity, PartListActivity.class);
		intent.putExtra("parts", parts);
		activity.startActivityForResult(intent, requestCode);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.pop_activity_select_part,
				null);
	}

	@Override
	protected void initViews() {
		btnOK = (Button) findViewById(R.id.beauty_btn_submit);
		gridvire = (GridView) findViewById(R.id.beauty_GridView);
	}

	private void getCacheData() {
		List<FilterFist> list = dao.getCachePartFilters();

		// An empty or missing cache leaves the grid as it is, so only the network load can fill
		// it.
		if (list == null || list.size() == 0) {

			return;
		}
		adapter.setData(initSelctedData(list));
	}

	protected void getNetData() {
		dao.firstParts("1", new RequestCallBack<List<FilterFist>>() {
			@Override
			public void start() {
			}

			public void finish(NetResponse<List<FilterFist>> result) {
				// On failure or null content, the cached list stays on screen.
				if (result.netMsg.success && result.content != null) {
					adapter.setData(initSelctedData(result.content));
				}
			}
		});
	}
    @Override
    protected void initData() {
    	mParts = getIntent().getStringExtra("parts");
    	isFromVip = getIntent().getBooleanExtra("isFromVip", false);
    	if(isFromVip) {
    	    actionBarView.setBackgroundResource(R.drawable.vip_top);
    	    btnOK.setBackgroundResource(R.drawable.vip_btn_iknow);
    	}
		adapter = new FirstPartsBeautyAdapter(context);
		gridvire.setAdapter(adapter);
		gridvire.setPadding(2, 2, 2, 2);
		gridvire.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result key "part" differs from the launch key "parts".
				mParts = adapter.getSelectsNames();
				LogOut.d(TAG, mParts);
				Intent intent = new Intent();
				intent.putExtra("part", mParts);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The cache is applied before the network call, so a successful network response always
		// overwrites it.
		getCacheData();// 本地数据
		getNetData();
	}

	/**
	 * An item is flagged when its name exactly equals any one of the comma-separated names. With
	 * "A,B", items A and B are flagged. With "A, B", the second piece is " B" and matches nothing.
	 * Flags that are already true are never cleared here.
	 */
	private List<FilterFist> initSelctedData(List<FilterFist> list) {
		if (mParts != null) {
			String[] parts = mParts.split(",");
			for (FilterFist firstParts : list) {
				for (int i = 0; i < parts.length; i++) {
					if (!firstParts.flag) {
						firstParts.flag = (parts[i].equals(firstParts.name));
					}
				}
			}
		}
		return list;
	}

	@Override
	protected void setActionBarDetail() {

	}
}
