/*
 * Order record covering the product, payment, consumption and consultation details. Most codes are
 * documented on their fields; state and c_state are ints, but pay_type is a string.
 */
package com.ixnezo.project.bean;

public class Order {
	public String img;
	/** 1项目详情、2商品详情 、3优惠劵、4充值 */
	public int type;
	/** type=1(项目详情)、2(医院详情)，传医院id type=2(商品详情)，传商品id */
	public String details;

	public String name;

	/** 优惠券的数量 */
	public String num;

	public String price;

	/**
	 * Both prices are strings, so any arithmetic must parse them first.
	 */
	public String actual_price;

	/** 定金 */
	public String prepay;

	/** 未付款0、已付款1、完成2、取消3 */
	public int state;

	public String hospital;

	public String hospital_id;

	/**订单创建时间*/
	public String time;

	/** 订单号 */
	public String order_num;

	/**支付方式：0                      未支付，1                               支付宝，2                               微信，3        预约支付，4                 全款支付*/
	public String pay_type;

	/**是否自定义项目：否             否 1，是 2*/
	public int custom_item;

	/**消费码*/
	public String consume_code;
	
	/**消费时间*/
	public String c_time;
	
	public String c_id;
	
	/** 面诊状态：1已预约，2进行中，3已完成，4已失效 */
	public int c_state;
	
	/**开始使用时间*/
	public String start_time;
	
	public int details_state;
	
	public String surname;
	
	public String videoUrl;
	
	/**
	 * A plain flag that starts false and is not one of the server codes.
	 */
	public boolean isShowing;

	/**
	 * Builds one line with a StringBuilder, in field order up to start_time and then isShowing. It
	 * leaves out c_state, details_state, surname and videoUrl.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Order [img=").append(img).append(", type=")
				.append(type).append(", details=").append(details)
				.append(", name=").append(name).append(", num=").append(num)
				.append(", price=").append(price).append(", actual_price=")
				.append(actual_price).append(", prepay=").append(prepay)
				.append(", state=").append(state).append(", hospital=")
				.append(hospital).append(", hospital_id=").append(hospital_id)
				.append(", time=").append(time).append(", order_num=")
				.append(order_num).append(", pay_type=").append(pay_type)
				.append(", custom_item=").append(custom_item)
				.append(", consume_code=").append(consume_code)
				.append(", c_time=").append(c_time).append(", c_id=")
				.append(c_id).append(", start_time=").append(start_time)
				.append(", isShowing=").append(isShowing).append("]");
		return builder.toString();
	}
}
