/*
 * Serializable project record. Its favorite and like states are ints, while prices, sales and
 * contact details are strings. It carries its hospital's id, name and image, a video and an image
 * list.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Project implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	/**0未收藏,1收藏*/
	public int state ;
	/**点赞*/
	public int praise;
	/**点赞状态*/
	public int praise_state;
	
	/**已售*/
	public String date;
	public String appKey;
	/**名称*/
	public String name;
	/**介绍*/
	public String details;
	/**电话*/
	public String phone;
	/**原价*/
	public String price;
	/**直降价*/
	public String actual_price;
	
	public String doctor_name;
	
	public String hospital_id;
	
	public String hospital_img;
	public String hospital;
	public String prepay;
	
	public String video;
	
	public String[] images;
	
	public String priceInterview;

	
}
