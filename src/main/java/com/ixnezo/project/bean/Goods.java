/*
 * Serializable goods record that takes price and name from IOrder. Prices, counts and the type
 * code are strings, while praise and the two state fields are ints.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

/**
 * IOrder already implements Serializable, so naming it again here has no effect.
 */
public class Goods extends IOrder implements Serializable{

	private static final long serialVersionUID = 1L;

	public String actual_price;
	public String desc;
	/**1代金券2充值卡*/
	public String type;
	
	public String id;
	
	public String img;
	/**已售*/
	public String date;
	
	/**预付金*/
	public String prepay;
	
	public int praise_state;
	
	public int state;
	
	public String hospital_id;
	
	public String part;
	/**点赞*/
	public int praise;
	
	/**机构电话*/
	public String phone;
	
	/**购买信息*/
	public String details;
	
	public String hospital;
	
	/**购买须知图片*/
	public String[] images;

	/**
	 * Leaves out phone, details, hospital, images and the inherited price and name.
	 */
	@Override
	public String toString() {
		return "Goods [type=" + type + ", id=" + id + ", prepay=" + prepay
				+ ", date=" + date + ", praise=" + praise + ", actual_price="
				+ actual_price + ", img=" + img + ", praise_state="
				+ praise_state + ", desc=" + desc + ", part=" + part
				+ ", state=" + state + ", hospital_id=" + hospital_id + " ]";
	}
}
