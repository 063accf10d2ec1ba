package com.torvero.yst.utils;

import android.content.Context;

import java.util.Date;

/** Remembers when a task (by key) last ran. */
public class JustRunUtils {
	public static void setJustHasRun(Context context, String key, Date date) {
		XmlUtils.saveToXml(context, "justrun_" + key, DateUtils.formatDateTime(date));
	}
}
