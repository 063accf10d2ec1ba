/*
 * Shows the user's coupons as three swipeable pages, one CouponListFragment each for state codes
 * 1, 2 and 3. A radio group and an underline indicator are linked to the pager in both directions.
 * It can be started for a result from either a Fragment or an Activity.
 */
package com.ixnezo.project.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.brinodex.meirong.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "ResourceAsColor"})
public class MyCouponListActivity extends BaseActivity {

	private ViewPager vPager;
	private RadioGroup rGroup;
	private UnderlinePageIndicator indicator;

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(
				R.layout.mine_activity_coupon, null);
	}

	// Started from a Fragment, the result is delivered to that fragment's onActivityResult.
	public static void startActivity(Fragment f, int requestCode) {
		Intent intent = new Intent(f.getActivity(), MyCouponListActivity.class);
		f.startActivityForResult(intent, requestCode);
	}

	// Started from an Activity, the result is delivered to that activity's onActivityResult.
	public static void startActivity(Activity a, int requestCode) {
		Intent intent = new Intent(a, MyCouponListActivity.class);
		a.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void initViews() {
		indicator = (UnderlinePageIndicator) findViewById(R.id.coupon_indicator);
		rGroup = (RadioGroup) findViewById(R.id.rGroup_Sear_Result);
		vPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 3 keeps all three coupon pages in memory, so switching tabs does not rebuild
		// them.
		vPager.setOffscreenPageLimit(3);
		List<Fragment> mFragmentList = new ArrayList<Fragment>();
		// Page order fixes the state mapping: index 0 is state 1, index 1 is state 2, index 2 is
		// state 3.
		mFragmentList.add(CouponListFragment.getInstance(1));
		mFragmentList.add(CouponListFragment.getInstance(2));
		mFragmentList.add(CouponListFragment.getInstance(3));
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				mFragmentList, this.getSupportFragmentManager());
		vPager.setAdapter(adapter);
		// Tapping a button scrolls smoothly to the page at the same index.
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
				}
			}
		});
		// The indicator starts on page 0 and forwards pager events to the listener below, which
		// checks the matching button.
		indicator.setViewPager(vPager, 0);
		indicator.setFades(false);
		indicator.setSelectedColor(context.getResources().getColor(R.color.main_theme));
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
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.color.main_theme);
	}
}
