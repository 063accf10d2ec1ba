/*
 * Holds a WebView for a project's detail page that loads only when initView is called with the
 * project id after the view has been created.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixnezo.project.util.ImageClick;
import com.ixnezo.util.AutoLoadWebViewClient;
import com.ixnezo.util.WebSettingUtil;
import com.brinodex.meirong.R;

public class ProjectInfoH5Fragment extends Fragment{

	/**
	 * Makes initView set up and load only once per instance. A call made before onCreateView does
	 * nothing and leaves this false, so a later call can still run.
	 */
	private boolean hasInited = false;
	private WebView webview;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = getLayoutInflater(getArguments()).inflate(R.layout.project_info_fragment_second, null);
		webview =(WebView) view.findViewById(R.id.webview);
		return view;
	}
	
	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void initView(final String id){
		if(webview!=null && !hasInited){
			hasInited=true;
			WebSettingUtil.setDefaultWebSettings(webview,true);
			webview.setWebViewClient(new AutoLoadWebViewClient());
			// Exposes ImageClick to the page's script under the name "imagelistner".
			webview.addJavascriptInterface(new ImageClick(getActivity()), "imagelistner");
			// The load waits 300 ms on the WebView's queue. The id is appended to the query string
			// without encoding.
			webview.postDelayed(new Runnable() {
				@Override
				public void run() {
					webview.loadUrl("https://www.app-server.example/api.php/Item/info?id="+id);
				}
			},300);
		}
		
	}
}
