/*
 * Serializable user comment with author id, photo, nickname, score, time and text, all kept as
 * strings.
 */
package com.ixnezo.project.bean;

import java.io.Serializable;

public class Comment implements Serializable{

	private static final long serialVersionUID = 1L;
	public String user_id;
	public String photo;
	public String nickname;
	public String score;
	public String time;
	public String content;
}
