/*
 * Describes one image entry: what a tap does (type, URL, ID), where the image comes from
 * (resource, bitmap or URL), watermark settings and a caption.
 */
package com.ixnezo.bean;

import android.graphics.Bitmap;

public interface IBanner {
	public int getClickType();

	/**
	 * 取得点击链接
	 * 
	 * @return 结果链接
	 */
	public String getClickUrl();

	/**
	 * 点击事件所需要的ID
	 * 
	 * @return 结果
	 */
	public String getClickID();

	public int getResource();

	public Bitmap getImgBg();

	public int getWaterMark();

	public int getWaterMarkPosition();

	public String getPhotoDesc();
	
	public String getUrl();

}
