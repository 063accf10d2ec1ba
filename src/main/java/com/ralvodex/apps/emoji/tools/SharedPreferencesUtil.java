/*
 * Wraps one private preferences file named by NAME. Each call looks the file up from the given
 * context. Every setter writes one key and commits it.
 */
package com.ralvodex.apps.emoji.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed static access to the app's one preferences store, used by SharePrefsUtil.
 */
public class SharedPreferencesUtil {

	private static final String NAME = "share_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setValue(Context context, String key, String value) {
		// commit() writes before returning, so each setter blocks the calling thread; its boolean
		// result is dropped.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setValue(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void setValue(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static String getStringValue(Context context, String key) {
		// A missing key gives null here.
		return getStringValue(context, key, null);
	}

	/**
	 * Reading a key with a getter of a different type than it was stored with throws
	 * ClassCastException.
	 */
	public static String getStringValue(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static boolean getBooleanValue(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static long getLongValue(Context context, String key) {
		// A missing key reads as 0, the same as a stored 0.
		return prefs(context).getLong(key, 0);
	}

	public static int getIntValue(Context context, String key) {
		return getIntValue(context, key, 0);
	}

	public static int getIntValue(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}
}
