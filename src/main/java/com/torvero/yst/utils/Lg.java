/*
 * Logs under the tag yst: errors always, debug lines only while debugModel is true. String.valueOf
 * turns a null message into "null".
 */
package com.torvero.yst.utils;

import android.util.Log;

public class Lg {
	public static boolean debugModel = false;

	public static void error(String msg) {
		Log.e("yst", String.valueOf(msg));
	}

	public static void debug(String msg) {
		if (debugModel) {
			Log.d("yst", String.valueOf(msg));
		}
	}
}
