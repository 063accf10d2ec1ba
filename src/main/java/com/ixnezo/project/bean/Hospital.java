/*
 * Hospital record that takes price and name from IOrder, which also makes it Serializable. It
 * nests images and video, environment entries and qualifications. Most of its numbers, including
 * counts, score and prices, are strings.
 */
package com.ixnezo.project.bean;

import java.util.List;

public class Hospital extends IOrder{

	private static final long serialVersionUID = 1L;
	public String id;
	public String desc;
	public String skilled;
	public String hospital;
	public String type;
	
	public String tag;
	
	public String comment_num;
	
	public String case_num;
	public String score;
	public String img;
	public String region;
	public String specially;
	public String position;
	public String years;
	
	public String video;
	
	public int praise;
	public int praise_state;
	
	public String evaluate_num;
	
	public ImageAndVideo img_and_video;
	
	public String hospital_id;
	
	public List<Environment> environment;
	/**最小直降价格格式：50*/
	public String priceInterview;
	
	public String line;
	
	public String open_time;
	
	public String phone;
	
	public String videoUrl;

	/**
	 * A plain flag that stays false until set.
	 */
	public boolean isShow;
	
	public String date;
	
	public String prepay;
	public String actual_price;
	
	public List<Qualifications> qualifications;
	
	public String appKey;
}
