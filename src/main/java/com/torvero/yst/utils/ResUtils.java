/*
 * Looks up a string resource id by name in the calling app's own package; getIdentifier returns 0
 * when no such resource exists.
 */
package com.torvero.yst.utils;

import android.content.Context;

public class ResUtils {
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
