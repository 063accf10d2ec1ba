/*
 * Produces a scaled thumbnail bitmap from a video path or URL. It decodes one frame with
 * MediaMetadataRetriever, then center-crops it to the requested size, and returns null when no
 * frame can be read.
 */
package com.ixnezo.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;

import java.util.HashMap;

public class VideoUtil {

    /**
     * The retriever is released in finally even after a failed read, and release errors are
     * swallowed.
     */
    @TargetApi(14)
    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        LogOut.d("url : " + url);
        LogOut.d("width :" + width);
        LogOut.d("height :" + height);
        int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // API 14 and above use the overload that takes a request-header map, here empty.
            if (Build.VERSION.SDK_INT >= 14)
                retriever.setDataSource(url, new HashMap<String, String>());
            else
                retriever.setDataSource(url);
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            // Unusable source; no thumbnail.
        } catch (RuntimeException ex) {
            // Unreadable or corrupt video; no thumbnail.
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        // kind is fixed to MICRO_KIND, so scaling runs whenever a frame was obtained;
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the full-size frame once the crop is
        // made.
        if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }


}
