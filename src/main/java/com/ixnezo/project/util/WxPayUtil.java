/*
 * Sends a pay request through the WeChat SDK's IWXAPI, created and registered with APP_ID once per
 * instance. pay reports payStart before sending, then paySuccess(false) only when sendReq returns
 * false.
 */
package com.ixnezo.project.util;

import android.app.Activity;

import com.ixnezo.util.LogOut;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把 PayReq 交给微信。请求发不出去（没有微信）时回调 paySuccess(false)；
 * 发出去的请求由微信把结果交给 wxapi.WXPayEntryActivity（项目里没有这个页面）。
 */
public class WxPayUtil {

	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	public interface WXPayResult {
		void paySuccess(boolean success);

		void payStart();
	}

	private WXPayResult result;
	private IWXAPI api;

	public WxPayUtil(Activity activity, WXPayResult result) {
		this.result = result;
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
	}

	public void pay(String price, String name, String outTradeNo) {
		// price and name are only logged; the order number is the one value carried on the
		// request.
		LogOut.d("WxPayUtil", name + " " + price + " " + outTradeNo);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.nonceStr = Long.toHexString(System.nanoTime());
		// The timestamp is in whole seconds, e.g. 12345 ms gives "12".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = outTradeNo;
		result.payStart();
		if (!api.sendReq(req)) {
			result.paySuccess(false);
		}
	}
}
