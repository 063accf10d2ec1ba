/*
 * Pays through the Alipay SDK. pay builds an order string of quoted key="value" pairs, runs
 * PayTask.pay on a new thread because that call blocks until the payment flow ends, and posts the
 * raw result to a handler on the main looper. On the main thread, onResult reads resultStatus from
 * that result to choose the listener callback. Listeners are therefore called on the main thread,
 * whichever thread calls pay.
 */
package com.ixnezo.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.ixnezo.util.LogOut;

/**
 * 支付宝支付：拼订单信息，在子线程调用 PayTask，结果在主线程交给 PaySuccessListener。
 */
public class AlipayUtil {

	private Activity activity;
	private PaySuccessListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AlipayUtil(Activity activity, PaySuccessListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额（元）
	 * @param outTradeNo 订单号
	 */
	public void pay(String subject, String body, String price, String outTradeNo) {
		final String orderInfo = getOrderInfo(subject, body, price, outTradeNo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This call blocks, so it runs on the worker thread and not on the main thread.
				final String result = new PayTask(activity).pay(orderInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		}).start();
	}

	private void onResult(String result) {
		LogOut.d("AlipayUtil", result);
		// getValue returns null when the field or its closing brace is missing, and null falls
		// through to payError with the raw result.
		String status = getValue(result, "resultStatus");
		if ("9000".equals(status)) {
			listener.paySuccess();
		} else if ("6001".equals(status)) {
			listener.payGiveUp();
		} else {
			listener.payError(result);
		}
	}

	/**
	 * 订单信息。代码里没有商户号和签名私钥，所以订单不带 partner、seller_id 和 sign。
	 */
	private String getOrderInfo(String subject, String body, String price, String outTradeNo) {
		return "out_trade_no=\"" + outTradeNo + "\""
				+ "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + Keys.notify_url + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\""
				+ "&return_url=\"" + Keys.return_url + "\"";
	}

	/** 取 key={value} 中的 value */
	private static String getValue(String result, String key) {
		// For result resultStatus={9000};memo={} and key resultStatus, the prefix resultStatus={
		// is found at 0, start moves past its 14 characters to 14, the next } is at 18, and 9000
		// is returned.
		String prefix = key + "={";
		int start = result == null ? -1 : result.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
