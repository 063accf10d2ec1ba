/*
 * Static URLs that getOrderInfo reads; they stay null until something assigns them.
 */
package com.ixnezo.alipay;

/**
 * 支付宝支付的配置：服务器异步通知地址和返回地址，由 App 启动时设置。
 */
public class Keys {

	public static String notify_url;

	public static String return_url;
}
