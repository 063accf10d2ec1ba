/*
 * Holds a single name string and has no behavior.
 */
package com.ixnezo.project.bean;

public class MeiLiaoMianZhen {
	public String name;
}
