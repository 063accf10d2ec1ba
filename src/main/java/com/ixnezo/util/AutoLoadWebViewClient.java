package com.ixnezo.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Once a page is loaded, a tap on any of its images opens it through the page's
 * "imagelistner" interface (AutoLoadImageShowJS.openImage).
 */
public class AutoLoadWebViewClient extends WebViewClient {

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window."
				+ AutoLoadImageShowJS.ACTION_IMAGE_CLICK + ".openImage(this.src);};}})()");
	}
}
