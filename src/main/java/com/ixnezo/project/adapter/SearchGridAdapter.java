/*
 * Adapter for a grid of search filter choices. Each cell's single TextView shows the FilterFist
 * item's name, and the adapter attaches no click handling of its own.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.FilterFist;
import com.brinodex.meirong.R;

public class SearchGridAdapter extends BaseSimpleAdapter<FilterFist> {

    public SearchGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseHolder<FilterFist> getHolder() {
        return new BaseHolder<FilterFist>() {
            TextView text;

            @Override
            public void bindViews(View parentView) {
                text = (TextView) parentView.findViewById(R.id.text1);
            }

            @Override
            public void bindData(FilterFist item, int position) {
                // A null name leaves the cell empty, because TextView.setText treats null as empty
                // text.
                text.setText(item.name);
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.item_search_promit_grid;
    }
}
