package com.ixnezo.alipay;

/**
 * 支付宝支付结果回调（主线程）
 */
public interface PaySuccessListener {

	/** resultStatus 9000 */
	void paySuccess();

	/** resultStatus 6001：用户放弃 */
	void payGiveUp();

	/** 其他结果，error 为支付宝返回的原文 */
	void payError(Object error);
}
