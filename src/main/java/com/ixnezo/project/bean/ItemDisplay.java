package com.ixnezo.project.bean;

import java.io.Serializable;

/**
 * A row of a plain text list: the shown name and the id it stands for.
 */
public interface ItemDisplay extends Serializable {
	String getDisplayName();

	String getItemId();
}
