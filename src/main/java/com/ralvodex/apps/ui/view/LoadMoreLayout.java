/*
 * Inflates widget_comm_load_more into itself and starts in STATE_DEFAULT; setState shows the
 * progress indicator only while loading and picks the label string for each state. The divider is
 * switched only by showDivider, so no state change touches it.
 */
package com.ralvodex.apps.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnezo.R;

/**
 * Footer of a paging list: "load more", "loading" or "no more data".
 */
public class LoadMoreLayout extends FrameLayout {

    public enum State {
        STATE_DEFAULT, STATE_LOADING, STATE_NO_DATA
    }

    private View divider;
    private View progress;
    private TextView text;

    public LoadMoreLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_comm_load_more, this);
        divider = findViewById(R.id.divider);
        progress = findViewById(R.id.progress);
        text = (TextView) findViewById(R.id.text);
        setState(State.STATE_DEFAULT);
    }

    public void showDivider(boolean show) {
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setState(State state) {
        // The text stays visible in every state; only the indicator is hidden outside
        // STATE_LOADING.
        progress.setVisibility(state == State.STATE_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_LOADING:
                text.setText(R.string.loading_more);
                break;
            case STATE_NO_DATA:
                text.setText(R.string.load_more_no_data);
                break;
            // STATE_DEFAULT lands here, so the label reads load_more.
            default:
                text.setText(R.string.load_more);
                break;
        }
    }
}
