/*
 * Wraps a StickyNavListLayout in the pull-to-refresh base, allowing only downward pulls from the
 * top; the inner view is created in code and gets the forwarded onFinishInflate call.
 */
package com.peltaria.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickNavListLayout extends
		PullToRefreshBase<StickyNavListLayout> {

	public PullToRefreshStickNavListLayout(Context context) {
		super(context);
	}

	public PullToRefreshStickNavListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getRefreshableView().onFinishInflate();
	}

	@Override
	protected StickyNavListLayout createRefreshableView(Context context,
			AttributeSet attrs) {
		StickyNavListLayout sl = new StickyNavListLayout(context, attrs);

		return sl;
	}

	/**
	 * Refresh can begin only while the panel is EXPANDED and scrollY is 0; any scroll offset or
	 * other panel state blocks the pull.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		StickyNavListLayout sl = getRefreshableView();
		if (sl.getState() == StickyNavListLayout.PanelState.EXPANDED && sl.getScrollY() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Pull-from-bottom refresh is never enabled.
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		return false;
	}

}
