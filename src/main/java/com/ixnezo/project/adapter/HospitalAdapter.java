/*
 * Renders hospital rows with tags, icon, name, review count, case count, specialties, region and a
 * star rating. Each row also wires a call, text-chat, video-order and inquiry button. The per-item
 * isShow flag is the only state shared between rows. The inquiry button clears isShow on every
 * item, sets it on one, and refreshes the list, so bindData then shows at most one expanded
 * inquiry panel. The video button checks login, then a bound valid phone, before it opens the
 * order screen. hasShowPopWindow lets outside code ask whether any panel is currently expanded.
 */
package com.ixnezo.project.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.util.IntentUtils;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;
import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.utils.GoodsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院数据适配器
 */
@SuppressLint("InflateParams")
public class HospitalAdapter extends BaseSimpleAdapter<Hospital> {

	/**
	 * Shared by all rows: every bind of a row with tags replaces it with a new adapter for that
	 * row's tags.
	 */
	private HospitalTagAdapter adapter;

	/**
	 * Also overwritten on each tagged bind, so after a pass it holds the tags of the last row
	 * bound.
	 */
	List<FilterFist> tagList;

	/**
	 * Built once from the constructor context and reused by the click handlers for the cached user
	 * and for order creation.
	 */
	private ServerDao dao;// 网络请求接口

	private PubDialogUtil dialogUtil;

	public HospitalAdapter(Context context) {
		super(context);
		dao = new ServerDao(context);
		dialogUtil = new PubDialogUtil(context);
	}

	@Override
	protected BaseHolder<Hospital> getHolder() {
		return new BaseHolder<Hospital>() {
			TextView hospitalName, Address, caseNum, skilled;
			TextView tvPingJia;// 评论
			ImageView hospitalIcon, // 图标
					video, // 视频
					inquiry, // 咨询
					btn_WenZi, // 文字
					phoneChart; // 电话
			RatingBar mScoreBar;// 评分
			GridView tag;// 标签
			View view;
			LinearLayout linear_inquiry;

			@Override
			public void bindViews(View convertView) {
				view = convertView;
				tvPingJia = (TextView) convertView
						.findViewById(R.id.tv_PingJia_Zhuanjia);
				linear_inquiry = (LinearLayout) convertView
						.findViewById(R.id.linear_inquiry);
				hospitalName = (TextView) convertView
						.findViewById(R.id.tv_Yiyuan_Name);
				caseNum = (TextView) convertView
						.findViewById(R.id.tv_Anli_Zhuanjia_num);
				Address = (TextView) convertView.findViewById(R.id.tv_Address);
				skilled = (TextView) convertView
						.findViewById(R.id.tv_Address_ShanCheng_text);

				tag = (GridView) convertView.findViewById(R.id.tag_gv);
				video = (ImageView) convertView.findViewById(R.id.btn_ShiPin);
				inquiry = (ImageView) convertView.findViewById(R.id.btn_inquiry);
				btn_WenZi = (ImageView) convertView.findViewById(R.id.btn_text_chart);
				phoneChart = (ImageView) convertView.findViewById(R.id.btn_phone_chart);
				hospitalIcon = (ImageView) convertView.findViewById(R.id.iv_Yiyuan_Icon);
				mScoreBar = (RatingBar) convertView.findViewById(R.id.tv_Number_Zhuanjia);
			}

			@Override
			public void bindData(final Hospital item, int position) {
				// 标签
				String tagStrs = item.tag;
				// Rows without tags get a null adapter so that a recycled GridView drops the
				// previous row's tags.
				if (!TextUtils.isEmpty(tagStrs)) {
					// Splits on commas into name-only FilterFist entries; for example "a,b" yields
					// two tags, "a" and "b", with no id.
					String[] tagStr = item.tag.toString().split(",");
					tagList = new ArrayList<FilterFist>();
					for (int i = 0; i < tagStr.length; i++) {
						FilterFist ff = new FilterFist();
						ff.name = tagStr[i];
						tagList.add(ff);
					}
					adapter = new HospitalTagAdapter(context);
					adapter.setData(tagList);
					tag.setAdapter(adapter);
				} else {
					tag.setAdapter(null);
				}

				// 加载图片
				ImageLoader.getInstance().displayImage(item.img, hospitalIcon,
						CacheManager.getHospitalDefaultBg());
				// 医院名称
				hospitalName.setText(item.name.toString());
				// 评论人数
				tvPingJia.setText(item.evaluate_num);
				// Both branches overwrite the text set just above; for example "12" becomes
				// "12人评论".
				if (item.evaluate_num.equals("0")) {
					tvPingJia.setText("0人评论");
				} else {
					tvPingJia
							.setText(item.evaluate_num.toString() + "人评论");
				}
				// 案例数量
				caseNum.setText(item.case_num);
				// A null skilled value shows as empty; commas become spaces, so "a,b" shows as "a
				// b".
				String skilledStr = "";
				if (item.skilled != null) {
					skilledStr = item.skilled.replaceAll(",", " ");
				}
				skilled.setText(skilledStr);
				// 地址
				Address.setText(item.region);
				// Starts at 5 so that an unparsable score falls back to a full rating; a parsed 0
				// is also shown as 5, while "3.5" shows as 3.5.
				float score = 5;
				try {
					score = Float.parseFloat(item.score);
					if (score == 0) {
						score = 5;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mScoreBar.setRating(score);
				// The panel's visibility comes only from isShow, so the state survives row
				// recycling and the refresh triggered by the inquiry button.
				linear_inquiry.setVisibility(item.isShow ? View.VISIBLE
						: View.GONE);
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HospitalInfoActivity.startActivity((Activity) context,
								item.id);
					}
				});
				// 视频
				video.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The login check uses a fresh ServerDao, while the phone check below uses
						// the adapter's shared dao.
						boolean login = new ServerDao(context).isLogin();
						if (!login) {
							LoginActivity.startActivityForResult(
									((Activity) context), 0);
						} else {
							// A logged-in user without a valid phone gets a dialog that leads to
							// BindPhoneActivity instead of the order screen.
							if (!StringUtil.isValidPhone(dao.getCacheUser().phone)) {
								dialogUtil.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗",
										new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												dialogUtil.alertDialog.dismiss();
												BindPhoneActivity.startActivityForResult((Activity) context, false, 0);
											}
										}, false, null);
							} else {
							MakeOrderInfoActivity.startActivity(
									HospitalAdapter.this.context, dao,
									item.id, item.img,item.priceInterview,item.video);
							}
						}
					}
				});
				// 文字咨询
				btn_WenZi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 判断是否有appkey
						if (TextUtils.isEmpty(item.appKey)) {
							ToastUtil.show(context, "该医院暂未提供文字咨询服务");
						} else {
							// A missing cached user sends null nickname and phone to YoukeApi
							// rather than failing.
							User cacheUser = dao.getCacheUser();
							// Starts the chat service with this hospital's key before the chat
							// screen is opened.
							YoukeApi.getInstance(context).onAppStart(
									item.appKey,
									cacheUser == null ? null
											: cacheUser.nickname,
									cacheUser == null ? null
											: cacheUser.phone);
							GoodsUtils.showChatActivity((Activity) context,
									null);
						}

					}
				});

				// 拨打电话
				phoneChart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentUtils.call(item.phone, (Activity) context);
					}
				});

				// 咨询
				inquiry.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing every item first keeps at most one panel open across the list.
						for (Hospital hs : getList()) {
							hs.isShow = false;
						}
						// 切换
						item.isShow = linear_inquiry.getVisibility() != View.VISIBLE;
						// Rebinding the rows applies the updated isShow flags through the
						// visibility line in bindData.
						notifyDataSetChanged();
					}
				});
			}
		};
	}

	/**
	 * PopWindow显示状态 判断
	 * 
	 * @return 是否有PopWindow显示 为 true； 反之为false
	 */
	public boolean hasShowPopWindow() {
		// Returns true as soon as one item has isShow set; an empty list returns false.
		for (Hospital hs : getList()) {
			if (hs.isShow) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_hospital;
	}

}
