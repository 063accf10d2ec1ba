/*
 * Shows the user's saved items as four swipeable pages: projects, products, cases and news. Each
 * page is a list fragment created with a collection tag or type code. A radio group and an
 * underline indicator are kept in step with the pager in both directions. Selecting a page checks
 * the matching button, and checking a button scrolls the pager to that page.
 */
package com.ixnezo.project.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.ui.fragment.CollectCastListFragment;
import com.ixnezo.project.ui.fragment.CollectNewsListFragment;
import com.ixnezo.project.ui.fragment.ProductListFragment;
import com.ixnezo.project.ui.fragment.ProjectListFragment;
import com.brinodex.meirong.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
@SuppressLint("InflateParams")
public class MyCollectListActivity extends BaseActivity {

    private ViewPager vPager;
    private RadioGroup rGroup;
    private UnderlinePageIndicator indicator;

    /**
     * Passed to the project and product list fragments together with a type code.
     */
    private String activityTag =  "collection";
    /**
     * Type codes for the first three pages: project "1", product "2", case "3"; the news page
     * takes none.
     */
    private String Collection_Project = "1";
    private String Collection_Product = "2";
    private String Collection_Case = "3";

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.mine_activity_collect, null);
    }

    public static void startActivity(Fragment f, int requestCode) {
        Intent intent = new Intent(f.getActivity(), MyCollectListActivity.class);
        f.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        indicator = (UnderlinePageIndicator) findViewById(R.id.collect_indicator);
        rGroup = (RadioGroup) findViewById(R.id.rGroup_Sear_Result);
        vPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 4 is at least the page count, so all four fragments stay alive and keep their
        // loaded lists while the user swipes.
        vPager.setOffscreenPageLimit(4);
        List<Fragment> mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(ProjectListFragment.getInstance(activityTag, Collection_Project, null));
        mFragmentList.add(ProductListFragment.getInstance(activityTag, Collection_Product, null));
        mFragmentList.add(CollectCastListFragment.getInstance(Collection_Case));
        mFragmentList.add(CollectNewsListFragment.getInstance());
        MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(mFragmentList, this.getSupportFragmentManager());
        vPager.setAdapter(adapter);
        // Binds the indicator to the pager starting at page 0. The indicator takes the pager's
        // page-change events and forwards them to the listener set below.
        indicator.setViewPager(vPager, 0);
        indicator.setFades(false);
        indicator.setSelectedColor(context.getResources().getColor(R.color.main_theme));
        // Keeps the radio buttons in step with swipes; the order of the cases must match the order
        // of mFragmentList.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        rGroup.check(R.id.radioBtn0);
                        break;
                    case 1:
                        rGroup.check(R.id.radioBtn1);
                        break;
                    case 2:
                        rGroup.check(R.id.radioBtn2);
                        break;
                    case 3:
                        rGroup.check(R.id.radioBtn3);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Keeps the pager in step with taps. When a check comes from onPageSelected, the pager is
        // already on that page, so the round trip stops there.
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int arg1) {
                switch (arg1) {
                    case R.id.radioBtn0:
                        vPager.setCurrentItem(0, true);
                        break;
                    case R.id.radioBtn1:
                        vPager.setCurrentItem(1, true);
                        break;
                    case R.id.radioBtn2:
                        vPager.setCurrentItem(2, true);
                        break;
                    case R.id.radioBtn3:
                        vPager.setCurrentItem(3, true);
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setActionBarDetail() {

    }
}
