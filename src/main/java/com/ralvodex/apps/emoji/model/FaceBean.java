/*
 * One matched face tag: its text, start and end offsets, and built URL.
 */
package com.ralvodex.apps.emoji.model;

public class FaceBean {
	public int start;
	public int end;
	public String text;
	public String url;
}
