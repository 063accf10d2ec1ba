/*
 * Shows ItemDisplayIcon entries as rows with a display name and an icon. The icon is loaded from
 * the entry's icon address by ImageLoader using the user-header display options from CacheManager.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.ItemDisplayIcon;
import com.ixnezo.project.config.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 带有图标的item显示
 */
public class ItemDisplayIconAdapter extends BaseSimpleAdapter<ItemDisplayIcon> {

	public ItemDisplayIconAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<ItemDisplayIcon> getHolder() {
		return new BaseHolder<ItemDisplayIcon>() {

			TextView name;
			ImageView imageView;

			@Override
			public void bindViews(View convertView) {
				name = (TextView) convertView.findViewById(R.id.tvName);
				imageView = (ImageView) convertView
						.findViewById(R.id.ivIconHeader);
			}

			@Override
			public void bindData(ItemDisplayIcon item, int position) {
				name.setText(item.getDisplayName());
				// The image is requested on every bind, so a recycled row replaces the previous
				// entry's icon.
				ImageLoader.getInstance().displayImage(item.getIcon(),
						imageView, CacheManager.getUserHeaderDisplay());
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.pub_item_text_display_icon;
	}

}
