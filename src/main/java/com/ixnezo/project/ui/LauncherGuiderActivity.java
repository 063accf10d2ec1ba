/*
 * Shows the guide pages after an install or upgrade, as a ViewPager over the four images in the
 * images array. On opening, initData stores the current version code, which LauncherActivity
 * compares on later launches to decide whether to show this guide again. Each page is built by
 * GuideAdapter, and tapping the last page opens the main screen.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.dao.LocalDao;
import com.ixnezo.util.DeviceUtil;
import com.brinodex.meirong.R;

/**
 * 启动页面引导界面
 */
@SuppressLint("InflateParams")
public class LauncherGuiderActivity extends BaseActivity {

    @Override
    protected View setContentLayoutView() {

        return getLayoutInflater().inflate(R.layout.pub_activity_launcher_guider, null);
    }

    /**
     * Inner class so it can read the images array and call openMain.
     */
    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Valid because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            // The wrapper gets the click listener, so a tap anywhere on the page counts.
            RelativeLayout relativeLayout = new RelativeLayout(
                    container.getContext());

            int res = images[position];

            ImageView photoView = new ImageView(container.getContext());
            photoView.setBackgroundColor(Color.WHITE);
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            photoView.setImageResource(res);

            relativeLayout.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            container.addView(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击最后一页进入主界面
                    if (position == getCount() - 1) {
                        openMain();
                    }
                }
            });

            return relativeLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem so pages the pager drops do not build up
            // in the container.
            container.removeView((View) object);
        }
    }

    /**
     * The length of this array sets the page count and which page is last.
     */
    private int[] images = {R.drawable.new_feature_1_iphone6,
            R.drawable.new_feature_2_iphone6, R.drawable.new_feature_3_iphone6,
            R.drawable.new_feature_4_iphone6,};

    @Override
    protected void initViews() {

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuideAdapter());
    }

    @Override
    protected void initData() {
        PackageInfo mPackageInfo = DeviceUtil
                .getMPackageInfo(getApplicationContext());
        // Saved as soon as the guide opens, so leaving before the last page still stops the guide
        // from showing on the next launch.
        new LocalDao(this).saveCurrentVersions(mPackageInfo.versionCode);
    }

    @Override
    protected void setActionBarDetail() {
        actionBarView.setVisibility(View.GONE);
    }

}
