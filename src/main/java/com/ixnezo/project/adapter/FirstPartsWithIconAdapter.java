/*
 * Binds each FilterFist entry to a row that shows its name and an icon, and makes the whole row
 * open the project list for that entry. The icon is loaded asynchronously by ImageLoader using the
 * filter-icon display options from CacheManager.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.hospital.ProjectListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class FirstPartsWithIconAdapter extends BaseSimpleAdapter<FilterFist> {

	public FirstPartsWithIconAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<FilterFist> getHolder() {
		return new BaseHolder<FilterFist>() {
			TextView text;
			ImageView imgIcon;
			View view;

			@Override
			public void bindViews(View convertView) {
				view = convertView;
				text = (TextView) convertView.findViewById(R.id.text1);
				imgIcon = (ImageView) convertView
						.findViewById(R.id.imageViewPhoto);
			}

			@Override
			public void bindData(final FilterFist item, int position) {
				// The listener is replaced on every bind because it captures the final item. A
				// recycled row therefore always opens the entry it currently shows, not the one it
				// was first bound to.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes both the name and the id, so the opened list can be titled and
						// filtered without another lookup.
						ProjectListActivity.startActivity(context, item.name, item.id);
					}
				});
				text.setText(item.name);
				ImageLoader.getInstance().displayImage(item.image, imgIcon,
						CacheManager.getFilterIconDisplay());
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_project_filterpart;
	}

}
