package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Forgot password: the SMS-code reset of ModifyPassordActivity, started for a result so that the
 * login screen closes behind it.
 */
public class ForgetPassordActivity extends ModifyPassordActivity {

    public static void startActivityForResult(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, ForgetPassordActivity.class), requestCode);
    }
}
