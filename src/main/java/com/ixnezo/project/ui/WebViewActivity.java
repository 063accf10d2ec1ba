/*
 * Loads one URL in a WebView built in code and shows the title in tvTitle. startActivity packs
 * both as extras. setContentLayoutView creates the WebView that initViews and initData then use,
 * so it must run before them.
 */
package com.ixnezo.project.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.util.WebSettingUtil;

/**
 * Shows one web page under the given title.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    /**
     * The extra keys "title" and "url" must match those read back in initData.
     */
    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected View setContentLayoutView() {
        webView = new WebView(this);
        return webView;
    }

    @Override
    protected void initViews() {
        WebSettingUtil.setDefaultWebSettings(webView, true);
        // A plain WebViewClient keeps link taps loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setActionBarDetail() {
    }
}
