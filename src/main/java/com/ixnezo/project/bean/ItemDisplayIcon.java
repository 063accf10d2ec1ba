package com.ixnezo.project.bean;

/**
 * A text row with an icon url.
 */
public interface ItemDisplayIcon extends ItemDisplay {
	String getIcon();
}
