/*
 * Broadcast receiver that, for every broadcast delivered to it, creates a WeChat API object and
 * registers the app id string with it.
 */
package com.brinodex.meirong.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	WXAPIFactory.createWXAPI(context, null).registerApp("WX_APP_ID_PLACEHOLDER");

    }
}
