/*
 * Serializable album image that fills IBanner with its URL alone. getUrl returns imgurl, not
 * imgUrl, and no getter reads imgid or albumid. Every other IBanner method returns null or 0, so
 * the banner has no text, click target, local resource, bitmap or watermark.
 */
package com.ixnezo.project.bean;

import android.graphics.Bitmap;

import com.ixnezo.bean.IBanner;

import java.io.Serializable;

public class ImageDetail implements Serializable,IBanner{
	private static final long serialVersionUID = 1L;
	public String imgurl;
	public String imgUrl;
	public String imgid;
	public String albumid;
	@Override
	public String getPhotoDesc() {
		return null;
	}
	@Override
	public String getUrl() {
		return imgurl;
	}
	@Override
	public int getResource() {
		return 0;
	}
	@Override
	public int getClickType() {
		return 0;
	}
	@Override
	public String getClickID() {
		return null;
	}
	@Override
	public String getClickUrl() {
		return null;
	}
	@Override
	public Bitmap getImgBg() {
		return null;
	}
	@Override
	public int getWaterMark() {
		return 0;
	}
	@Override
	public int getWaterMarkPosition() {
		return 0;
	}
}
