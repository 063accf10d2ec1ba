/*
 * Shows search results for one keyword across four swipeable tabs: hospitals, teams, projects and
 * products. The keyword arrives as the "title" intent extra, becomes the screen title and is
 * passed to each list fragment. A ViewPager and a RadioGroup are kept in step both ways. Changing
 * the page checks the matching button, and checking a button moves the pager to the same index.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.ui.fragment.HospitalListFragment;
import com.ixnezo.project.ui.fragment.ProductListFragment;
import com.ixnezo.project.ui.fragment.ProjectListFragment;
import com.ixnezo.project.ui.fragment.TeamListFragment;
import com.brinodex.meirong.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果页面
 * 
 */
public class SearchResultActivity extends BaseActivity {

	private RadioGroup rGroup;
	private ViewPager vPager;
	/**
	 * Tag handed to the project and product list fragments along with the keyword.
	 */
	private static String activityTag = "searchResult";

	private UnderlinePageIndicator indicator;

	private String title;

	public static void startActivity(Activity activity, String title,
			int rquestCode) {
		Intent intent = new Intent(activity, SearchResultActivity.class);
		// Only the keyword is put into the intent; initData reads it back under the same key.
		intent.putExtra("title", title);
		activity.startActivity(intent);

	}

	@Override
	@SuppressLint("InflateParams")
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.search_activity_result,
				null);
	}

	@Override
	protected void initViews() {
		indicator = (UnderlinePageIndicator) findViewById(R.id.underline_page_indicator);
		rGroup = (RadioGroup) findViewById(R.id.rGroup_Sear_Result);
		vPager = (ViewPager) findViewById(R.id.viewPager_search_result);
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra("title");
		tvTitle.setText(title);
		// A limit of 4 with four pages keeps every fragment alive, so swiping back does not
		// recreate a list.
		vPager.setOffscreenPageLimit(4);
		List<Fragment> mFragmentList = new ArrayList<>();
		// The list order fixes the page indexes 0 to 3 that both switch statements below map to
		// radio buttons.
		mFragmentList.add(HospitalListFragment.getInstance(title));
		mFragmentList.add(TeamListFragment.getInstance(null, title));
		mFragmentList.add(ProjectListFragment
				.getInstance(activityTag,null, title));
		mFragmentList.add(ProductListFragment
				.getInstance(activityTag,null, title));
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				mFragmentList, getSupportFragmentManager());
		vPager.setAdapter(adapter);
		// Starts on page 0, the hospital list.
		indicator.setViewPager(vPager, 0);
		indicator.setFades(false);
		indicator.setSelectedColor(Color.LTGRAY);
		// The listener is set on the indicator, which attaches itself to the pager in setViewPager
		// and passes page events on; setting it on the pager directly would replace the
		// indicator's own listener.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					// check fires onCheckedChanged, which asks for the page that is already
					// selected; an already checked button or the current page fires no further
					// event, so the two listeners do not loop.
					rGroup.check(R.id.radioBtn0_Search_Result);
					break;
				case 1:
					rGroup.check(R.id.radioBtn1_Search_Result);
					break;
				case 2:
					rGroup.check(R.id.radioBtn2_Search_Result);
					break;
				case 3:
					rGroup.check(R.id.radioBtn3_Search_Result);
					break;
				default:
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
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioBtn0_Search_Result:
					// Passing false switches pages without the scroll animation.
					vPager.setCurrentItem(0, false);
					break;
				case R.id.radioBtn1_Search_Result:
					vPager.setCurrentItem(1, false);
					break;
				case R.id.radioBtn2_Search_Result:
					vPager.setCurrentItem(2, false);
					break;
				case R.id.radioBtn3_Search_Result:
					vPager.setCurrentItem(3, false);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.color.main_theme);
	}
}
