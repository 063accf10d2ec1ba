/*
 * Wraps a DragLayout in the pull-to-refresh base for vertical pulls from the top only; the inner
 * layout is built in code and receives the forwarded onFinishInflate call.
 */
package com.stone.verticalslide;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshDragLayout extends
        PullToRefreshBase<DragLayout> {

    public PullToRefreshDragLayout(Context context) {
        super(context);
    }

    public PullToRefreshDragLayout(Context context, AttributeSet attrs) {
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
    protected DragLayout createRefreshableView(Context context,
            AttributeSet attrs) {
        DragLayout sl = new DragLayout(context, attrs);

        return sl;
    }

    /**
     * Readiness comes straight from the public isFirst field of DragLayout, so that layout decides
     * when a pull may start.
     */
    @Override
    protected boolean isReadyForPullStart() {
        DragLayout sl = getRefreshableView();
        return sl.isFirst;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

}
