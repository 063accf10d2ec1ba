/*
 * Starts a phone call to a number.
 */
package com.ixnezo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

	/** Calls the number. */
	public static void call(String phone, Activity activity) {
		// ACTION_CALL dials at once and needs the CALL_PHONE permission.
		activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}
}
