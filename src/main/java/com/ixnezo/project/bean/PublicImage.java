/*
 * Wraps a cover image address and caption so one object can serve both as an AddImage list item
 * and as an IBanner; getUrl returns cover, and the banner getters it has no data for return fixed
 * 0 or null.
 */
package com.ixnezo.project.bean;

import android.graphics.Bitmap;

import com.ixnezo.bean.IBanner;

public class PublicImage implements AddImage,IBanner{
	
	public String cover;
	
	public String desc;
	public boolean isAdd=false;
	
	@Override
	public boolean isAdd() {
		return isAdd;
	}
	@Override
	public String getPhotoDesc() {
		return desc;
	}
	@Override
	public String getUrl() {
		return cover;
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
