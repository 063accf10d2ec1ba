// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-in/share handler; nothing is
// contacted.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {
    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d("UMSsoHandler", getPlatform() + " result " + requestCode + "/" + resultCode);
    }
}
