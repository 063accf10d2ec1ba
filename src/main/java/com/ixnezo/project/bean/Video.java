/*
 * Serializable pair of a video address and its thumbnail image address.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Video implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 视频地址
	 */
	public String video;
	/**
	 * 视频缩略图
	 */
	public String video_logo;
}
