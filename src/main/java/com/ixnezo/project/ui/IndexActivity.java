/*
 * Hosts the app's main screen: a ViewPager of five fragments kept in step with a row of five radio
 * buttons. Swiping fires onPageSelected, which checks the matching button. Tapping a button goes
 * through onClick, which jumps the pager without animation. The pager and group are static so the
 * static enterMiZhen can switch tabs from outside, which only works after initViews has run.
 * initData also sets the push alias for logged-in users and starts the update check. Back must be
 * pressed twice within two seconds to leave.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.home.HomeFragment;
import com.ixnezo.project.ui.home.MiZhenFragment;
import com.ixnezo.project.ui.home.MineFragment;
import com.ixnezo.project.ui.home.ProjectFragment;
import com.ixnezo.project.ui.home.VipFragment;
import com.brinodex.meirong.R;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架中心
 */
@SuppressLint("InflateParams")
public class IndexActivity extends BaseActivity {
    /**
     * Static and assigned in initViews, and read by enterMiZhen.
     */
    private static ViewPager pager;
    private static RadioGroup radioGroup;

    @Override
    protected View setContentLayoutView() {

        return getLayoutInflater().inflate(R.layout.user_activity_index, null);
    }
    /**
     * Runs only when dao reports a login, so logged-out users get no alias call.
     */
    private void initJPush() {
        ServerDao serverDao=new ServerDao(getApplicationContext());


        if (dao.isLogin()) {

            serverDao.setJpushAlias(false);

        }
    }

    @Override
    protected void initViews() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

    }

    @Override
    protected void initData() {

        // 加载jpush
        initJPush();

        // 加载viewpager
        // 添加显示的fragment
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // List order fixes page indices 0 to 4, which must match radioBtn0 to radioBtn4 in both
        // onPageSelected and onClick.
        fragmentList.add(HomeFragment.getInstance());
        fragmentList.add(ProjectFragment.getInstance());
        fragmentList.add(MiZhenFragment.getInstance());
        fragmentList.add(VipFragment.getInstance());
        fragmentList.add(MineFragment.getInstance());
        MFragmentPagerAdapter pagerAdapter = new MFragmentPagerAdapter(
                fragmentList, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Checks the button so it follows a swipe. Positions outside 0 to 4 change
                // nothing.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.radioBtn0);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioBtn1);
                        break;
                    case 2:
                        radioGroup.check(R.id.radioBtn2);
                        break;
                    case 3:
                        radioGroup.check(R.id.radioBtn3);
                        break;

                    case 4:
                        radioGroup.check(R.id.radioBtn4);
                        break;

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Taps on the buttons reach onClick below, which moves the pager.
        findViewById(R.id.radioBtn0).setOnClickListener(this);
        findViewById(R.id.radioBtn1).setOnClickListener(this);
        findViewById(R.id.radioBtn2).setOnClickListener(this);
        findViewById(R.id.radioBtn3).setOnClickListener(this);
        findViewById(R.id.radioBtn4).setOnClickListener(this);

        //版本更新
        UmengUpdateAgent.update(context);// 友盟自动更新

    }

    /**
     * 进入医美
     */
    public static void enterMiZhen() {
        // Checks the button as well as moving the pager, since setCurrentItem alone relies on
        // onPageSelected to update the group.
        radioGroup.check(R.id.radioBtn2);
        pager.setCurrentItem(2, false);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.radioBtn0:
                // Passing false switches pages at once, without a smooth scroll.
                pager.setCurrentItem(0, false);
                break;
            case R.id.radioBtn1:
                pager.setCurrentItem(1, false);
                break;
            case R.id.radioBtn2:
                pager.setCurrentItem(2, false);
                break;
            case R.id.radioBtn3:
                pager.setCurrentItem(3, false);
                break;
            case R.id.radioBtn4:
                pager.setCurrentItem(4, false);
                break;


        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void setActionBarDetail() {
        actionBarView.setVisibility(View.GONE);
    }

    /**
     * 按两次back会跳出应用
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Example: a press shows the toast and stores its time. Another press 1500 ms later
            // finishes the activity, while one 2500 ms later only shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is consumed here, so the base handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
