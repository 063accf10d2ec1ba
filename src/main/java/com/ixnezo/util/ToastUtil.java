/*
 * Wraps Android's Toast to show a message for the short duration in one call.
 */
package com.ixnezo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * show alert
     */
    public static void show(Context context, String strInfo) {
        Toast.makeText(context, strInfo, Toast.LENGTH_SHORT).show();
    }


}
