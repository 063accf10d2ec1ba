/*
 * Sends debug and error messages to android.util.Log under the single tag in MY_TAG, passing each
 * message through StringUtil.decodeUnicode first. All output is skipped while the static DEBUG
 * flag is false.
 */
package com.ixnezo.util;

import android.util.Log;

public class LogOut {
	public static boolean DEBUG = true;
	public static String MY_TAG = "ixnezo";

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(MY_TAG, StringUtil.decodeUnicode(msg));
		}
	}

	public static void d(String TAG, String msg) {
		if (DEBUG) {
			// The caller's TAG becomes a prefix of the message text, not the Log tag.
			Log.d(MY_TAG, TAG + StringUtil.decodeUnicode(msg));
		}
	}

	public static void e(String TAG, String msg) {
		if (DEBUG) {
			Log.e(MY_TAG, TAG + StringUtil.decodeUnicode(msg));
		}
	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(MY_TAG, StringUtil.decodeUnicode(msg));
		}
	}
}
