/*
 * Adapter for goods rows. Each row shows hospital and project names, a cover image, current,
 * prepay and struck-through original prices, a praise toggle and the days remaining. A tap on the
 * row opens the project detail. A tap on the praise view sends a praise request of type "1", and
 * on success flips the Goods object's praise state and count, then redraws them. Users with no
 * account id are sent to the login screen.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class ClassifyListAdapter extends BaseSimpleAdapter<Goods> {

	private ServerDao dao;

	public ClassifyListAdapter(Context context) {
		super(context);
		dao = new ServerDao(context);

	}

	@Override
	protected BaseHolder<Goods> getHolder() {

		return new BaseHolder<Goods>() {
			TextView tvNameHospital, tvPriceNow, tvPricePra, tvPriceFormer, tvPraise,
					tvSurplus, tvNameProject;
			ImageView imgIcon;
			View view;

			@Override
			public void bindViews(View rootView) {
				// Each time a row's views are created, the adapter-wide dao is replaced with a new
				// one; the praise handlers of all rows read this field.
				dao = new ServerDao(context);
				view = rootView;
				tvNameHospital = (TextView) rootView
						.findViewById(R.id.tv_hospital_name);
				tvPriceNow = (TextView) rootView.findViewById(R.id.tv_price_now);
				tvPriceFormer = (TextView) rootView
						.findViewById(R.id.tv_price_former);
				imgIcon = (ImageView) rootView.findViewById(R.id.img_cover);
				tvPraise = (TextView) rootView.findViewById(R.id.cb_zan);
				tvPricePra = (TextView) rootView.findViewById(R.id.tv_price_pra);
				tvSurplus = (TextView) rootView.findViewById(R.id.tv_surplus);
				tvNameProject = (TextView) rootView.findViewById(R.id.tv_pro_name);
			}

			@Override
			public void bindData(final Goods mItem, int mPosition) {
				tvNameHospital.setText(mItem.hospital);
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ProjectInfoActivity.startActivity(context, mItem.id);	
					}
				});
				ImageLoader.getInstance().displayImage(mItem.img, imgIcon,
						CacheManager.getProjectDefaultBg());
				// The strike-through flag is ORed into the existing paint flags, so the other
				// flags stay, and setting it again on later binds changes nothing.
				tvPriceFormer.getPaint().setFlags(tvPriceFormer.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				// The struck-through price shows actual_price; the current price shows price.
				tvPriceFormer.setText("¥" + mItem.actual_price);
				// Only states 0 and 1 update the view; any other value leaves the recycled row's
				// previous praise display.
				if (mItem.praise_state == 0) {
					UIUtil.updatePraiseState(context, false, tvPraise, mItem.praise);
				} else if (mItem.praise_state == 1) {
					UIUtil.updatePraiseState(context, true, tvPraise, mItem.praise);
				}
				tvPraise.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(dao.getAccountid())) {
							LoginActivity.startActivityForResult(
									(Activity) context, 2);
						} else {
							// A null flag is sent when the item is unpraised (state 0) and "1"
							// otherwise.
							dao.praise("1", mItem.id,
									mItem.praise_state == 0 ? null : "1",
									new RequestCallBack<String>() {
										@Override
										public void start() {
										}

										@Override
										public void finish(
												NetResponse<String> result) {
											// On success, state and count flip together; for
											// example, state 0 with 4 praises becomes state 1 with
											// 5. The toast then reads the new state.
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
												ToastUtil
														.show(context,
																mItem.praise_state == 0 ? "取消点赞成功"
																		: "点赞成功");
											} else {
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
				tvPriceNow.setText("¥" + mItem.price);
				tvPricePra.setText("¥" + mItem.prepay);
				tvNameProject.setText(mItem.name);
				// The date is parsed as a whole number of days. "5" shows 剩余5天, "0" or a negative
				// value hides the label, and null or text that is not a number, such as "abc",
				// throws and also hides it.
				try {
					if (Integer.parseInt(mItem.date) > 0) {
						tvSurplus.setText("剩余" + mItem.date + "天");
						tvSurplus.setVisibility(View.VISIBLE);
					} else {
						tvSurplus.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					tvSurplus.setVisibility(View.GONE);
				}

			}

		};
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_project;
	}

}
