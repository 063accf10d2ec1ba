/*
 * Serializable holder for a single user icon address, kept as string.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Result_User_Header implements Serializable{
	private static final long serialVersionUID = 1L;
	public String icon;
}
