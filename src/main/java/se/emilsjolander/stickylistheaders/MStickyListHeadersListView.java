/*
 * Lets the pull-to-refresh base wrap a StickyListHeadersListView, built from the same attributes,
 * and pull it vertically. Before starting a pull, the base asks the two readiness checks whether
 * the inner list has reached its top or its bottom.
 */
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh around a StickyListHeadersListView: pulling down at the list's start or up at
 * its end starts a refresh.
 */
public class MStickyListHeadersListView extends PullToRefreshBase<StickyListHeadersListView> {

	public MStickyListHeadersListView(Context context) {
		super(context);
	}

	public MStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs) {
		return new StickyListHeadersListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// canScrollVertically(-1) is false at the top, so a pull down starts only when the list
		// cannot scroll up any further; an empty list passes both checks.
		return !getRefreshableView().getWrappedList().canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !getRefreshableView().getWrappedList().canScrollVertically(1);
	}
}
