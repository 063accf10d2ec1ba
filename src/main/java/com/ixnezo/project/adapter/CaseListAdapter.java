/*
 * List adapter for cases. Each row shows an image, a title and a praise count, opens the case
 * detail on tap, and toggles the user's praise through the server. The bound Case object changes
 * only after the server reports success; then the count view and a toast are refreshed. Users with
 * no account id are sent to the login screen instead.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Case;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.hospital.CaseInfoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class CaseListAdapter extends BaseSimpleAdapter<Case> {

	private ServerDao dao;
	/**
	 * Type code sent with each praise request from this list; the goods list sends "1".
	 */
	private String type = "4";

	public CaseListAdapter(Context context) {
		super(context);
		dao = new ServerDao(context);
	}

	@Override
	protected BaseHolder<Case> getHolder() {

		return new BaseHolder<Case>() {
			TextView tvPraise;
			TextView tvTitle;
			ImageView imPhoto;
			View view;

			@Override
			public void bindViews(View rootView) {
				view = rootView;
				tvTitle = (TextView) rootView.findViewById(R.id.tv_Title_Meili);
				tvPraise = (TextView) rootView
						.findViewById(R.id.tv_Zan_TuoBian_Item);
				imPhoto = (ImageView) rootView.findViewById(R.id.iv_Meili);
			}

			@Override
			public void bindData(final Case mItem, int mPosition) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CaseInfoActivity.startActivity(context, mItem.id);	
					  }
				});
				ImageLoader.getInstance().displayImage(mItem.img, imPhoto,
						CacheManager.getCaseDefaultBg());
				// Only states 0 and 1 update the praise view; any other value leaves whatever the
				// recycled row showed last.
				if (mItem.praise_state == 0) {
					UIUtil.updatePraiseState(context, false, tvPraise, mItem.praise);
				} else if (mItem.praise_state == 1) {
					UIUtil.updatePraiseState(context, true, tvPraise, mItem.praise);
				}
				tvPraise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(dao.getAccountid())) {
							// Request code 2 lets the calling Activity handle the login result;
							// the context must be an Activity.
							LoginActivity.startActivityForResult(
									(Activity) context, 2);
						} else {
							// Sends a null flag when the item is unpraised (state 0) and "1" for
							// any other state.
							dao.praise(type, mItem.id,
									mItem.praise_state == 0 ? null : "1",
									new RequestCallBack<String>() {
										@Override
										public void start() {
										}

										@Override
										public void finish(
												NetResponse<String> result) {
											// On success, the state flips and the count follows
											// it; for example, state 1 with 12 praises becomes
											// state 0 with 11.
											if (result.netMsg.success) {
												if (mItem.praise_state == 1) {
													mItem.praise_state = 0;
													mItem.praise -= 1;
												} else {
													mItem.praise_state = 1;
													mItem.praise += 1;
												}
												UIUtil.updatePraiseState(
														context,
														mItem.praise_state == 1 ? true
																: false,
														tvPraise,
														mItem.praise_state == 1 ? mItem.praise
																: mItem.praise);
												// This runs after the flip, so state 0 here means a
												// praise was removed.
												ToastUtil
														.show(context,
																mItem.praise_state == 0 ? "取消点赞成功"
																		: "点赞成功");
											} else {
												// On failure the state is unchanged, so state 1 here
												// means removing a praise failed.
												ToastUtil
														.show(context,
																mItem.praise_state == 1 ? "取消点赞失败"
																		: "点赞失败");
											}

										}
									});
						}

					}
				});
				tvTitle.setText(mItem.name);

			}

		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_case;
	}

}
