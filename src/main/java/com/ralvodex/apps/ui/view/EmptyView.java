/*
 * Inflates widget_empty_view into itself and switches between two states: only the progress
 * indicator while loading, or the image and tip text otherwise.
 */
package com.ralvodex.apps.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnezo.R;

/**
 * What a list shows when it has no rows: a loading indicator while data comes, else an image and a tip.
 */
public class EmptyView extends FrameLayout {

    private View progress;
    private View image;
    private TextView text;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this);
        progress = findViewById(R.id.progress);
        image = findViewById(R.id.empty_image);
        text = (TextView) findViewById(R.id.empty_text);
        // Starting with false means a new view shows the image and tip, not the spinner, until
        // setLoadingData(true) is called.
        setLoadingData(false);
    }

    public void setLoadingData(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        image.setVisibility(loading ? View.GONE : View.VISIBLE);
        text.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public void setEmptyText(String tip) {
        // The tip is kept while loading hides it and shows again once setLoadingData(false) runs.
        text.setText(tip);
    }
}
