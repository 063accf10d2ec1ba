/*
 * Shows the app name and the installed versionName in one centred TextView. The screen has no
 * other views, no data loading and no changes to the action bar.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.util.DeviceUtil;

/**
 * 关于我们: app name and installed version.
 */
public class AboutActivity extends BaseActivity {

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected View setContentLayoutView() {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        // With versionName 1.2, the text is the app name, a line break, then V1.2.
        tv.setText(getString(R.string.app_name) + "\nV"
                + DeviceUtil.getMPackageInfo(this).versionName);
        return tv;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setActionBarDetail() {
    }
}
