/*
 * Update info: a version string, two address strings and a description.
 */
package com.ixnezo.project.bean;

public class UpdataInfo {
	public String version;
	public String url;
	public String url_server;
	public String description;
}
