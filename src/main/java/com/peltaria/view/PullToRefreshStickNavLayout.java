/*
 * Wraps a StickyNavLayout in the pull-to-refresh base so a vertical pull from the top can start a
 * refresh. The base builds the inner layout through createRefreshableView and consults
 * isReadyForPullStart to decide when a pull may begin. firstReFreshing lets callers start a
 * refresh in code once the header has a height, or stop one.
 */
package com.peltaria.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickNavLayout extends
        PullToRefreshBase<StickyNavLayout> {

    public PullToRefreshStickNavLayout(Context context) {
        super(context);
    }

    public PullToRefreshStickNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * The inner layout is built in code, not by the inflater, so its own onFinishInflate would
     * never run; it is forwarded here after the base has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getRefreshableView().onFinishInflate();
    }

    @Override
    protected StickyNavLayout createRefreshableView(Context context,
            AttributeSet attrs) {
        StickyNavLayout sl = new StickyNavLayout(context, attrs);

        return sl;
    }

    /**
     * A pull may start only when the panel is EXPANDED and the layout has not scrolled; for
     * example scrollY 40 returns false even when expanded.
     */
    @Override
    protected boolean isReadyForPullStart() {
        StickyNavLayout sl = getRefreshableView();
        if (sl.getState() == StickyNavLayout.PanelState.EXPANDED && sl.getScrollY() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Pulling from the bottom never starts a refresh.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    /**
     * Passing false stops a refresh at once; true starts one only after the background wait ends,
     * with setRefreshing running on the UI thread in onPostExecute.
     */
    public void firstReFreshing(boolean zhixing) {
        if (zhixing) {
            // wait until the header has been laid out before starting the refresh
            new AsyncTask<Integer, Integer, Integer>() {
                protected Integer doInBackground(Integer... params) {
                    // Polls every 200 ms. An interrupt (a cancel) ends the polling.
                    while (getHeaderLayout().getHeight() <= 0) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            return null;
                        }
                    }
                    return null;
                }

                protected void onPostExecute(Integer result) {
                    Log.e("shiyan", "zhixingle");
                    setRefreshing(true);
                }
            }.execute();
        } else {
            setRefreshing(false);
        }
    }
}
