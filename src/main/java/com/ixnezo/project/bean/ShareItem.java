package com.ixnezo.project.bean;

/**
 * A share target: its icon and its caption.
 */
public class ShareItem {
	public int resIcon;
	public String text;
}
