/*
 * At startup, initialises the image loader cache, turns on debug logging under a fixed tag, starts
 * the push service in debug mode, puts the chat SDK in debug mode and sets the payment callback
 * URLs.
 */
package com.ixnezo.project;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.alipay.Keys;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.util.LogOut;
import com.torvero.android.yst.YoukeApi;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CacheManager.initImageLoader(getApplicationContext());
		LogOut.DEBUG = true;
		LogOut.MY_TAG = "ixnezo";
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		YoukeApi.getInstance(this).setDebugModel(true);
		// Both payment callbacks point to the same server endpoint.
		Keys.notify_url = "http://www.app-server.example/api.php/Alipay/index";
		Keys.return_url = "http://www.app-server.example/api.php/Alipay/index";

	}
}
