/*
 * Shows a confirmation page after a submission, and closes it when its button is tapped. It is
 * started with plain `startActivity`, so it returns no result to the caller.
 */
package com.ixnezo.project.ui.vip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.ixnezo.project.base.BaseActivity;
import com.brinodex.meirong.R;

/**
 * 评价提交成功后的页面，通过审核。
 */
public class VipSubmitSuccActivity extends BaseActivity {

	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, VipSubmitSuccActivity.class);
		activity.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(
				R.layout.vip_activity_submit_succeed, null);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		// The button only closes this page and returns to whatever is beneath it.
		findViewById(R.id.btnSubmit_Pinglun_Pass).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundColor(Color.rgb(330, 42, 17));
	}
}
