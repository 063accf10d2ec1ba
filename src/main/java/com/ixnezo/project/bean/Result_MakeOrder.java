package com.ixnezo.project.bean;

/**
 * All fields are strings, so compare the type and line codes with equals.
 */
public class Result_MakeOrder {

	public String order_num;//订单号
	public String price;//订单金额 元
	public String id;//商品 ID
	public String type;//类型 1：案例，2：项目，3：产品
	public String line;//线路 0：门市价 1：套餐 2：套餐中的商品 3：优惠券
}
