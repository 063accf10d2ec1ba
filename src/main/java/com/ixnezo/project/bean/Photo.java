/*
 * IBanner image built from a URL and a local resource id, both set only by the constructor. Every
 * other getter returns null or 0, so it has no description, click target, bitmap or watermark.
 */
package com.ixnezo.project.bean;

import android.graphics.Bitmap;

import com.ixnezo.bean.IBanner;

public class Photo implements IBanner{
	public String url;
	public int res;
	
	public Photo(String url,int res){
		this.res=res;
		this.url=url;
	}
	
	@Override
	public String getUrl() {
		return url;
	}
	@Override
	public int getResource() {
		return res;
	}
	@Override
	public String getPhotoDesc() {
		return null;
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
