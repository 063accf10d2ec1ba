/*
 * Checks a password before use and shows a short Toast naming the first problem found.
 */
package com.ixnezo.project.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ValidateUtil {
    /**
     * 验证密码，不通过时弹出提示
     */
    public static boolean isPasswordVaidate(Context context, String password) {
        boolean isValide = true;
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
            isValide = false;
        } else if (password.length() < 6) {
            Toast.makeText(context, "至少输入6位密码哦~", Toast.LENGTH_SHORT).show();
            isValide = false;
        }
        return isValide;
    }
}
