/*
 * Banner item behind IBanner. It supplies the image URL, a local resource id and a bitmap to show,
 * the desc text, and a click target made of type, jump_id and url.
 */
package com.ixnezo.project.bean;

import android.graphics.Bitmap;

import com.ixnezo.bean.IBanner;

public class HomeBanner implements IBanner {
	/** 1、医院 */
	public static final int Type_Url_Hospital = 1;
	/** 2、项目 */
	public static final int Type_Url_Project = 2;
	/** 3、商品 */
	public static final int Type_Url_Product = 3;
	/** 4、个案 */
	public static final int Type_Url_Case = 4;

	public String id;
	public String image;
	public int type;

	/** 项目/商品/个案等详情的id */
	public String jump_id;
	/** URL跳转 */
	public String url;
	public String desc;
	
	public int imageID;

	public Bitmap imgBg;

	/**
	 * The displayed URL is the image field; the jump address comes from url through getClickUrl.
	 */
	@Override
	public String getUrl() {
		return image;
	}

	@Override
	public int getResource() {
		return imageID;
	}

	@Override
	public Bitmap getImgBg() {
		return imgBg;
	}

	@Override
	public String getPhotoDesc() {
		return desc;
	}

	/**
	 * One of the Type_Url_ constants, which says what jump_id refers to.
	 */
	@Override
	public int getClickType() {
		return type;
	}

	@Override
	public String getClickID() {
		return jump_id;
	}

	@Override
	public String getClickUrl() {
		return url;
	}

	/**
	 * Both watermark getters always return 0.
	 */
	@Override
	public int getWaterMark() {
		return 0;
	}

	@Override
	public int getWaterMarkPosition() {
		return 0;
	}

}
