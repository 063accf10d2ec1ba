/*
 * Converts dp to pixels and reads the screen size, both from the context's display metrics.
 */
package com.ixnezo.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest, e.g. 3dp at 1.5 density is 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** {width, height} of the screen in pixels */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
