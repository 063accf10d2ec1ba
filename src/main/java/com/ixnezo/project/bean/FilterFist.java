/*
 * Serializable filter option that gives its name as the tag and its id as the ID through BaseTag.
 * flag starts false, and toString prints all four fields.
 */
package com.ixnezo.project.bean;

import com.ixnezo.bean.BaseTag;

import java.io.Serializable;

public class FilterFist implements Serializable, BaseTag{
	private static final long serialVersionUID = 1L;
	public String name;
	public String id;
	public String image;
	public boolean flag = false;

	@Override
	public String toString() {
		return "FilterFist [id=" + id + ", name=" + name + ", image=" + image
				+ ", flag=" + flag + "]";
	}

	@Override
	public String getTag() {
		return name;
	}

	@Override
	public String getID() {
		return id;
	}
}
