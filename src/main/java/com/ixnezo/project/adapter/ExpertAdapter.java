/*
 * Lists Hospital items as expert cards showing a photo, name, title, hospital, a special tag,
 * skills and a praise count. Tapping a card opens one of two team detail screens, chosen by
 * whether the item has a position. Tapping the praise label redirects to login when the dao has no
 * account id. Otherwise it sends a local "praise_team" broadcast and calls dao.praise. On success
 * the callback flips the item's praise_state and count and redraws the label through
 * UIUtil.updatePraiseState.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.hospital.TeamInfoActivity;
import com.ixnezo.project.ui.hospital.TeamInfoActivity0;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class ExpertAdapter extends BaseSimpleAdapter<Hospital> {

	/**
	 * Shared by all rows for the account check and the praise request.
	 */
	private ServerDao dao;

	public ExpertAdapter(Context cxt) {
		super(cxt);
		dao = new ServerDao(cxt);
	}

	@Override
	protected BaseHolder<Hospital> getHolder() {
		return new BaseHolder<Hospital>() {
			ImageView imgExpertIcon;
			TextView tvDoctorName, tvDoctorPosition;
			TextView  tvSpecial ;
			TextView  tvPraise ;
			TextView  tvHospitalName , tvSkilled , tvSkilled0;
			View view;

			@Override
			public void bindViews(View v) {
				// The row root is kept so that bindData can attach the card click to the whole
				// row.
				view = v;
				imgExpertIcon = (ImageView) v.findViewById(R.id.iv_JingPin);
				tvDoctorName = (TextView) v.findViewById(R.id.tv_XiangMu_Name);
				tvDoctorPosition = (TextView) v
						.findViewById(R.id.tv_top_position);
				tvSpecial = (TextView) v.findViewById(R.id.tvSpecial);
				tvPraise = (TextView) v.findViewById(R.id.tv_Zan_Jingpin);
				tvHospitalName = (TextView) v.findViewById(R.id.tv_center_vertical_right);
				tvSkilled = (TextView) v.findViewById(R.id.tv_Bottom_left_right);
				tvSkilled0 = (TextView) v.findViewById(R.id.tv_Bottom_Left_left);
			}

			@Override
			public void bindData(final Hospital item, int position) {
				
				// An empty position falls back to a fixed title. The same emptiness test later
				// picks TeamInfoActivity0 over TeamInfoActivity, so the two checks must stay in
				// step.
				if (TextUtils.isEmpty(item.position)) {
					tvDoctorPosition.setText("面诊师");
				}else {
					tvDoctorPosition.setText(item.position);
				}
				
				tvHospitalName.setText(item.hospital);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(item.position)) {
							TeamInfoActivity0.startActivity(context, item.id);
						}else {
							TeamInfoActivity.startActivity(context, item.id);
						}
					}
				});

				ImageLoader.getInstance().displayImage(item.img, imgExpertIcon,
						CacheManager.getUserHeaderDisplay());

				// praise_state 0 draws the unpraised look and 1 the praised look; any other value
				// leaves the label untouched.
				if (item.praise_state == 0) {
					UIUtil.updatePraiseState(context, false, tvPraise,
							item.praise);
				} else if (item.praise_state == 1) {
					UIUtil.updatePraiseState(context, true, tvPraise,
							item.praise);
				}

				tvPraise.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// An empty account id counts as logged out; this redirect uses request
						// code 2.
						if (TextUtils.isEmpty(dao.getAccountid())) {
							LoginActivity.startActivityForResult(
									((Activity) context), 2);
						} else {

							// The broadcast goes out before the request is made, so listeners
							// receive it whether or not the praise later succeeds.
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("praise_team"));
							// Sends "2" and the item id, with a third argument of null when the
							// item is not yet praised and "1" when it is, so the request differs
							// by the current state.
							dao.praise(
									"2",
									item.id,
									item.praise_state == 0 ? null : "1",
									new RequestCallBack<String>() {

										@Override
										public void start() {
										}

										@Override
										public void finish(
												NetResponse<String> result) {

											// Local state and count change only on success. The
											// change is made on the item itself, so a later rebind
											// shows the same result; for example, state 0 with 12
											// praises becomes state 1 with 13.
											if (result.netMsg.success) {

												if (item.praise_state == 1) {
													item.praise_state = 0;
													item.praise = item.praise - 1;
												} else {
													item.praise_state = 1;
													item.praise = item.praise + 1;
												}

												UIUtil.updatePraiseState(
														context,
														item.praise_state == 1 ? true
																: false,
														tvPraise,
														item.praise_state == 1 ? item.praise
																: item.praise);
												// The toast reads the state after the flip, so 0
												// here means a praise was just removed.
												ToastUtil
														.show(context,
																item.praise_state == 0 ? "取消点赞成功"
																		: "点赞成功");
											} else {
												ToastUtil
														.show(context,
																item.praise_state == 1 ? "取消点赞失败"
																		: "点赞失败");
											}
										}
									});
						}
					}
				});

				tvDoctorName.setText(item.name);
				
				// Only a specially value of "2" shows the tag.
				if ("2".equals(item.specially)) {
					tvSpecial.setVisibility(View.VISIBLE);
				}else {
					tvSpecial.setVisibility(View.GONE);
				}
            
				String skilled = item.skilled;
				if (!TextUtils.isEmpty(skilled)) {
					tvSkilled0.setVisibility(View.VISIBLE);
					tvSkilled.setVisibility(View.VISIBLE);
				
					// Commas become spaces, so "a,b" shows as "a b". An empty or null skills value
					// hides both skill views instead.
					skilled = skilled.replace(",", " ");
					tvSkilled.setText(skilled);
					
				}else {
					tvSkilled0.setVisibility(View.GONE);
					tvSkilled.setVisibility(View.GONE);
				}
				
			}
		};
	}

	
	@Override
	protected int getLayoutResource() {
		return R.layout.item_expert;
	}
}
