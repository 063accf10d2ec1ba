/*
 * Serializable summary of one technician for lists: id, name, years, skills, avatar and like
 * count, all kept as strings.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

/**
 * 团队
 */
public class Team implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 技术员ID
	 */
	public String id;
	/**
	 * 技术员姓名
	 */
	public String name;
	/**
	 * 工作年限
	 */
	public String years;
	/**
	 * 擅长领域
	 */
	public String skilled;
	/**
	 * 头像
	 */
	public String img;
	/**
	 * 点赞数
	 */
	public String zan;
	
	@Override
	public String toString() {
		// The printed label is HomeSearchZhuanJia rather than the class name, so log output shows
		// that text.
		return "HomeSearchZhuanJia [id=" + id + ", name=" + name + ", years="
				+ years + ", skilled=" + skilled + ", img=" + img + ", zan="
				+ zan + "]";
	}
}
