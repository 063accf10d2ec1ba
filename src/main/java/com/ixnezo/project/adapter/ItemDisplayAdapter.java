/*
 * Lists ItemDisplay entries as text rows inside a sticky-header list. The header id is 0 for every
 * position, so all rows fall in one group whose header is a blank, one-pixel-high view.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ItemDisplay;
import com.brinodex.meirong.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 文字item显示的Adapter
 */
public class ItemDisplayAdapter extends BaseSimpleAdapter<ItemDisplay>
		implements StickyListHeadersAdapter {

	public ItemDisplayAdapter(Context context) {
		super(context);
	}

	/**
	 * Read only in bindViews, so it must be set before rows are created; rows that already exist
	 * keep their original look.
	 */
	private boolean showArrow = true;

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	@Override
	protected BaseHolder<ItemDisplay> getHolder() {
		return new BaseHolder<ItemDisplay>() {

			TextView name;

			@Override
			public void bindViews(View convertView) {
				name = (TextView) convertView.findViewById(R.id.tvName);
				// Clears all four compound drawables that the layout puts on the text view.
				if (!showArrow) {
					name.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				}
			}

			@Override
			public void bindData(ItemDisplay item, int position) {
				name.setText(item.getDisplayName());
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.pub_item_text_display;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is ignored; the one-pixel height acts
		// as a thin divider instead of a label.
		TextView textView = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		textView.setLayoutParams(params);
		return textView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returning the same id for every position puts all rows under one header.
		return 0;
	}

}
