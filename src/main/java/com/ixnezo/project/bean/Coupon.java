/*
 * Serializable coupon whose type, range and state codes are documented on the fields. isSelect is
 * a separate flag that starts false. Prices and dates are kept as strings.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Coupon implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String price;
	public String expiry;
	/**1、优惠卷，2:新人首单半价，3:整容管家首单半价*/
	public int coupon_type;
	public String use;
	public String coupon_id;
	public String cut;
	public String cut_price;
	/**1现金使用，2门诊使用，3手术使用*/
	public int range;
	public String content;
	public String start_time;
	public String end_time;
	
	/**使用状态0，可以使用，1,已经使用，2过期使用*/
	public int state;
	public boolean isSelect;
	public String time;
}
