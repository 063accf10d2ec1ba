/*
 * Plain service entry holding an id, a title and an image address.
 */
package com.ixnezo.project.bean;

public class ServiceBean {
	public String id;
	public String title;
	public String image;
}
