/*
 * Adapter for user comments. Each row shows the commenter's nickname and avatar, a star score, a
 * relative time and the comment text. No click handling is set up.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.util.TimeCheckUtil;
import com.ixnezo.ui.ScoreBar;
import com.ixnezo.util.DimenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class CommentListAdapter extends BaseSimpleAdapter<Comment> {

	public CommentListAdapter(Context context) {
		super(context);
	}

	@Override
	protected BaseHolder<Comment> getHolder() {

		return new BaseHolder<Comment>() {
			private ImageView photo;
			TextView name, time, pinglunText;
			ScoreBar fenshu;

			@Override
			public void bindViews(View rootView) {
				photo = (ImageView) rootView.findViewById(R.id.iv_Pinglun);
				name = (TextView) rootView.findViewById(R.id.tv_Pinglun_Name);
				fenshu = (ScoreBar) rootView.findViewById(R.id.rating_score);
				time = (TextView) rootView.findViewById(R.id.tv_Time);
				pinglunText = (TextView) rootView
						.findViewById(R.id.tv_center_vertical_left);
			}

			@Override
			public void bindData(final Comment mItem, int mPosition) {
				name.setText(mItem.nickname);
				// Passes the score as both of the first two arguments and the same star drawable
				// twice, with 13dp and 5dp converted to pixels for the screen's density.
				fenshu.initParams(mItem.score,
						mItem.score,
						DimenUtils.dip2px(context,
								13), true,
						R.drawable.star_s,
						R.drawable.star_s,
						DimenUtils.dip2px(
								context, 5));
				// The raw time value goes straight to checkTime, which the chat list feeds Unix
				// seconds as a string.
				time.setText(TimeCheckUtil.checkTime(mItem.time));
				pinglunText.setText(mItem.content);
				ImageLoader
						.getInstance()
						.displayImage(
								mItem.photo,
								photo,
								CacheManager.getUserHeaderDisplay());

			}

		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_comment;
	}

}
