/*
 * Adapter for the list of search suggestions, with one TextView per row showing the SearchPrompt
 * item's chinese field.
 */
package com.ixnezo.project.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.SearchPrompt;
import com.brinodex.meirong.R;

@SuppressLint("DefaultLocale")
public class SearchPromptListAdapter extends BaseSimpleAdapter<SearchPrompt> {

    public SearchPromptListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<SearchPrompt> getHolder() {
        return new BaseHolder<SearchPrompt>() {
            TextView text;

            @Override
            public void bindViews(View parentView) {
                // The grid adapter looks up the same R.id.text1 id, but in a different layout.
                text = (TextView) parentView.findViewById(R.id.text1);
            }

            @Override
            public void bindData(SearchPrompt item, int position) {
                // Gravity and colour are reset on every bind, so each row is left-aligned,
                // vertically centred and black, whatever the item layout sets.
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                text.setTextColor(Color.BLACK);
                text.setText(item.chinese);
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_search_promit;
    }
}
