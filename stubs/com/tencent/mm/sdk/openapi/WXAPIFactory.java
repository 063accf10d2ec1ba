// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat app on
// this device: the API keeps the registered app id, and every request fails to send (sendReq answers
// false), so a payment through it is never made. The context is not touched (callers pass an activity
// before it is attached).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    private static class LocalWXAPI implements IWXAPI {
        private String appId;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.d("WXAPI", "no WeChat app for " + appId + ": " + req.getClass().getSimpleName() + " not sent");
            return false;
        }
    }
}
