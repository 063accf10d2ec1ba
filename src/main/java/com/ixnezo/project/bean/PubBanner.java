/*
 * Holds one banner entry, its picture sources (img address, drawable imageID, imgBg bitmap),
 * caption, watermark settings and jump target, and hands each to callers through the IBanner
 * getters, each of which returns one field unchanged.
 */
package com.ixnezo.project.bean;

import android.graphics.Bitmap;

import com.ixnezo.bean.IBanner;

import java.io.Serializable;

public class PubBanner implements IBanner,Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * These codes are the values expected in type and returned by getClickType; Type_Url_NONE, 0,
	 * is also what an unset type reads as.
	 */
	public static final int Type_Url_NONE=0;//没有链接
	public static final int Type_Url_Hospital=1;//跳转到医院详情页
	public static final int Type_Url_Project=2;//跳转到项目页面
	public static final int Type_Url_Product=3;//跳转到产品页面
	public static final int Type_Url_Case=4;//跳转到案例页面
	public static final int Type_Url_News=5;//跳转到资讯页面
	
	/**
	 * id
	 */
	public String id;
	/**
	 * 图片url
	 */
	public String img;
	/**
	 *说明
	 */
	public String desc;
	public int waterMark=0;
	public int waterMarkPosition=0;

	/**
	 *资源ID
	 */
	public int imageID;
	/**
	 *背景
	 */
	public Bitmap imgBg;
	/**
	 *备用(跳转类型)
	 */
	public int type;
	/**
	 *备用(跳转ID)
	 */
	public String jump_id;
	/**
	 *备用(网页链接)
	 */
	public String url;
	
	@Override
	public String getUrl() {
		return img;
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
	@Override
	public int getWaterMark() {
		return waterMark;
	}
	@Override
	public int getWaterMarkPosition() {
		return waterMarkPosition;
	}
}
