/*
 * Serializable consultation record tied to a hospital, with price, video URL and times. Its state
 * uses the documented codes, stored as a string.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Consultation implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	/**未付款0、已付款1、完成2*/
	public String state;
	public String hospital;
	public String hospital_id;
	public String image;
	public String surname;
	public String region;
	public String priceInterview;
	public String videoUrl;
	public String time;
	public String star_time;
}
