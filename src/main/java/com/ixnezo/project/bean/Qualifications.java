/*
 * Carries one certificate's icon address and description as a serializable pair.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Qualifications implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 证书图标
	 */
	public String img;
	
	/**
	 * 证书描述
	 */
	public String desc;
}
