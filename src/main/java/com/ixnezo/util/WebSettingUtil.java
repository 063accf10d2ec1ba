/*
 * Applies a shared baseline to a WebView's settings: single-column layout, JavaScript on or off as
 * the caller asks, and scripts allowed to open windows automatically.
 */
package com.ixnezo.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingUtil {
    @SuppressLint("SetJavaScriptEnabled")
    public static void setDefaultWebSettings(final WebView web, boolean javaScriptEnabled) {
        web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        web.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

}
