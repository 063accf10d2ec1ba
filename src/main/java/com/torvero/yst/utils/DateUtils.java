package com.torvero.yst.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	/** Parses "yyyy-MM-dd HH:mm:ss" or a bare "yyyy-MM-dd"; other text, trailing text or no such day throws. */
	public static Date parseDateTime(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("null date", 0);
		}
		String s = text.trim();
		SimpleDateFormat format = new SimpleDateFormat(s.length() <= DATE.length() ? DATE : DATE_TIME);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(s, pos);
		if (date == null || pos.getIndex() != s.length()) {
			throw new ParseException("not a date: " + text, Math.max(pos.getErrorIndex(), pos.getIndex()));
		}
		return date;
	}
}
