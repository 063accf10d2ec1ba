/*
 * Checkout screen for an order of class "1", "2" or "3". initData reads the intent extras,
 * computes the totals and wires the pay-method, deposit and coupon controls, then fetches usable
 * coupons. Tapping pay runs getOrderNum. With a known order number it binds any chosen coupon and
 * then pays. Otherwise it first creates the order on the server. pay charges the amount shown in
 * tvZhifuMoney through Alipay or WeChat, chosen by payType. tvZhifuMoney, coupon, coupon_id and
 * deposit_pay are shared state that the listeners, onActivityResult and the payment steps all read
 * or change.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnezo.alipay.AlipayUtil;
import com.ixnezo.alipay.PaySuccessListener;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.project.bean.Result_Order;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.order.CouponListActivity;
import com.ixnezo.project.util.WxPayUtil;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付项目
 */
public class PayCenterActivity extends BaseActivity {
	/**
	 * Order class codes carried in payClass and compared with equals; PaySucceedActivity shows its
	 * message by the same values.
	 */
	public static String TYPE_ORDER_PRODUCT = "1";
	public static String TYPE_ORDER_PROJECT = "2";
	public static  String TYPE_ORDER_VIDEO = "3";
	
	private TextView tvPayDesc, tvPayName, tvPayPrice, tvZhifuMoney,
			tvQuZhiFu,btn_Youhui;
	private ImageView mImgCover;
	private View rBtn0, rBtn1,layCoupon, laySelectDeposit;
	private CheckBox cbAlipay,cbWechat;
    private RadioButton rabtnDeposit0,rabtnDeposit;
	/**
	 * 1 selects Alipay, 2 selects WeChat; the click listeners keep this in step with the two
	 * checkboxes.
	 */
	private int payType = 1;
    /**
     * An empty or null coupon_id both mean no coupon, since getOrderNum tests it with
     * TextUtils.isEmpty and initCoupon sets it to null.
     */
    private String out_trade_no, payClass,coupon_id = "",deposit_pay = "",videoUrl;
    private boolean isSubscribeNow;
    /**
     * orderPrice is prepay times quantity and orderPriceNow is current price times quantity;
     * initData floors both at 0.01.
     */
    private float orderPriceNow,orderPrice ;
	private String subscribeId,subscribeName,mPrepay,mNum = "1",mName,mImgUrl,mPriceNow,mID,mHospitalID;
	private boolean isFirst;
	/**
	 * Deduction in currency units for the selected coupon, set in onActivityResult and cleared by
	 * initCoupon.
	 */
	private double coupon;
	/**
	 * Stays null until a coupon request succeeds; the coupon row treats null and empty alike.
	 */
	private List<Coupon> listCoupons;
	int page = 1;
	/**
	 * Every argument travels as an extra; note that prepay is stored under the key "price" and
	 * read back into mPrepay.
	 */
	public static void startActivity(Activity activity, boolean isSubscribeNow,
			String subscribeId, String subscribeName, String order_num,boolean isFirst, String id, String hospital_id, String name,
			String image, String prepay, String priceNow, String num,
			String payClass,String videoUrl) {
		Intent intent = new Intent(activity, PayCenterActivity.class);
		intent.putExtra("isSubscribeNow", isSubscribeNow);
		intent.putExtra("subscribeId", subscribeId);
		intent.putExtra("subscribeName", subscribeName);
		intent.putExtra("order_num", order_num);
		intent.putExtra("isFirst", isFirst);
		intent.putExtra("id", id);
		intent.putExtra("hospital_id", hospital_id);
		intent.putExtra("name", name);
		intent.putExtra("image", image);
		intent.putExtra("price", prepay);
		intent.putExtra("priceNow", priceNow);
		intent.putExtra("num", num);
		intent.putExtra("payClass", payClass);
		intent.putExtra("videoUrl", videoUrl);
		activity.startActivity(intent);
	}

	// 设置View
	@Override
	@SuppressLint("InflateParams")
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.pub_activity_paycenter,
				null);
	}

	@Override
	protected void setActionBarDetail() {
	}
	
	@Override
	protected void initViews() {
		tvPayDesc = (TextView) findViewById(R.id.tv_Mine_Name_text);
		tvPayName = (TextView) findViewById(R.id.tv_ZhiFu_Info_Name);
		mImgCover = (ImageView) findViewById(R.id.project_Name_iv);
		tvPayPrice = (TextView) findViewById(R.id.tv_Mine_Name);
		rBtn0 = findViewById(R.id.lay_select_alipay);
		rBtn1 = findViewById(R.id.lay_select_wechat);
		layCoupon = findViewById(R.id.layCoupon);
		cbAlipay = (CheckBox) findViewById(R.id.cb_select_alipay);
		cbWechat = (CheckBox) findViewById(R.id.cb_select_wechat);
		btn_Youhui = (TextView) findViewById(R.id.btn_Youhui);
		tvZhifuMoney = (TextView) findViewById(R.id.tv_Zhifu_Money_DingDan);
		tvQuZhiFu = (TextView) findViewById(R.id.tv_QuZhiFu);
		laySelectDeposit = findViewById(R.id.rGroup_pay);
		rabtnDeposit0 = (RadioButton) findViewById(R.id.rb_zero_pay0);
        rabtnDeposit = (RadioButton) findViewById(R.id.rb_payment_pay0);
	}

	@Override
	protected void initData() {
		out_trade_no = getIntent().getStringExtra("order_num");
		subscribeId = getIntent().getStringExtra("subscribeId");
		subscribeName = getIntent().getStringExtra("subscribeName");
		isFirst = getIntent().getBooleanExtra("isFirst",true);
		isSubscribeNow = getIntent().getBooleanExtra("isSubscribeNow",false);
		payClass = getIntent().getStringExtra("payClass");
		mNum = getIntent().getStringExtra("num");
		mName = getIntent().getStringExtra("name");
		mImgUrl = getIntent().getStringExtra("image");
		mPrepay = getIntent().getStringExtra("price");
		mPriceNow = getIntent().getStringExtra("priceNow");
		mID = getIntent().getStringExtra("id");
		mHospitalID = getIntent().getStringExtra("hospital_id");
		videoUrl = getIntent().getStringExtra("videoUrl");
		// Float.parseFloat throws on a null or non-numeric prepay; a zero or negative prepay is
		// normalised to "0".
		float p = Float.parseFloat(mPrepay);
		if(p<=0)
			mPrepay = "0";
		LogOut.d("videoUrl:"+videoUrl);
		tvPayName.setText(mName);
		ImageLoader.getInstance().displayImage(mImgUrl,mImgCover,CacheManager.getCaseDefaultBg());
		// Example: prepay "99.5" and num "2" give 199.0; prepay "0" gives 0, which becomes 0.01
		// below.
		orderPrice = Float.parseFloat(mPrepay) * Float.parseFloat(mNum);
		if(orderPrice <= 0)
			orderPrice = 0.01f;
		orderPriceNow = Float.parseFloat(mPriceNow) * Float.parseFloat(mNum);
		if(orderPriceNow <= 0)
			orderPriceNow = 0.01f;
		if(TYPE_ORDER_VIDEO.equals(payClass)){
			tvPayDesc.setText("面诊价格");
		}else{
			tvPayDesc.setText("预约价");
		}
        // Deposit choices appear only on a first payment of class "2"; a repeat payment hides both
        // the coupon row and the deposit choices.
        if(isFirst){
        	if(TYPE_ORDER_PROJECT.equals(payClass))
        		laySelectDeposit.setVisibility(View.VISIBLE);
        	else
        		laySelectDeposit.setVisibility(View.GONE);
        }else{
        	layCoupon.setVisibility(View.GONE);
        	laySelectDeposit.setVisibility(View.GONE);
        }
	    tvPayPrice.setText(NumberUtil.formatPrice(orderPrice));
		tvZhifuMoney.setText(NumberUtil.formatPrice(orderPrice));
		// Zero deposit resets the coupon label, clears any selection when coupons exist, and shows
		// "0" as the amount due.
		rabtnDeposit0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					initCoupon();
					tvZhifuMoney.setText("0");
				}
			}
		});
		// Full payment restores the full order price as the amount due.
		rabtnDeposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tvZhifuMoney.setText(NumberUtil.formatPrice(orderPrice));
				}
			}
		});
		tvQuZhiFu.setOnClickListener(new View.OnClickListener() {// 跳支付宝或者微信
			@Override
			public void onClick(View v) {
				getOrderNum();
			}
		});
		// The row and the checkbox listeners both set payType and keep exactly one checkbox
		// checked.
		rBtn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;
				cbAlipay.setChecked(true);
				cbWechat.setChecked(false);
			}
		});
		rBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 2;
				cbWechat.setChecked(true);
				cbAlipay.setChecked(false);
			}
		});
		cbAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 1;
				cbAlipay.setChecked(true);
				cbWechat.setChecked(false);
			}
		});
		cbWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payType = 2;
				cbWechat.setChecked(true);
				cbAlipay.setChecked(false);
			}
		});
		layCoupon.setOnClickListener(new View.OnClickListener() { // 选择优惠券
			@Override
			public void onClick(View v) {
				// Coupons are refused while the zero-deposit option is visible and checked.
				if (laySelectDeposit.getVisibility() == View.VISIBLE  && rabtnDeposit0.isChecked() ) {
					ToastUtil.show(context, "零定金支付不可以使用优惠券");
				} else if (listCoupons == null || listCoupons.size() == 0) {// 无可用优惠券
					ToastUtil.show(context, "无可用优惠券");
				} else {
					// Request code 1 brings the chosen coupon back in onActivityResult.
					CouponListActivity.startActivity(context, listCoupons, coupon_id, 1);
				}
			}
		});
        getCouponList();
	}
	/**
	 * 开始支付
	 */
	private void getOrderNum() {
		// Captured before the asynchronous call, so the order is created with the amount shown at
		// the moment of the tap.
		final String reserve_gold = tvZhifuMoney.getText().toString();
		final String  order_num = out_trade_no;
		// An existing order pays at once if no coupon is set; otherwise the coupon is saved first,
		// and a failed save leaves the screen as it is.
		if(!TextUtils.isEmpty(out_trade_no)){
			if(TextUtils.isEmpty(coupon_id)){
				pay();
			}else{
				dao.saveOrderInfo(order_num, coupon_id, new RequestCallBack<String>() {
					@Override
					public void start() {
					}
					@Override
					public void finish(NetResponse<String> result) {
						if (result.netMsg.success) {
							pay();
						}
					}
				});
			}
		}else{//生成订单
			// "1" marks zero deposit, "2" full payment, and "" when the deposit choices are
			// hidden.
			if(laySelectDeposit.getVisibility() == View.VISIBLE){
				if(rabtnDeposit0.isChecked()){
					deposit_pay = "1";
				}else if(rabtnDeposit.isChecked()){
					deposit_pay = "2";
				}
			}else{
				deposit_pay = "";
			}
			dao.orderNumber(mID,mNum,deposit_pay,payClass+"",coupon+"",coupon_id,reserve_gold,mHospitalID,mName,mPriceNow,order_num, new RequestCallBack<Result_Order>() {
				@Override
				public void start() {
				}
				@Override
				public void finish(NetResponse<Result_Order> result) {
					if (result.netMsg.success && result.content != null) {
						// Adopts the server's order number so pay and any later tap use it.
						out_trade_no = result.content.order_num;
						// A zero-deposit order showing "0" needs no charge and goes straight to
						// the success screen.
						if ("0".equals(reserve_gold) && "1".equals(deposit_pay)) {
							Log.d("Mars", "PayCenterActivity.getOrderNum().new RequestCallBack() {...}.finish()");
							payResultSuccess();
                        }else{
                        	pay();
                        }
					}
				}
			});
		}
	}
	
	/**
	 * 调用支付
	 */
	private void pay() {
		// Charges the displayed amount; a value that parses to 0 is sent as "0.01" instead.
		String price = tvZhifuMoney.getText().toString();
		if (!TextUtils.isEmpty(price)) {
			if(Float.parseFloat(price) == 0)
				price = 0.01+"";
			Log.d("Mars", "PayCenterActivity.pay()  price :"+price);
			switch (payType) {
			case 1:
				new AlipayUtil(context, new PaySuccessListener() {// 成功
					@Override
					public void paySuccess() {
						payResultSuccess();

					}
					@Override
					public void payGiveUp() {
						// On give-up or error, a first payment is reported through dao.payFail
						// before the screen closes.
						if(isFirst){
							dao.payFail(payClass, null);
						}
						context.finish();
					}

					@Override
					public void payError(Object error) {
						if(isFirst){
							dao.payFail(payClass, null);
						}
						context.finish();
					}
				}).pay(mName, orderPrice + "," +coupon_id + "," +deposit_pay,price,out_trade_no);
				break;
			case 2:// 微信支付
				new WxPayUtil(context, new WxPayUtil.WXPayResult() {
					@Override
					public void paySuccess(boolean success) {
						if (success) {
							payResultSuccess();
						} else {
							if(isFirst){
								dao.payFail(payClass, null);
							}
							context.finish();
						}
					}
					@Override
					public void payStart() {
					}
				}).pay(price, mName, out_trade_no);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 支付成功 
	 */
	private void payResultSuccess(){
		// Both branches open PaySucceedActivity and finish this screen; only the subscribe-now
		// branch uses request code 2.
		if(isSubscribeNow){
			PaySucceedActivity.startActivity(context, payClass,2);
		    finish();
		}else{
			PaySucceedActivity.startActivity(context, payClass);
			finish();
		}
	}
	/**
	 * 获得优惠劵列表
	 */
	private void getCouponList() {
		// Maps the order class to the coupon type sent to the server: "1" becomes "3", "3" becomes
		// "1", and other values pass unchanged.
		String type = payClass;
		if(TYPE_ORDER_PRODUCT.equals(type))
			type = "3";
		else if(TYPE_ORDER_VIDEO.equals(type))
			type = "1";
		dao.getEffectiveCoupon(orderPrice+"",type, new RequestCallBack<List<Coupon>>() {
			@Override
			public void start() {
			}
			@Override
			public void finish(NetResponse<List<Coupon>> result) {
				// The list is replaced only on success, but initCoupon runs either way to refresh
				// the label.
				if (result.netMsg.success && result.content != null) {
					listCoupons = new ArrayList<Coupon>();
					listCoupons.addAll(result.content);
				}
				initCoupon();
			}
		});
	}

	/**
	 * 初始化优惠劵
	 */
	private void initCoupon() {
		// With coupons available it drops any applied coupon and shows the count in the theme
		// colour; otherwise it shows zero in a fixed RGB colour.
		if (listCoupons != null && listCoupons.size() != 0) {
			coupon = 0;
			coupon_id = null;
			btn_Youhui.setText(listCoupons.size() + "张可用");
			btn_Youhui.setTextColor(getResources().getColor(R.color.main_theme));
		} else {
			btn_Youhui.setText("0张可用");
			btn_Youhui.setTextColor(Color.rgb(245, 140, 150));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if(data == null)
					return;
				Coupon c = (Coupon) data.getSerializableExtra("coupon");
				Log.d("Mars", "PayCenterActivity.onActivityResult()"+c);
				// A null coupon means the selection was cleared, so the deduction is reset and the
				// full price is shown again.
				if (c == null) {
					initCoupon();
					tvZhifuMoney.setText(NumberUtil.formatPrice(orderPrice));
				} else {
					double p = Double.parseDouble(c.price);
					double cut = Double.parseDouble(c.cut);
					// Classes "1" and "2" identify the coupon by coupon_id, while class "3" uses
					// id.
					if(TYPE_ORDER_PRODUCT.equals(payClass) || TYPE_ORDER_PROJECT.equals(payClass))
						coupon_id = c.coupon_id;
					else if(TYPE_ORDER_VIDEO.equals(payClass))
						coupon_id = c.id;
					
					// For type 2, p is the rate to pay: orderPriceNow 200 and p 0.8 give 200 × 0.2
					// = 40.00 after half-up rounding to two places. An unknown type leaves the
					// previous deduction in coupon.
					switch (c.coupon_type) {
					case 1:// 满多少,扣除金额
						coupon = p;
						break;
					case 2:// 折扣
						coupon = orderPriceNow * (1 - p);
						coupon = new BigDecimal(coupon).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						break;

					case 3:
						coupon = cut;
						break;

					default:
						break;
					}
					btn_Youhui.setText("优惠券抵扣￥"+ NumberUtil.formatPrice(coupon));
	        		// The deduction comes off orderPrice, not orderPriceNow; orderPrice 30 and
	        		// coupon 40 give −10, shown as 0.01.
	        		double a = orderPrice - coupon;
	        		if(a <= 0)
	        			a = 0.01;
					tvZhifuMoney.setText(NumberUtil.formatPrice(a));
				}
				break;
			// Request code 2 comes from PaySucceedActivity, whose finish always reports RESULT_OK,
			// so this screen closes with it.
			case 2:
				finish();
				break;
			}
		}
	}
}
