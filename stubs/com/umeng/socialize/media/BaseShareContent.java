// Stand-in for the Umeng social SDK: the common part of its per-platform share contents (com.umeng.socialize.media.*ShareContent).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Setters store values unchecked; toString lists them, which the controller logs instead of
 * posting.
 */
public abstract class BaseShareContent implements UMediaObject {
    public String title;
    public String content;
    public String targetUrl;
    public UMImage image;

    public abstract SHARE_MEDIA getTargetPlatform();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return getTargetPlatform() + "{" + title + ", " + content + ", " + targetUrl + ", " + image + "}";
    }
}
