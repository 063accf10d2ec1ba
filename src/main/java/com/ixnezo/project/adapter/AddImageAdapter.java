/*
 * Grid adapter for square image thumbnails, where the first item can be an "add" button, and a tap
 * opens a photo viewer. The cell size is worked out once from the screen width when the adapter is
 * built. It is then applied to each cell's ImageView when the cell's views are bound.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.bean.IBanner;
import com.ixnezo.project.bean.PublicImage;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.PhotoViewWithTextActivity;
import com.ixnezo.util.DimenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

public class AddImageAdapter extends BaseSimpleAdapter<PublicImage> {
	private int width_Img, height_Img;

	public AddImageAdapter(Context context) {
		super(context);
		initImage();
	}

	private void initImage() {
		// One quarter of the screen width minus 10dp. For example, a screen 1080px wide at 3x
		// density gives 270 - 30 = 240px. The context must be an Activity or the cast fails.
		width_Img = (DimenUtils.getScreenSize((Activity) context)[0] / 4)
				- (DimenUtils.dip2px(context, 10));
		height_Img = width_Img;
	}

	@Override
	protected BaseHolder<PublicImage> getHolder() {
		return new BaseHolder<PublicImage>() {
			ImageView img;

			@Override
			public void bindViews(View view) {
				img = (ImageView) view.findViewById(R.id.img);
				ViewGroup.LayoutParams params = img.getLayoutParams();
				if (params != null) {
					params.width = width_Img;
					params.height = height_Img;
				}
			}

			@Override
			public void bindData(PublicImage t, final int position) {
				// Only position 0 with isAdd set shows the add icon; an isAdd item at any other
				// position loads its cover like any other image.
				if (position == 0 && t.isAdd) {
					img.setImageResource(R.drawable.add);
					img.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(t.cover, img,
							CacheManager.getDefaultDisplay());
				}
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the whole list, including any add placeholder, and passes the
						// tapped position, so the viewer's index matches the adapter's.
						List<IBanner> imgs = new ArrayList<IBanner>(
								getList());
						PhotoViewWithTextActivity.startActivity(context,
								position, imgs);
					}
				});
			}

		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_image_add;
	}

}
