// Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler): a platform's sign-in/share handler. Adding it to the SDK
// records its platform as set up; nothing is contacted.
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {
    public static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        ADDED.add(getPlatform());
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d("UMSsoHandler", getPlatform() + " result " + requestCode + "/" + resultCode);
    }
}
