/*
 * Serializable case record linking an item and a hospital, with an image, a like count, a like
 * state and a favorite state.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Case implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String region;
	public String item_id;
	public String item_name;
	public String details;
	public String hospital_id;
	public String hospital;
	public String img;
	public int praise;
	public int praise_state;
	/**收藏状态，0未收藏，1已收藏*/
	public int state;
}
