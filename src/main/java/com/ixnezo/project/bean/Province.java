/*
 * Province entry that shows titie as its display name and sheng_id as its item id.
 */
package com.ixnezo.project.bean;

public class Province implements ItemDisplay{
	private static final long serialVersionUID = 1L;
	public String titie;
	public String sheng_id;
	@Override
	public String getDisplayName() {
		return titie;
	}
	@Override
	public String getItemId() {
		return sheng_id;
	}
}
