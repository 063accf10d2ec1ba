package com.ralvodex.apps.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the action-bar activities: keeps the activity as mContext for its subclasses.
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Activity mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
