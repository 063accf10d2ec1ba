package com.ixnezo.project.bean;

/**
 * type is an int code, while time stays the raw string as received.
 */
public class SysMsg {
	
	public String id;
	public String title;
	public String time;
	public String content;
	public String details_id;
	/**
	 * 类型 0 文本信息 1 咨询 2 订单 3 商城积分 4 服务终端 
	 */
	public int type;
}
