/*
 * Declares openImage, which takes an image URL and is exposed to WebView JavaScript through
 * @JavascriptInterface.
 */
package com.ixnezo.util;

import android.webkit.JavascriptInterface;

public interface AutoLoadImageShowJS {
	public static final String ACTION_IMAGE_CLICK = "imagelistner";
	@JavascriptInterface
	public void openImage(String url);
}
