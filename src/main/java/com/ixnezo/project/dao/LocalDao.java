package com.ixnezo.project.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local storage: one SharedPreferences file per name.
 */
public class LocalDao {

	private static final String VERSION = "version";

	private Context context;

	public LocalDao(Context context) {
		this.context = context;
	}

	private SharedPreferences sp(String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/** A null value removes the key. */
	public void saveString(String file, String key, String value) {
		sp(file).edit().putString(key, value).commit();
	}

	public String getString(String file, String key, String defValue) {
		return sp(file).getString(key, defValue);
	}

	public void remove(String file, String key) {
		sp(file).edit().remove(key).commit();
	}

	/** versionCode whose guide pages were last shown; 0 if never */
	public int getSaveVersion() {
		return sp(VERSION).getInt(VERSION, 0);
	}

	public void saveCurrentVersions(int versionCode) {
		sp(VERSION).edit().putInt(VERSION, versionCode).commit();
	}
}
