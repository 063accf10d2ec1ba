/*
 * Contract for an item that exposes a type name and an identifier.
 */
package com.ixnezo.bean;

public interface BaseTag {

	/**
	 * 
	 * @return 类型名称
	 */
	public String getTag();

	public String getID();
	

}
