/*
 * Reads and writes string values in named private preference files, where action selects the file,
 * and returns a whole file's entries as a map.
 */
package com.ralvodex.apps.emoji.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class SharedPreferencesFaceUtil {

	private SharedPreferencesFaceUtil() {}

	public static SharedPreferences getSharedPreferences(String action, Context mContext) {
		return mContext.getSharedPreferences(action, Context.MODE_PRIVATE);
	}

	public static String getStringValue( Context mContext, String action, String key) {
		// Returns null when the key is absent.
		return getSharedPreferences(action, mContext).getString(key, null);
	}

	public static void setValue( String action, Context mContext, String key, String value) {
		SharedPreferences settings = getSharedPreferences(action, mContext);
		// commit() writes synchronously, and its success result is ignored.
		settings.edit().putString(key, value).commit();
	}

	/**
	 * 获取key-value集合
	 */
	public static Map<String, String> getList(String prefxName, Context mContext) {
		SharedPreferences sp = getSharedPreferences(prefxName, mContext);
		// This unchecked cast holds only if every stored value is a String, as it is when the file
		// is written only through setValue.
		Map<String, String> map = (Map<String, String>) sp.getAll();

		return map;
	}

}
