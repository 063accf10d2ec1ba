// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMSocialService). Nothing is contacted:
// - share keeps the content set per platform, logs what it would post and reports completion (200);
// - sign-in authorizes locally: each platform gets a local uid and nickname derived from the platform,
//   answered through the listeners on the main thread, so the app continues to its own server login.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Sign-ins and share contents live only in this controller's memory, and every listener result is
 * posted to the main looper, so it arrives after the calling method returns.
 */
public class UMSocialService {
    private static final String TAG = "UMSocialService";
    private static final int NOT_AUTHORIZED = -101;

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private String shareText;
    private UMImage shareImage;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String text) {
        shareText = text;
    }

    public void setShareMedia(UMediaObject media) {
        if (media instanceof BaseShareContent) {
            BaseShareContent content = (BaseShareContent) media;
            contents.put(content.getTargetPlatform(), content);
        } else if (media instanceof UMImage) {
            shareImage = (UMImage) media;
        }
    }

    /**
     * Shows no share sheet and ignores forceLogin, unlike the SDK, which opens a platform picker.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        Log.d(TAG, "share sheet " + config.platforms + " for " + shareText);
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        BaseShareContent content = contents.get(platform);
        Log.d(TAG, "share to " + platform + ": " + (content != null ? content : shareText + " " + shareImage));
        listener.onStart();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, entity);
            }
        });
    }

    /**
     * Authorizes at once with no sign-in screen or token; the bundle holds only uid, such as
     * local-qq for QQ.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                authorized.add(platform);
                Bundle values = new Bundle();
                values.putString("uid", localUid(platform));
                listener.onComplete(values, platform);
            }
        });
    }

    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        main.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new HashMap<String, Object>();
                if (!authorized.contains(platform)) {
                    listener.onComplete(NOT_AUTHORIZED, info);
                    return;
                }
                String nickname = platform.name().toLowerCase(Locale.ROOT) + " user";
                info.put("uid", localUid(platform));
                if (platform == SHARE_MEDIA.WEIXIN) {
                    info.put("unionid", localUid(platform));
                    info.put("nickname", nickname);
                } else {
                    info.put("screen_name", nickname);
                }
                listener.onComplete(StatusCode.ST_CODE_SUCCESSED, info);
            }
        });
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        final int status = authorized.remove(platform) ? StatusCode.ST_CODE_SUCCESSED : NOT_AUTHORIZED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(status, entity);
            }
        });
    }

    private static String localUid(SHARE_MEDIA platform) {
        return "local-" + platform.name().toLowerCase(Locale.ROOT);
    }
}
