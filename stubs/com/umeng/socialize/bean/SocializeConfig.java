// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeConfig): the platforms a controller's share sheet offers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    public final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(SHARE_MEDIA.values()));

    public void removePlatform(SHARE_MEDIA... media) {
        platforms.removeAll(Arrays.asList(media));
    }

    public void setPlatformOrder(SHARE_MEDIA... media) {
        List<SHARE_MEDIA> ordered = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA m : media) {
            if (platforms.contains(m)) ordered.add(m);
        }
        for (SHARE_MEDIA m : platforms) {
            if (!ordered.contains(m)) ordered.add(m);
        }
        platforms.clear();
        platforms.addAll(ordered);
    }

    /** No sign-in screen is ever started by this stand-in, so no request code belongs to a handler. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
