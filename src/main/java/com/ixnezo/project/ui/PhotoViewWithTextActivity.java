package com.ixnezo.project.ui;

import android.content.Context;

import com.ixnezo.bean.IBanner;

import java.util.List;

/**
 * The picture viewer with each picture's description under it.
 */
public class PhotoViewWithTextActivity extends PhotoViewActivity {

    public static void startActivity(Context context, int position, List<? extends IBanner> list) {
        context.startActivity(intent(context, PhotoViewWithTextActivity.class, position, list, true));
    }
}
