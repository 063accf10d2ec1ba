/*
 * Serializable online status of a hospital, kept as the string "0" or "1".
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class HospitalState implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 0：不在线，1：在线 */
	public String line;

}
