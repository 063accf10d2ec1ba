/*
 * Serializable full profile of one technician: identity, position, hospital name and id,
 * experience, skills, praise state (0 no, 1 yes) and count, video thumbnail, description, image
 * and specialty.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class TeamDetail implements Serializable{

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
	 * 技术员职位
	 */
	public String position;
	/**
	 * 所属医院名字
	 */
	public String hospital;
	/**
	 * 工作年限
	 */
	public String years;
	/**
	 *医院ID
	 */
	public String hospital_id;
	/**
	 * 擅长领域
	 */
	public String skilled;
	/**
	 * 是否获得点赞 0：否1：是
	 */
	public int praise_state;
	/**
	 * 头像
	 */
	public String img;
	/**
	 * 点赞数
	 */
	public int praise;
	/**
	 * 视频(缩略图)
	 */
	public String video;
	/**
	 * 专家描述
	 */
	public String desc;
	/**
	 * 图片
	 */
	public String image;
	/**
	 * 擅长
	 */
	public String specially; 
	
	@Override
	public String toString() {
		// The text begins with ExpertInfo and leaves out position, hospital_id, praise_state, img
		// and specially, so those never appear in printed output.
		return "ExpertInfo [id=" + id + ", name=" + name + ", hospital="
				+ hospital + ", image=" + image + ", years=" + years
				+ ", skilled=" + skilled + ", praise=" + praise + ", video="
				+ video + ", desc=" + desc + "]";
	}
}
