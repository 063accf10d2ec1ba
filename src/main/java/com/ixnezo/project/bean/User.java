/*
 * Serializable user profile holding login details, token, personal data and review state; sex uses
 * SEX_BOY "1" or SEX_GIRL "2", and other values are allowed.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class User implements Serializable {
	
	/**
	 * Keeping serialVersionUID at 1 lets serialized instances still load after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 男
	 */
	public final static String SEX_BOY="1";
	/**
	 * 女
	 */
	public final static String SEX_GIRL="2";
	/**
	 * 用户ID
	 */
	public String user_id;
	/**
	 * 电话
	 */
	public String phone;
	/**
	 * 密码
	 */
	public String password;
	/**
	 * 重复密码
	 */
	public String re_password;
	/**
	 * 渠道
	 */
	public String channel;
	/**
	 * 总登陆次数
	 */
	public String total_login;
	/**
	 * 用户登陆token
	 */
	public String token;
	/**
	 * 头像
	 */
	public String photo;
	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 参研部位
	 */
	public String part_record;
	/**
	 * 参研ID
	 */
	public String id;
	/**
	 * 年龄
	 */
	public String age;
	/**
	 * 省份
	 */
	public String province;
	/**
	 * 城市
	 */
	public String region;
	/**
	 * 是否审核
	 */
	public int state;
	/**
	 * 姓氏
	 */
	public String surname;
	/**
	 * 性别 1：男 2：女 其他
	 */
	public String sex;
	/**
	 * 真实姓名
	 */
	public String telphone;
	/**
	 * 用户的appkey
	 */
	public String appkey;
	
	@Override
	public String toString() {
		// password, re_password and token are printed as ***, hiding their values; all other
		// fields, phone and appkey included, appear as stored.
		return "User [user_id=" + user_id + ", phone=" + phone + ", password="
				+ "***" + ", re_password=" + "***" + ", channel="
				+ channel + ", total_login=" + total_login + ", token="
				+ "***" + ", photo=" + photo + ", nickname=" + nickname
				+ ", part_record=" + part_record + ", id=" + id + ", age="
				+ age + ", province=" + province + ", region=" + region
				+ ", state=" + state + ", surname=" + surname + ", sex=" + sex
				+ ", telphone=" + telphone + ", appkey=" + appkey + "]";
	}
}
