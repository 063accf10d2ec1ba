/*
 * Formats a date with its time and parses date-only text, using a new SimpleDateFormat on each
 * call in the default locale and time zone.
 */
package com.torvero.yst.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	/** Parses a "yyyy-MM-dd" date. */
	public static Date parseDateTime(String text) throws ParseException {
		// parse reads only as far as the pattern, so any time part after the date is ignored.
		return new SimpleDateFormat(DATE).parse(text);
	}
}
