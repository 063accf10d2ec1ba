/*
 * Base activity that installs a shared layout holding an action bar and a body frame, inflates the
 * subclass's content layout into that frame, and routes the bar's left and right buttons to
 * overridable hooks.
 */
package com.ralvodex.apps.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvodex.apps.ui.view.ActionBarView;
import com.ixnezo.R;

public abstract class ActionBarActivity extends BaseActivity {


	protected ActionBarView mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must contain views with the ids body and actionbar_title, or the casts and
		// calls below fail.
		this.setContentView(R.layout.fragment_base);
		FrameLayout frameLayout = (FrameLayout) this.findViewById(R.id.body);
		mActionBar = (ActionBarView) this.findViewById(R.id.actionbar_title);
		mActionBar.setTitle(this.getTitleString());
		// A content layout id of 0 leaves the body frame empty.
		if (this.getContentView() != 0) {
			View contentView = getLayoutInflater().inflate(this.getContentView(), null);
			frameLayout.addView(contentView);
		}

		mActionBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionBarActivity.this.onLeftButtonClick();
			}
		});
		mActionBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionBarActivity.this.onRightButtonClick();
			}
		});
	}


	public abstract int getContentView();

	public abstract String getTitleString();

	/**
	 * By default this navigates back through mContext; the right button does nothing unless
	 * overridden.
	 */
	public void onLeftButtonClick() {
		this.mContext.onBackPressed();
	}


	public void onRightButtonClick() {
	}

	public Fragment getContentFragment() {
		return null;
	}

}
