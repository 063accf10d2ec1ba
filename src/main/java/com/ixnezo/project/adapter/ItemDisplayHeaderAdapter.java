/*
 * Builds a sectioned list in which each ItemDisplayWithLabel is one section. The sticky header
 * shows the section's label, and the body is a non-scrolling ListView backed by an
 * ItemDisplayAdapter over the section's display list. Taps inside a section are passed to the
 * registered MOnItemClickListener with the tapped ItemDisplay. showArrow is handed to each inner
 * adapter when its section is bound.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ItemDisplay;
import com.ixnezo.project.bean.ItemDisplayWithLabel;
import com.brinodex.meirong.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 带有Title的item显示
 * 
 */
public class ItemDisplayHeaderAdapter extends
		BaseSimpleAdapter<ItemDisplayWithLabel> implements
		StickyListHeadersAdapter {

	public ItemDisplayHeaderAdapter(Context context) {
		super(context);
	}

	/**
	 * Callback for a tap on an inner row; the position it receives is the row index inside its own
	 * section.
	 */
	public interface MOnItemClickListener {

		public void onItemClickListener(final int position,
				final ItemDisplay item);

	}

	/**
	 * Copied into each inner adapter at bind time, so a change takes effect for sections bound
	 * afterwards.
	 */
	private boolean showArrow = true;

	public void setShowArrow(boolean showArrow) {
		this.showArrow = showArrow;
	}

	@Override
	protected BaseHolder<ItemDisplayWithLabel> getHolder() {
		return new BaseHolder<ItemDisplayWithLabel>() {

			ListView listView;

			@Override
			public void bindViews(View convertView) {
				listView = (ListView) convertView.findViewById(R.id.listView);
			}

			@Override
			public void bindData(ItemDisplayWithLabel item, int position) {
				// A fresh inner adapter is created on every bind, so a recycled section shows only
				// its current item's rows.
				ItemDisplayAdapter adapter = new ItemDisplayAdapter(context);
				adapter.setShowArrow(showArrow);
				adapter.setData(item.getDisplayList());
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// This position is the inner list's position and shadows the outer one.
						ItemDisplay itemAtPosition = (ItemDisplay) parent
								.getItemAtPosition(position);
						// With no listener registered, taps are ignored.
						if (itemAtPosition != null && listener != null) {
							listener.onItemClickListener(position,
									itemAtPosition);
						}
					}
				});
			}
		};
	}

	/**
	 * Read only when a tap happens, so it can be set before or after the data.
	 */
	private MOnItemClickListener listener;

	public void setMOnItemClickListener(MOnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.include_listview_noscroll;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			// Inflates once per header view and stores a HeaderHolder in the tag, so recycled
			// headers skip findViewById.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pub_item_text_label, null);
			holder = new HeaderHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		ItemDisplayWithLabel item = getItem(position);
		holder.tvLabel.setText(item.getLabel());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Using the position as the id gives every section its own header.
		return position;
	}

	class HeaderHolder {
		TextView tvLabel;
	}

}
