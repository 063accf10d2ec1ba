/*
 * Handles image taps reported through the AutoLoadImageShowJS callback by opening the tapped
 * image's URL in PhotoViewActivity, using the context given at construction.
 */
package com.ixnezo.project.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.util.AutoLoadImageShowJS;

/**
 * 图片的点击事件
 */
public class ImageClick implements AutoLoadImageShowJS
{
    private Context context;

    public ImageClick(Context context)
    {
        Log.d("Mars", "ImageClick.ImageClick()");
        this.context = context;
    }

    @SuppressLint(
    { "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void openImage(String imageUrl)
    {
        Log.d("Mars", "ImageClick.openImage() imageUrl：" + imageUrl);
        // The URL is handed over unchanged, with no check for null or empty.
        PhotoViewActivity.startActivity(context, imageUrl);
    }

}
