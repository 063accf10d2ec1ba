/*
 * Collects the details for a video consultation order (gender, surname, face parts, age and time)
 * and sends them to the server, then moves on to payment or straight to the video call. initData
 * fills the form from the cached user and wires each field to a picker activity, whose result
 * arrives in onActivityResult. The confirm button runs partType and then btnSubmint, which
 * validates the form and calls consulation. makeOrder, set from the server reply, is what
 * makeOrderSucc, changeOrderTime and cancelOrder act on.
 */
package com.ixnezo.project.ui.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.PartStatusAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.PartStatus;
import com.ixnezo.project.bean.Result_FreeNum;
import com.ixnezo.project.bean.Result_MakeOrder;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.SetAgePopActivity;
import com.ixnezo.project.ui.vip.PartListActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.project.util.VideoUtil;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.ToastUtil;
import com.brinodex.meirong.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MakeOrderInfoActivity extends BaseActivity {

	/**
	 * When checkVideoPrice gives a non-zero value, it replaces the caller's price, formatted by
	 * NumberUtil. With zero, the given price string passes through unchanged.
	 */
	public static void startActivity(Context context, ServerDao dao, String id, String icon, String price, String videoUrl) {
		float checkVideoPrice = checkVideoPrice(dao);
		if (checkVideoPrice != 0) {
			price = "" + NumberUtil.formatPrice(checkVideoPrice);
		}
		Intent intent = new Intent(context, MakeOrderInfoActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("icon", icon);
		intent.putExtra("price", price);
		intent.putExtra("videoUrl", videoUrl);
		context.startActivity(intent);
	}

	private LinearLayout layConsult;
	private PartStatusAdapter adapterPart;
	private EditText etName;
	private ListView lvParts;
	private RadioButton btnMan, btnWoman;
	private TextView tvTime, tvParts, tvAge, tvPrice;
	private String id, image, price, ageText, mName, mSlot, mPartsStr, mParts, mAge, mTime, mDate, videoUrl, genderStr;
	private String formatStr = "2";// 1:预约时间,2:立即
	private SimpleDateFormat dateFormat;
	private PubDialogUtil dialogUtil;
	private Result_MakeOrder makeOrder;
	private View laySelectTime;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.order_activity_makesure_info, null);
	}

	@Override
	protected void setActionBarDetail() {

	}

	@Override
	protected void initViews() {
		layConsult = (LinearLayout) findViewById(R.id.linear_consult);
		adapterPart = new PartStatusAdapter(context);
		lvParts = (ListView) findViewById(R.id.Listview_part);
		btnMan = (RadioButton) findViewById(R.id.rBtn_Man_MeiLiao);
		btnWoman = (RadioButton) findViewById(R.id.rBtn_Woman_MeiLiao);
		etName = (EditText) findViewById(R.id.et_XingShi_MeiLiaot_Goutong);
		tvParts = (TextView) findViewById(R.id.select_part);
		tvTime = (TextView) findViewById(R.id.select_date);
		tvAge = (TextView) findViewById(R.id.select_age);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		laySelectTime = (View) findViewById(R.id.linear_date);
		laySelectTime.setVisibility(View.VISIBLE);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		image = getIntent().getStringExtra("icon");
		price = getIntent().getStringExtra("price");
		videoUrl = getIntent().getStringExtra("videoUrl");
		LogOut.d(videoUrl);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		tvPrice.setText(price);
		// Prefilling runs only for a logged-in user. An age of "0" or empty shows as blank. Sex
		// "1" checks the man button and "2" the woman button, and any other value leaves both
		// unchecked. The saved part_record becomes the initial parts list.
		if (dao.isLogin()) {
			User cacheUser = dao.getCacheUser();
			Log.d("Mars", "MakeOrderInfoActivity.initData() cacheUser:" + cacheUser);
			etName.setText(cacheUser.surname);
			String age = "";
			if (!TextUtils.isEmpty(cacheUser.age) && !"0".equals(cacheUser.age)) {
				age = cacheUser.age;
			}
			tvAge.setText(age);

			String sex = cacheUser.sex;
			if ("1".equals(sex)) {
				btnMan.setChecked(true);
			} else if ("2".equals(sex)) {
				btnWoman.setChecked(true);
			}
			mParts = cacheUser.part_record;
			initParts();
		}
		lvParts.setAdapter(adapterPart);
		lvParts.setDivider(null);
		// The request codes 3, 4 and 5 used by these three pickers are the cases handled in
		// onActivityResult.
		tvParts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PartListActivity.startActivity(context, mParts, 3);
			}
		});
		tvAge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetAgePopActivity.startActivityforResult(context, ageText, 4);
			}
		});
		tvTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetSubscribeTimeActivity.startActivityForResult(context, id, mDate, mSlot, 5);
			}
		});
		findViewById(R.id.btn_QueRen_MeiLieo_GouTong).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				partType();
				btnSubmint();
			}
		});
	}

	/**
	 * Turns the comma-separated mParts into one PartStatus row per part, carrying only the name.
	 * For example "eye,nose" gives two rows, shows the consult section and puts "eye,nose" in the
	 * parts text. A null or empty string leaves the list and views as they were.
	 */
	private void initParts() {
		Log.d("Mars", "MakeOrderInfoActivity.initParts() mParts:" + mParts);
		if (mParts == null || TextUtils.isEmpty(mParts))
			return;
		String[] parts = mParts.split(",");
		List<PartStatus> psList = new ArrayList<PartStatus>();
		for (int i = 0; i < parts.length; i++) {
			PartStatus ps = new PartStatus();
			ps.name = parts[i];
			psList.add(ps);
		}
		adapterPart.setData(psList);
		layConsult.setVisibility(View.VISIBLE);
		tvParts.setText(mParts);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns here, and each case also ignores a null Intent, so the fields
		// keep their previous values.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 3:
				if (data != null) {
					mParts = data.getStringExtra("part");
					initParts();
				}
				break;
			case 4:
				if (data != null) {
					ageText = data.getStringExtra("age");
					tvAge.setText(ageText);

				}
				break;
			case 5:
				if (data != null) {
					mDate = data.getStringExtra("date");
					mSlot = data.getStringExtra("slot");
					tvTime.setText(mDate + " " + mSlot);
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Checks run in a fixed order (gender, surname, parts, age, time, hospital id), and the first
	 * failure shows a toast and stops. Parts, age and time are read back from the TextViews, so a
	 * value counts only once a picker or the cached user has filled it.
	 */
	@SuppressLint("SimpleDateFormat")
	public void btnSubmint() {
		if (btnMan.isChecked()) {
			genderStr = "男";
		}
		if (btnWoman.isChecked()) {
			genderStr = "女";
		}
		if (!btnMan.isChecked() && !btnWoman.isChecked()) {
			ToastUtil.show(context, "请选择性别");
			return;
		}
		mName = etName.getText().toString();
		if (TextUtils.isEmpty(mName)) {
			showToast("请输入姓氏");
			return;
		}
		mPartsStr = tvParts.getText().toString();
		if (TextUtils.isEmpty(mPartsStr)) {
			showToast("请选择面诊部位");
			return;
		}
		mAge = tvAge.getText().toString();
		if (TextUtils.isEmpty(mAge)) {
			showToast("请选择年龄段");
			return;
		}
		mTime = tvTime.getText().toString();
		if (TextUtils.isEmpty(mTime)) {
			ToastUtil.show(context, "请选择预约时间");
			return;
		}
		if (TextUtils.isEmpty(id) || "0".equals(id)) {
			ToastUtil.show(context, "医院数据错误");
			finish();
			return;
		}
		consulation();
	}

	/**
	 * 预约或者立即面诊
	 */
	private boolean isSubscribe = true;

	private void consulation() {
		dao.consultation(id, mName, genderStr, mPartsStr, strPartAndState, mAge, mTime, formatStr, price, new RequestCallBack<Result_MakeOrder>() {

			@Override
			public void start() {
				isSubscribe = true;
			}

			@Override
			public void finish(NetResponse<Result_MakeOrder> result) {
				// Only a successful reply with content does two things: it stores the chosen parts
				// into the cached user's part_record, which initData reads next time, and it keeps
				// the order for the follow-up methods.
				if (result.netMsg.success && result.content != null) {
					User cacheUser = dao.getCacheUser();
					cacheUser.part_record = mParts;
					dao.saveUser(cacheUser);
					makeOrder = result.content;
					makeOrderSucc();
				}
			}
		});
	}

	/**
	 * 改变预约时间
	 */
	public void changeOrderTime() {
		// Needs the order returned by consulation. It sends the current mTime for that order
		// number and, on success, goes through the same makeOrderSucc flow.
		if (makeOrder == null) {
			ToastUtil.show(context, "订单错误");
			return;
		}
		dao.setConsultationTime(makeOrder.order_num, mTime, new RequestCallBack<String>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					makeOrderSucc();
				}
			}
		});
	}

	/**
	 * 专家正忙，暂时无法接受立即面诊，您要预约吗？
	 */
	public void showBusyTip() {
		// The dialog helper is built once and reused; the listener given here cancels the order.
		// The button passed below sets formatStr to "1" for a scheduled consultation and shows the
		// time row.
		if (dialogUtil == null) {
			dialogUtil = new PubDialogUtil(context, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cancelOrder();
				}
			});
		}
		dialogUtil.showDialogOnlyText("专家正忙，暂时无法接受立即面诊，您要预约吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogUtil.alertDialog.dismiss();
				formatStr = "1";
				laySelectTime.setVisibility(View.VISIBLE);
			}
		}, false, "预约");
	}

	private void cancelOrder() {
		if (makeOrder == null) {
			ToastUtil.show(context, "订单错误");
			return;
		}
		dao.delUserOrder(makeOrder.order_num, new RequestCallBack<String>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					dialogUtil.alertDialog.dismiss();
					context.finish();
				}
			}
		});
	}

	/**
	 * A price that is zero or cannot be parsed leaves priceValue at 0 and, with isSubscribe set,
	 * starts the video call. Any other price opens the pay center: "0" starts the video, while
	 * "12.5" goes to payment. The activity finishes in both cases.
	 */
	private void makeOrderSucc() {
		float priceValue = 0;
		try {
			priceValue = Float.parseFloat(price);
		} catch (Exception e) {
			Log.d("Mars", "MakeOrderInfoActivity.价格转换异常  : " + price);
		}
		if (priceValue == 0) {
			if (isSubscribe) {
				VideoUtil.startVideo(context, dao.getAccountid(), mName, makeOrder.id, videoUrl);
			}
		} else {
			// The title passed to the pay center is 视频面诊 when formatStr is "2" and 预约面诊 otherwise.
			// The hospital id and the price each fill two arguments.
			PayCenterActivity.startActivity(context, isSubscribe, makeOrder.id, mName, makeOrder.order_num, true, id, id, "2".equals(formatStr) ? "视频面诊"
					: "预约面诊", image, price, price, "1", PayCenterActivity.TYPE_ORDER_VIDEO, videoUrl);
		}
		context.finish();
	}

	private String strPartAndState;

	/**
	 * Rebuilds mParts and strPartAndState as comma-joined lists in adapter order. For example,
	 * rows (eye, A) and (nose, B) give "eye,nose" and "A,B". With no rows, both keep their earlier
	 * values.
	 */
	private void partType() {
		for (int i = 0; i < adapterPart.getCount(); i++) {
			String state = ((PartStatus) adapterPart.getItem(i)).status;
			String part = ((PartStatus) adapterPart.getItem(i)).name;

			if (i == 0) {
				mParts = part;
				strPartAndState = state;
			} else {
				strPartAndState = strPartAndState + "," + state;
				mParts = mParts + "," + part;
			}
		}

	}

	private static float freeNum = 0f;

	/**
	 * Returns freeNum as it stands when getFreeNum returns. The callback overwrites the static
	 * field only when a reply succeeds with content, so a failed request leaves the earlier value.
	 */
	private static float checkVideoPrice(ServerDao dao) {
		dao.getFreeNum(Result_FreeNum.Type_Use, new RequestCallBack<Result_FreeNum>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<Result_FreeNum> result) {
				if (result.netMsg.success && result.content != null) {
					freeNum = result.content.free_num;
				}
			}
		});
		return freeNum;
	}

}
