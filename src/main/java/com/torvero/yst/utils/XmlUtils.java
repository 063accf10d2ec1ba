package com.torvero.yst.utils;

import android.content.Context;

/** The SDK's saved settings (sound, vibrate, ...), in its own shared preferences. */
public class XmlUtils {
	private static final String NAME = "yst_setting";

	public static String getFromXml(Context context, String key, String def) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void saveToXml(Context context, String key, String val) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, val).apply();
	}
}
