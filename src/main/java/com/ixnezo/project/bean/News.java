/*
 * Serializable news item. type picks one of the documented kinds, and jump_url or jump_id hold its
 * target. The counts are ints, while collection_state is a string.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class News implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public String id;
	
	public String image;
	
	public String title;

	public int collection_num;
	
	public int browses_num;
	/**1、新闻，2、网页，3、案例，4商品*/
	public int type;
	
	public String time;
	/**文章详情*/
	public String details;
	/**跳转的连接*/
	public String jump_url;
	
	public String jump_id;
	
	public String collection_state;
	
	public String key_wordes;
}
