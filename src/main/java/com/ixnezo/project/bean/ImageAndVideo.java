/*
 * Serializable bundle of one video and a list of banner images, nested inside Hospital.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;
import java.util.List;

public class ImageAndVideo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	public Video video;
	
	public List<PubBanner> images;
}
