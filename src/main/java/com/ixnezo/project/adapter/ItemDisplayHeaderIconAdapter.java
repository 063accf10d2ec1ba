/*
 * Works like the labelled text-section adapter, except that each section's rows show an icon as
 * well as text through ItemDisplayIconAdapter. Each ItemDisplayIconWithLabel becomes one
 * sticky-headed section whose non-scrolling ListView is rebuilt on bind. Inner taps reach the
 * registered listener with the tapped ItemDisplay. No arrow toggle exists here.
 */
package com.ixnezo.project.adapter;

import android.annotation.SuppressLint;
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
import com.ixnezo.project.bean.ItemDisplayIconWithLabel;
import com.brinodex.meirong.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 带有Title和带有图标的item显示
 */
public class ItemDisplayHeaderIconAdapter extends
		BaseSimpleAdapter<ItemDisplayIconWithLabel> implements
		StickyListHeadersAdapter {

	public ItemDisplayHeaderIconAdapter(Context context) {
		super(context);
	}

	/**
	 * Receives the inner row position and the ItemDisplay found at that position.
	 */
	public interface MOnItemClickListener {

		public void onItemClickListener(final int position,
				final ItemDisplay item);

	}

	@Override
	protected BaseHolder<ItemDisplayIconWithLabel> getHolder() {
		return new BaseHolder<ItemDisplayIconWithLabel>() {

			ListView listView;

			@Override
			public void bindViews(View convertView) {
				listView = (ListView) convertView.findViewById(R.id.listView);
			}

			@Override
			public void bindData(ItemDisplayIconWithLabel item, int position) {
				// Rebuilt per bind so recycled section views never keep another section's rows.
				ItemDisplayIconAdapter adapter = new ItemDisplayIconAdapter(
						context);
				adapter.setData(item.getDisplayList());
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The inner adapter's items are cast to ItemDisplay, so ItemDisplayIcon
						// entries must be ItemDisplay instances for this cast to succeed.
						ItemDisplay itemAtPosition = (ItemDisplay) parent
								.getItemAtPosition(position);
						// Taps are dropped until a listener is registered.
						if (itemAtPosition != null && listener != null) {
							listener.onItemClickListener(position,
									itemAtPosition);
						}
					}
				});
			}
		};
	}

	private MOnItemClickListener listener;

	public void setMOnItemClickListener(MOnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.include_listview_noscroll;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			// The header view is inflated only when none is supplied for reuse; reused headers
			// take their holder from the view tag.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pub_item_text_label, null);
			holder = new HeaderHolder();
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		ItemDisplayIconWithLabel item = getItem(position);
		holder.tvLabel.setText(item.getLabel());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// One header per section, keyed by the section's position.
		return position;
	}

	class HeaderHolder {
		TextView tvLabel;
	}

}
