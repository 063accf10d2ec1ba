package com.ixnezo.project.bean;

import java.util.List;

/**
 * A labelled group of text rows.
 */
public interface ItemDisplayWithLabel {
	String getLabel();

	List<ItemDisplay> getDisplayList();
}
