/*
 * Share sheet shown at full width and wrap height. It takes title, content, url and image extras
 * once in onCreate. Each of the five target buttons passes the same four values to
 * UMengUtils.share with a different SHARE_MEDIA platform. It is started without a request code, so
 * nothing is returned to the caller. Cancel and a tap on the surrounding layout close the sheet.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnezo.project.util.UMengUtils;
import com.brinodex.meirong.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享的pop
 *
 */
public class SharePopActivity extends Activity implements View.OnClickListener {

    /**
     * iamge holds the "image" extra; all four fields may be null if the caller passed null.
     */
    private String title, content, url, iamge;

    /**
     * Uses plain startActivity, so the caller cannot learn whether or where anything was shared.
     */
    public static void startActivity(Activity activity, String title, String content, String url, String image) {
        Intent intent = new Intent(activity, SharePopActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        intent.putExtra("image", image);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_activity_share_pop);
        getWindow().setLayout(-1, -2);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        url = getIntent().getStringExtra("url");
        iamge = getIntent().getStringExtra("image");
        // A tap on the outer layout closes the sheet, like tapping outside a popup.
        findViewById(R.id.share_parent_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.rBtn0).setOnClickListener(this);
        findViewById(R.id.rBtn1).setOnClickListener(this);
        findViewById(R.id.rBtn2).setOnClickListener(this);
        findViewById(R.id.rBtn3).setOnClickListener(this);
        findViewById(R.id.rBtn4).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // rBtn0 to rBtn4 map to WeChat Moments, WeChat, QQ, QZone and Sina Weibo. A share does not
        // finish this activity, so the sheet stays open afterwards.
        switch (v.getId()) {
            case R.id.rBtn0:
                // 微信朋友圈
                UMengUtils.share(title, content, url, iamge, null, this, SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.rBtn1:
                // 微信
                UMengUtils.share(title, content, url, iamge, null, this, SHARE_MEDIA.WEIXIN);
                break;
            case R.id.rBtn2:
                // The same null fifth argument is passed for every platform.
                UMengUtils.share(title, content, url, iamge, null, this, SHARE_MEDIA.QQ);
                // QQ
                break;
            case R.id.rBtn3:
                // QQ空间
                UMengUtils.share(title, content, url, iamge, null, this, SHARE_MEDIA.QZONE);
                break;
            case R.id.rBtn4:
                // 新浪微博
                UMengUtils.share(title, content, url, iamge, null, this, SHARE_MEDIA.SINA);
                break;
            case R.id.share_cancel:
                finish();
                break;
            default:
                break;
        }
    }
}
