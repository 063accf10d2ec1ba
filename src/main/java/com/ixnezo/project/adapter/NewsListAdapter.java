/*
 * Binds News items to item_news rows and opens a detail screen when a row is tapped. The holder
 * finds the row's views once in bindViews. bindData then picks one of two layouts by item.type and
 * sets a click listener that picks the target activity by that same type.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.ArticleInfoActivity;
import com.ixnezo.project.ui.hospital.CaseInfoActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class NewsListAdapter extends BaseSimpleAdapter<News> {
	public NewsListAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<News> getHolder() {
		return new BaseHolder<News>() {
			View layImg;
			ImageView imgCover;
			ImageView imgCover1;
			TextView tvTitle;
			TextView tvTime,tvCountLook,tvCountLCollect;
			View viewParent;
			@Override
			public void bindViews(View v) {
				viewParent = v;
				imgCover = (ImageView) v.findViewById(R.id.imgCover0);
				imgCover1 = (ImageView) v.findViewById(R.id.imgCover1);
				tvTitle = (TextView) v.findViewById(R.id.tvTitle);
				tvCountLook = (TextView) v.findViewById(R.id.tvCountLook);
				tvCountLCollect = (TextView) v.findViewById(R.id.tvCountLCollect);
				tvTime = (TextView) v.findViewById(R.id.tvAuthor);
				layImg = v.findViewById(R.id.layImg);
			}

			@Override
			public void bindData(final News item, int position) {
				// Type 5 rows show the small image block with title, date and view and collection
				// counts. Every other type shows only the large cover, and its text views are not
				// set here.
				if (item.type == 5) {
					layImg.setVisibility(View.VISIBLE);
					imgCover.setVisibility(View.GONE);

					ImageLoader.getInstance().displayImage(item.image, imgCover1,
							CacheManager.getNewsSmallDisplay());
					tvTitle.setText(item.title);
					tvTime.setText(TimeUtil.getSimpleDate(item.time, "MM-dd"));
					tvCountLook.setText(NumberUtil.getPriceWan(item.browses_num));
					tvCountLCollect.setText(NumberUtil.getPriceWan(item.collection_num));
				} else {
					layImg.setVisibility(View.GONE);
					imgCover.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.image, imgCover,
							CacheManager.getNewsBigDisplay());
				}
				
				// Types 1 to 4 open a detail screen for item.jump_id, and type 5 opens the article
				// by the news item's own id. Any other type does nothing on tap.
				viewParent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						switch (item.type) {
						case 1:
							// Only this branch casts context to Activity, so type 1 rows can open
							// only when the adapter was built with an Activity context.
							HospitalInfoActivity.startActivity((Activity) context,item.jump_id);
							break;
						case 2:
							ProjectInfoActivity.startActivity(context,item.jump_id);
							break;
						case 3:
							ProductInfoActivity.startActivity(context,item.jump_id);
							break;
						case 4:
							CaseInfoActivity.startActivity(context,item.jump_id);
							break;
						case 5:
							ArticleInfoActivity.startActivity(context, item.id);
							break;
						default:
							break;
						}
						
					}
				});
			}
		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_news;
	}
}
