package com.ixnezo.project.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.project.ui.AppJobsBase;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Screens joined as the app joins them, against the API stand-in on 127.0.0.1. */
abstract class BrowseBase extends AppJobsBase {

	static <V extends View> V view(Activity a, int id) {
		V v = a.findViewById(id);
		assertNotNull(v);
		return v;
	}

	/** Clicks the row as a user would: the row's own listener if the adapter set one, else the list's. */
	static void clickRow(ListView l, int row) {
		int position = row + l.getHeaderViewsCount();
		View v = l.getAdapter().getView(position, null, l);
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			l.performItemClick(v, position, l.getItemIdAtPosition(position));
		}
	}

	/** Pulls the list up, as a user pages it: allowed only once a full page has arrived. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pullUp(View root) {
		PullToRefreshListView p = root.findViewById(com.brinodex.meirong.R.id.listview_refresh);
		assertEquals(PullToRefreshBase.Mode.BOTH, p.getMode());
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2) f.get(p)).onPullUpToRefresh(p);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Scrolls to the last row and lets the list's scroll listener see the scroll end. */
	static void scrollToEnd(ListView l) {
		l.setSelection(l.getCount() - 1);
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 800);
		shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void clickDialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}
}
