/*
 * Static helpers for starting activities and reading app, device and screen details from Android
 * system services and package metadata. The channel, version name and code, screen size and MAC
 * lookups are cached in static fields. Once a lookup succeeds, later calls return the stored value
 * whatever Context is passed, while a value that came back null or empty is looked up again next
 * time. Most failures are swallowed and replaced by a fallback such as null, an empty string or
 * "0", so callers must handle those values rather than exceptions.
 */
package com.ixnezo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class SettingUtil {
	/**
	 * These static caches are shared by every caller. Each is filled lazily by its getter and
	 * treated as unset while empty.
	 */
	private static String qudao;
	private static String mac;
	private static String whPixels;
	private static String versionName = "";
	private static String versionCode = "";

	/**
	 * 根据activity 启动
	 * 
	 * @param activity
	 * @param intent
	 * @param forResult
	 * @param requestCode
	 */
	public static void launch(Activity activity, Intent intent, boolean forResult, final int requestCode) {
		// requestCode is only used when forResult is true, and the result then arrives in the
		// activity's onActivityResult.
		if (forResult) {
			activity.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * 查询Intent是否有效
	 * 
	 * @param context
	 * @param intent
	 * @return
	 */
	public static boolean hasIntentActivities(final Context context, final Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		// Returns true when queryIntentActivities finds at least one matching activity.
		return list.size() > 0;
	}

	/**
	 * 获取AndroidManifest中的meta-data值
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getApplicationMetaData(Context context, String metaKey) {
		Object value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_META_DATA is needed, otherwise applicationInfo.metaData is not filled in. If the
			// app has no meta-data, the resulting null access is caught and null is returned.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = applicationInfo.metaData.get(metaKey);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Non-string meta-data values, such as integers, are returned through toString.
		return value == null ? null : value.toString();
	}

	/**
	 * 取渠道号
	 * 
	 * @param context
	 * @return
	 */
	public static String getQuDao(Context context) {
		// getApplicationMetaData already catches its own errors, so a missing key gives null here.
		// The lookup then repeats on every call until a value is found.
		if (TextUtils.isEmpty(qudao)) {
			try {
				qudao = getApplicationMetaData(context, "UMENG_CHANNEL");
			} catch (Exception e) {
				return null;
			}
		}
		return qudao;
	}

	public static String getAppVersionName(Context context) {
		try {
			// versionName starts as "", so the first call always queries the PackageManager. If
			// the package reports a null versionName, the cache stays empty and is queried again.
			if (TextUtils.isEmpty(versionName)) {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versionName = pi.versionName;
			}
			return versionName;
		} catch (Exception e) {
			// On failure the cache is cleared and an empty string is returned.
			versionName = "";
		}
		return "";
	}

	public static String getAppVersionCode(Context context) {
		try {
			if (TextUtils.isEmpty(versionCode)) {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				// The integer code is stored as text, so 12 becomes "12".
				versionCode = String.valueOf(pi.versionCode);
			}
			return versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		// Failure yields "0" rather than an empty string.
		return "0";
	}

	/**
	 * 设备的型号名称
	 * 
	 * @return
	 */
	public static String getSysName() {
		// MODEL is a static field, so the Build instance only serves to reach it, and the result
		// matches getPhoneModel.
		Build build = new Build();
		String moduleName = build.MODEL;
		return moduleName;
	}

	/**
	 * 取手机型号
	 * 
	 * @return
	 */
	public static String getPhoneModel() {
		String phoneType = Build.MODEL;
		return phoneType;
	}

	/**
	 * 设备系统版本
	 * 
	 * @return
	 */
	public static String getSysVersion() {
		// Returns the user-visible release string, such as "4.4.2", not the API level.
		String sysVersion = Build.VERSION.RELEASE;
		return sysVersion;
	}

	/**
	 * 取SDK
	 * 
	 * @return
	 */
	public static String getSDK() {
		// Build.VERSION.SDK is the API level as text, such as "19", whereas isHoneycomb uses the
		// numeric SDK_INT instead.
		String osName = Build.VERSION.SDK;
		return osName;
	}

	/**
	 * 取屏幕分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static String getScreenWidth(Context context) {
		try {
			// The size is computed once, so the stored width and height are those of the default
			// display at the first call and a later rotation is not reflected.
			if (TextUtils.isEmpty(whPixels)) {
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				// Width and height are joined by "*", so 1080 and 1920 give "1080*1920".
				whPixels = dm.widthPixels + "*" + dm.heightPixels;
			}
		} catch (Exception e) {
			// On failure the cache stays empty, so the next call tries again.
			whPixels = "";
		}
		return whPixels;
	}

	/**
	 * 取手机识别码（IMEI）
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with "" turns a null device id into the text "null".
		return tm.getDeviceId() + "";
	}

	/**
	 * 取程序名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppLabel(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			String appName = String.valueOf(pm.getApplicationLabel(context.getApplicationInfo()));
			return appName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failure returns "0", as getAppVersionCode does.
		return "0";
	}

	/**
	 * 取MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		try {
			if (TextUtils.isEmpty(mac)) {
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				mac = info.getMacAddress();
				// A null address, or the literal text "null", is stored as empty, so the next call
				// queries WifiManager again.
				if (mac == null || mac.equalsIgnoreCase("null")) {
					mac = "";
				}
			}
			return mac;
		} catch (Exception e) {

		}
		// After an exception the cached value is returned as it is, which may still be null if
		// nothing was stored before.
		return mac;
	}

	public static String getAssetsProperties(Context context, String key) {
		String value = "";
		InputStream in = null;
		// The properties asset is read fresh on every call, with no caching.
		try {
			Properties props = new Properties();
			in = context.getAssets().open("starshow.properties");
			props.load(in);
			// A missing key leaves value as the empty string, and the same empty string is
			// returned if opening or loading the asset fails.
			if (props != null && props.containsKey(key)) {
				value = props.get(key).toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally whether or not loading succeeded, and a failure to
			// close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return value;
	}

	/**
	 * Whether the os sdk version is honeycomb
	 * 
	 * @return true if the version is eleven or above, otherwise false
	 */
	public static boolean isHoneycomb() {
		// API level 11 is Honeycomb, so this is true for Android 3.0 and later.
		return android.os.Build.VERSION.SDK_INT >= 11;
	}

	/**
	 * Whether the screen size is large or above.
	 * 
	 * @param context
	 * @return true if the screen size is large or above.
	 */
	public static boolean isTablet(Context context) {
		// Masks out the size bits of screenLayout. The size constants rise from small to xlarge,
		// so both large and xlarge count.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 平板并且sdk版本大于等于11（3.0以上的）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isHoneycombTablet(Context context) {
		// Both checks must hold, and the short-circuit skips the Context lookup on devices below
		// API 11.
		return isHoneycomb() && isTablet(context);
	}

	/**
	 * 获取图片URL的宽高
	 */
	public static int[] getScaleInUrl(String url) {
		// Expects the dimensions after "!", so "a.jpg!300x200" gives {300, 200}. Without "!",
		// indexOf returns -1 and the whole URL is split. Any parse or index failure returns {1,
		// 0}.
		try {
			String substring = url.substring(url.indexOf("!") + 1);
			String[] scale = substring.split("x");
			return new int[] { Integer.valueOf(scale[0]), Integer.valueOf(scale[1]) };
		} catch (Exception e) {
			return new int[] { 1, 0 };
		}
	}

	/**
	 * 获取图片URL中的宽高比，没有时按默认宽高计算
	 */
	public static float getScale(String url, int w, int h) {
		if (!TextUtils.isEmpty(url)) {
			int index = url.indexOf("!");
			// When "!" is the last character the suffix is empty, and the default ratio below is
			// used.
			if (index != -1 && index != url.length()) {
				String substring = url.substring(url.indexOf("!") + 1);
				if (!TextUtils.isEmpty(substring)) {
					String[] scale = substring.split("x");
					// Returns width over height, so "!300x200" gives 1.5. Unlike getScaleInUrl,
					// nothing here catches a non-numeric part or a missing "x", so such input
					// throws.
					return Float.valueOf(scale[0]) / Float.valueOf(scale[1]);
				}
			}
		}
		// Fallback ratio from the given size. The 1.f forces float division, so w=4 and h=3 give
		// about 1.333 rather than 1.
		return w * 1.f / h;
	}

}
