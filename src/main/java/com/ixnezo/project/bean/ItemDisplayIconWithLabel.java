package com.ixnezo.project.bean;

import java.util.List;

/**
 * A labelled group of icon rows.
 */
public interface ItemDisplayIconWithLabel {
	String getLabel();

	List<ItemDisplayIcon> getDisplayList();
}
