package com.ixnezo.project.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixnezo.project.dao.ServerDao;

/**
 * Fragment with a ServerDao (made on attach) and lazy loading: isPrepared is true while the view
 * exists, isVisible while the page is shown. lazyLoad runs each time the page becomes visible
 * (subclasses also call it once their view is ready) and checks both flags.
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
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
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
