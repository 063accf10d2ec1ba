/*
 * Serializable pair of an image string and its id.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Image implements Serializable{
	private static final long serialVersionUID = 1L;
	public String img;
	public String id;
}
