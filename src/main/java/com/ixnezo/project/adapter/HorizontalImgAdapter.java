/*
 * Fills a horizontal strip of banner images from PubBanner entries. Each image is loaded from the
 * banner URL with the banner display options, and a tap on it is handed to IntentDao.openBanner
 * together with the banner.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.PubBanner;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.IntentDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 首页Tab轮换切换图片数据适配器
 */
public class HorizontalImgAdapter extends BaseSimpleAdapter<PubBanner> {

	public HorizontalImgAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<PubBanner> getHolder() {
		return new BaseHolder<PubBanner>() {
			ImageView img;

			@Override
			public void bindViews(View convertView) {
				img = (ImageView) convertView
						.findViewById(R.id.img_home_horizontal);
			}

			@Override
			public void bindData(final PubBanner item, int position) {
				// The listener is set again after loading so a recycled ImageView always points at
				// the banner it now displays.
				ImageLoader.getInstance().displayImage(item.getUrl(), img,
						CacheManager.getBannerHorDisplay());
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast requires the adapter to have been built with an Activity
						// context; any other Context would throw ClassCastException on tap.
						IntentDao.openBanner((Activity) context, item);
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_horizontal_img;
	}

}
