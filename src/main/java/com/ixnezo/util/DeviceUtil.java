package com.ixnezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DeviceUtil {

	/** This app's package info (versionName, versionCode), or null if it cannot be read. */
	public static PackageInfo getMPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			LogOut.e("getMPackageInfo", e.toString());
		}
		return null;
	}
}
