/*
 * Plain result holder: tag URLs, joined tag texts, and the spanned remaining text.
 */
package com.ralvodex.apps.emoji.model;

import java.util.ArrayList;

public class EmojiFaceBean {
	public ArrayList<String> urls = new ArrayList<String>();
	public String face = "";
	public CharSequence charsequence = "";
}
