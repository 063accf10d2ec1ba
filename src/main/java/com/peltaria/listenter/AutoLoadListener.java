package com.peltaria.listenter;

import android.widget.AbsListView;

/**
 * Calls back when a list stops scrolling with its last row in view, so the next page can load.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			callBack.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
