package com.ixnezo.project.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixnezo.project.dao.ServerDao;

/**
 * Fragment with a ServerDao and lazy loading: lazyLoad runs when the view is made (isPrepared)
 * and whenever the page becomes visible (isVisible); subclasses check both flags.
 */
public class BaseFragment extends Fragment {
	protected String TAG = getClass().getSimpleName();
	protected ServerDao dao;
	protected boolean hasLoadData;
	protected boolean isPrepared;
	protected boolean isVisible;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		dao = new ServerDao(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		isPrepared = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected void lazyLoad() {
	}
}
