/*
 * Serializable description and image for one entry in a hospital's environment list.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Environment implements Serializable{

	private static final long serialVersionUID = 1L;

	public String desc;
	
	public String img;

}
