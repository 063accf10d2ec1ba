/*
 * Runs the splash screen. It shows a full-screen image, checks the saved server host, prefetches
 * banner and goods data and fades the image in over two seconds. When the fade ends, startAct
 * compares the saved version code with the installed one. It opens the guide pages when the saved
 * code is lower, and otherwise goes to the main screen.
 */
package com.ixnezo.project.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.dao.LocalDao;
import com.ixnezo.util.DeviceUtil;
import com.ixnezo.util.DimenUtils;
import com.brinodex.meirong.R;

/**
 * 启动界面
 */
public class LauncherActivity extends BaseActivity {

    private ImageView imageView;

    @Override
    protected View setContentLayoutView() {
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setBackgroundColor(Color.WHITE);
        // The 25 dp bottom padding keeps the picture clear of the bottom edge.
        imageView.setPadding(0, 0, 0, DimenUtils.dip2px(context, 25));
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.launch_default);
        return imageView;
    }

    @Override
    protected void initViews() {
        // 服务器地址变更时清除已保存的账号
        if (!dao.getPasswordEncode("http://www.shop.example/")
                .equals(dao.getHost())) {
            // Runs before saveHost, so the comparison sees the host stored by the previous launch.
            dao.clearAccountId();
        }

            dao.saveHost("http://www.shop.example/");

         // No callbacks are passed, so the splash does not wait for these requests.
         dao.getBanner("1", null);
        dao.getGoodsList("1", 1, null);

        // 设置动画
        loadAnimation(imageView);
    }

    @Override
    protected void onResume() {

        // Reports the resume and pause to the push SDK; each override calls super after the SDK
        // call.
        JPushInterface.onResume(context);

        super.onResume();
    }

    @Override
    protected void onPause() {

        JPushInterface.onPause(context);

        super.onPause();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setActionBarDetail() {
        actionBarView.setVisibility(View.GONE);
    }

    private void startAct() {
        PackageInfo info = DeviceUtil
                .getMPackageInfo(LauncherActivity.this);
        int versionCode = info.versionCode;
        int saveVersion = new LocalDao(LauncherActivity.this).getSaveVersion();

        // Example: saved 3 and installed 4 opens the guide; saved 4 and installed 4 goes straight
        // to the main screen. The launcher finishes on the guide path so back does not return to
        // it.
        if (saveVersion < versionCode) {
            startActivity(new Intent(LauncherActivity.this,
                    LauncherGuiderActivity.class));
            finish();
        } else {
            openMain();
        }
    }

    private void loadAnimation(View v) {
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(2000);
        // The listener is set after the animation is attached, and startAct runs only from
        // onAnimationEnd, so navigation always waits the full 2000 ms.
        v.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAct();
            }
        });
    }

}
