// Stand-in for the Umeng social SDK (com.umeng.socialize.weixin.view.WXCallbackActivity): the screen WeChat answers to. With no WeChat
// app here it only logs what reaches it and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq req) {
        Log.d("WXCallbackActivity", "request " + req);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXCallbackActivity", "response " + resp.errCode);
        finish();
    }
}
