/*
 * Serializable holder for several banner lists and a news list that arrive together.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;
import java.util.List;

public class BannerParent implements Serializable {
	/**
	 * String codes for the home, project and service banner types.
	 */
	public static final String Type_Home = "1";
	public static final String Type_Project = "2";
	public static final String Type_Service = "3";

	private static final long serialVersionUID = 1L;

	public List<HomeBanner> banner;
	public List<HomeBanner> banner1;
	
	public List<HomeBanner> banner2;
	
	public List<News> news;

}
