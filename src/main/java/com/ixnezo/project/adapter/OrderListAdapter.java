/*
 * Binds Order items to item_order rows and drives the actions on each order: opening the product
 * or project page, paying, deleting, joining a consultation video and copying the consume code.
 * bindData splits on item.type. Type 3 is a consultation order, with its own fields, a status from
 * state and c_state, and a five-minute payment window checked by checkTimeIsValible. Every other
 * type shows prices, a count and a status that depends on details_state and state. The click
 * handlers read the same item and the status text left in the view. Deletion goes through
 * delOrder, which removes the row only after the server succeeds.
 */
package com.ixnezo.project.adapter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.base.BaseHolder;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Order;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.util.DialogUtil;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.project.util.VideoUtil;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.TimeUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

import java.text.ParseException;
import java.util.Date;

public class OrderListAdapter extends BaseSimpleAdapter<Order> {
	public OrderListAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.item_order;
	}

	@Override
	protected BaseHolder<Order> getHolder() {
		return new BaseHolder<Order>() {
			TextView tvNameOrder, tvNameHospital, tvPriceNow, tvPriceAdvance,
					tvPriceFormer, tvState, tvTimeComplete, tvPayType,
					tvCount, tvOrderNo, tvCode, tvTimeConsalution,
					tvPriceConsulation, tvNameHospitalConsulation;
			TextView tv1, tv4, tv5;
			ImageView imgCover;
			View view, btnEnter;

			@Override
			public void bindViews(View v) {
				view = v;
				tvCount = (TextView) v.findViewById(R.id.tvCount);
				tvPriceFormer = (TextView) v.findViewById(R.id.tvPriceFormer);
				imgCover = (ImageView) v.findViewById(R.id.imgCover);
				tvNameOrder = (TextView) v.findViewById(R.id.tvNameOrder);
				tvNameHospital = (TextView) v
						.findViewById(R.id.tvNameHospital);
				tvPriceNow = (TextView) v.findViewById(R.id.tvPriceNow);
				tvPriceAdvance = (TextView) v
						.findViewById(R.id.tvPriceAdvance);
				tvPriceConsulation = (TextView) v
						.findViewById(R.id.tvPriceConsulation);
				tvState = (TextView) v.findViewById(R.id.tvOrderState);
				tvTimeComplete = (TextView) v
						.findViewById(R.id.tvTimeComplete);
				tvPayType = (TextView) v.findViewById(R.id.tvPayType);
				tvOrderNo = (TextView) v.findViewById(R.id.tv_mine_DingDanNum);
				tvCode = (TextView) v.findViewById(R.id.tvCode);
				tvTimeConsalution = (TextView) v
						.findViewById(R.id.tvTimeConsalution);
				tv1 = (TextView) v.findViewById(R.id.tv1);
				tv4 = (TextView) v.findViewById(R.id.tv4);
				tv5 = (TextView) v.findViewById(R.id.tv5);
				tvNameHospitalConsulation = (TextView) v
						.findViewById(R.id.tvNameHospitalConsulation);
				btnEnter = v.findViewById(R.id.btnEnter);
			}

			@Override
			public void bindData(final Order item, final int position) {
				// setFlags replaces every paint flag with strike-through alone, so the next line
				// turns anti-aliasing back on for the struck-out former price.
				tvPriceFormer.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				tvPriceFormer.getPaint().setAntiAlias(true);
				tvNameOrder.setText(item.name);
				ImageLoader.getInstance().displayImage(item.img, imgCover,
						CacheManager.getProjectDefaultBg());
				tvOrderNo.setText(item.order_num);
				tvTimeComplete.setText(TimeUtil.getSimpleDate(item.time,
						"yyyy.MM.dd HH:mm"));
				tvCode.setText(item.consume_code);
				tvTimeConsalution.setText(item.c_time);
				// pay_type codes 1 to 4 each map to a fixed label. Any other value, including
				// null, leaves the field empty.
				if ("1".equals(item.pay_type)) {
					tvPayType.setText("支付宝支付");
				} else if ("2".equals(item.pay_type)) {
					tvPayType.setText("微信支付");
				} else if ("3".equals(item.pay_type)) {
					tvPayType.setText("零定金支付");
				} else if ("4".equals(item.pay_type)) {	
					tvPayType.setText("免费面诊");
				}else {
					tvPayType.setText("");
				}
				// The enter button and the gray status color are reset before the type switch,
				// because only some branches below set them again; for example, state 1 switches
				// the text to the theme color.
				btnEnter.setVisibility(View.GONE);
				tvState.setTextColor(context.getResources().getColor(
						com.ixnezo.R.color.Gray));
				// Every type except 3 falls to default, which shows the count, hospital and three
				// prices and hides the consultation fields. Type 3 does the reverse.
				switch (item.type) {
				default:
					tvTimeConsalution.setVisibility(View.GONE);
					tv5.setVisibility(View.GONE);
					tv4.setVisibility(View.VISIBLE);
					tvCode.setVisibility(View.VISIBLE);
					btnEnter.setVisibility(View.GONE);
					tvCount.setVisibility(View.VISIBLE);
					tvCount.setText("数量 " + item.num);
					StringUtil.highlight(tvCount,item.num,Color.BLACK);
					tvPriceConsulation.setVisibility(View.GONE);
					tvNameHospitalConsulation.setVisibility(View.GONE);
					tv1.setVisibility(View.VISIBLE);
					tvNameHospital.setVisibility(View.VISIBLE);
					tvPriceNow.setVisibility(View.VISIBLE);
					tvPriceAdvance.setVisibility(View.VISIBLE);
					tvPriceFormer.setVisibility(View.VISIBLE);
					tvNameHospital.setText(item.hospital);
					// Empty or null price, prepay and actual_price strings display as ￥0 and are
					// never passed to formatWith0.
					tvPriceNow
							.setText("￥"
									+ (TextUtils.isEmpty(item.price) ? "0" : NumberUtil.formatWith0(item.price)));
					tvPriceAdvance
							.setText("￥"
									+ (TextUtils.isEmpty(item.prepay) ? "0" : NumberUtil.formatWith0(item.prepay)));
					tvPriceFormer.setText("￥" + (TextUtils.isEmpty(item.actual_price) ? "0" : NumberUtil.formatWith0(item.actual_price)));
					// details_state 0 shows the off-shelf text whatever the state. Otherwise state
					// 1 shows the pay prompt in the theme color, state 3 shows the same prompt in
					// the reset gray, 2 shows paid and 4 shows finished.
					if (item.details_state == 0) {
						tvState.setText("已下架");
					} else {
						switch (item.state) {
						case 1:
							tvState.setTextColor(context.getResources()
									.getColor(R.color.main_theme));
							tvState.setText("去支付");
							break;
						case 2:
							tvState.setText("已支付");
							break;
						case 3:
							tvState.setText("去支付");
							break;
						case 4:
							tvState.setText("已完成");
							break;
						}
					}
					break;
				case 3:
					tvTimeConsalution.setVisibility(View.VISIBLE);
					tv5.setVisibility(View.VISIBLE);
					tv4.setVisibility(View.GONE);
					tvCode.setVisibility(View.GONE);
					tvCount.setVisibility(View.GONE);
					tvPriceConsulation.setVisibility(View.VISIBLE);
					tvNameHospitalConsulation.setVisibility(View.VISIBLE);
					tv1.setVisibility(View.GONE);
					tvNameHospital.setVisibility(View.GONE);
					tvPriceNow.setVisibility(View.GONE);
					tvPriceAdvance.setVisibility(View.GONE);
					tvPriceFormer.setVisibility(View.GONE);
					tvPriceConsulation
							.setText("￥"
									+ (TextUtils.isEmpty(item.price) ? "0" : NumberUtil.formatWith0(item.price)));
					tvNameHospitalConsulation.setText(item.hospital);
					// For a paid consultation (state 2), c_state picks the label, and only booked
					// (1) or in progress (2) shows the enter button. Unpaid states 1 and 3 show
					// the pay prompt only while checkTimeIsValible holds; otherwise they show the
					// expired text.
					switch (item.state) {
					case 2:
						switch (item.c_state) {
						case 1:
							btnEnter.setVisibility(View.VISIBLE);
							tvState.setText("已预约");
							break;
						case 2:
							btnEnter.setVisibility(View.VISIBLE);
							tvState.setText("进行中");
							break;
						case 3:
							tvState.setText("已完成");
							break;
						case 4:
							tvState.setText("已失效");
							break;
						}
						break;
					case 1:
						if (checkTimeIsValible(item)) {
							tvState.setTextColor(context.getResources()
									.getColor(R.color.main_theme));
							tvState.setText("去支付");
						} else {
							tvState.setTextColor(context.getResources()
									.getColor(com.ixnezo.R.color.Gray));
							tvState.setText("已失效");
						}
						break;
					case 3:
						if (checkTimeIsValible(item)) {
							tvState.setTextColor(context.getResources()
									.getColor(R.color.main_theme));
							tvState.setText("去支付");
						} else {
							tvState.setTextColor(context.getResources()
									.getColor(com.ixnezo.R.color.Gray));
							tvState.setText("已失效");
						}
						break;
					case 4:
						tvState.setText("已完成");
						break;
					}
					break;
				}
				// Tapping the row opens the product page (type 1) or the project page (type 2) for
				// item.details; other types do nothing. If checkItemSoldOut reports the item off
				// sale, a dialog appears instead, and an unpaid order (state 1) has its status
				// turned to expired.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (item.type) {
						case 1:
							if (checkItemSoldOut(item)) {
								if (item.state == 1) {
									tvState.setTextColor(context.getResources()
											.getColor(com.ixnezo.R.color.Gray));
									tvState.setText("已失效");
								}
								if (utilInvaliable == null) {
									utilInvaliable = new PubDialogUtil(context);
								}
								utilInvaliable.showDialogOnlyText(
										"该产品已下架，去看看其他产品吧", null, true,
										"知道了");
							} else {
								ProductInfoActivity.startActivity(context,
										item.details);
							}
							break;
						case 2:
							if (checkItemSoldOut(item)) {
								if (item.state == 1) {
									tvState.setTextColor(context.getResources()
											.getColor(com.ixnezo.R.color.Gray));
									tvState.setText("已失效");
								}
								if (utilInvaliable == null) {
									utilInvaliable = new PubDialogUtil(context);
								}
								utilInvaliable.showDialogOnlyText(
										"该项目已下架，去看看其他项目吧", null, true,
										"知道了");
							} else {
								ProjectInfoActivity.startActivity(context,
										item.details);
							}
							break;
						}
					}
				});
				// Confirming the dialog deletes the order on the server. Returning true consumes
				// the long press, so the row click does not fire as well.
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (utilDelete == null) {
							utilDelete = new DialogUtil(context);
						}
						utilDelete.showTipDialog(
								new DialogUtil.OnDialogTipListener() {
									@Override
									public void onOkBtn() {
										utilDelete.mDialog_tip.dismiss();
										// position is the index captured when the row was bound,
										// and delOrder removes that index once the server
										// confirms.
										delOrder(item, position);
									}

									@Override
									public void onCancelBtn() {
										utilDelete.mDialog_tip.dismiss();
									}

									@Override
									public void dismiss() {
									}
								}, "您确认要删除此订单吗?");
						return true;
					}
				});
				// Acts only while the status text is the pay prompt, so paid, finished, expired
				// and off-shelf rows ignore taps. The decision reads whatever text bindData or an
				// earlier click left in the view.
				tvState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("去支付".equals(tvState.getText().toString())) {
							if (item.type == 3) {
								// The five-minute window is checked again at tap time, since it
								// may have closed after the row was bound. If it has, the status
								// switches to expired and payment does not open.
								if (checkTimeIsValible(item)) {
									// Consultation payment passes c_id, hospital_id twice and
									// price twice, where the other branch passes details with
									// hospital_id and prepay with price.
									PayCenterActivity.startActivity(
											(Activity) context, false,
											item.c_id, item.name,
											item.order_num, false,
											item.hospital_id,
											item.hospital_id, item.name,
											item.img, item.price,
											item.price, "1",
											item.type + "", item.videoUrl);
								} else {
									tvState.setTextColor(context.getResources()
											.getColor(com.ixnezo.R.color.Gray));
									tvState.setText("已失效");
								}
							} else {
								// An off-sale product or project gets the expired status and a
								// dialog worded for its type. Otherwise payment opens with a null
								// c_id, item.details as the id, and prepay and price as the two
								// amounts.
								if (checkItemSoldOut(item)) {
									tvState.setTextColor(context.getResources()
											.getColor(com.ixnezo.R.color.Gray));
									tvState.setText("已失效");
									if (utilInvaliable == null) {
										utilInvaliable = new PubDialogUtil(
												context);
									}
									if (item.type == 1) {
										utilInvaliable.showDialogOnlyText(
												"该产品已下架，去看看其他产品吧",
												null, true, "知道了");
									} else if (item.type == 2) {
										utilInvaliable.showDialogOnlyText(
												"该项目已下架，去看看其他项目吧",
												null, true, "知道了");
									}
								} else {
									PayCenterActivity.startActivity(
											(Activity) context, false, null,
											item.name, item.order_num, false,
											item.details,
											item.hospital_id, item.name,
											item.img, item.prepay,
											item.price, "1",
											item.type + "", item.videoUrl);
								}
							}
						}
					}
				});
				btnEnter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cached user supplies user_id for the video check. A ParseException
						// from VideoUtil.checkVideo is shown as a toast instead of escaping the
						// click.
						User user = new ServerDao(context).getCacheUser();
						try {
							VideoUtil.checkVideo(context, user.user_id,
									item.surname, item.c_id,
									item.start_time, item.videoUrl);
						} catch (ParseException e) {
							ToastUtil.show(context, "视频打开失败");
							e.printStackTrace();
						}
					}
				});
				// Long-pressing the consume code copies the text shown in tvCode to the clipboard.
				// Returning false leaves the long press unconsumed.
				tvCode.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						@SuppressWarnings("deprecation")
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(tvCode.getText());
						ToastUtil.show(context, "已复制到系统粘贴板");
						return false;
					}
				});
			}
		};
	}

	/**
	 * Consultation orders (type 3) are never treated as off sale. Other types are off sale when
	 * details_state is 0.
	 */
	private boolean checkItemSoldOut(Order order) {
		return order.type != 3 && order.details_state == 0;
	}

	// A consultation order can only be paid within 5 minutes after it was placed
	private boolean checkTimeIsValible(Order order) {
		boolean isValible = true;
		if (order.type == 3) {
			// Both values are compared in seconds: the current time is divided by 1000, and
			// order.time is parsed as a whole number. A non-numeric time makes parseLong throw
			// NumberFormatException.
			long start = (new Date()).getTime() / 1000;
			long end = Long.parseLong(order.time);
			// The order time must be strictly in the past and less than 300 seconds old. With time
			// 1000, a current time of 1200 gives 200 and is valid, while 1400 gives 400 and is
			// expired. A time equal to or after now is also expired, and orders of any other type
			// always pass.
			if (end < start && (start - end) < 5 * 60) {
				isValible = true;
			} else {
				isValible = false;
			}
		}
		return isValible;
	}

	/**
	 * The delete-confirm dialog, created on the first long press and then shared by all rows.
	 */
	private DialogUtil utilDelete;
	private ServerDao dao;

	/**
	 * Creates the shared ServerDao on first use and sends the order number to ModifyUserOrder.
	 * Only a successful response removes the row at position and refreshes the list; a failed
	 * request leaves the row in place.
	 */
	private void delOrder(final Order item, final int position) {
		if (dao == null) {
			dao = new ServerDao(context);
		}
		dao.ModifyUserOrder(item.order_num, new RequestCallBack<String>() {
			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					remove(position);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * The off-shelf notice dialog, created by the first click that needs it and then reused by
	 * every row.
	 */
	private PubDialogUtil utilInvaliable;
}
