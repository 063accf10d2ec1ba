// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share and sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS, TENCENT
}
