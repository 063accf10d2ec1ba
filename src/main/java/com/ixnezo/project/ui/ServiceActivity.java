/*
 * Shows a banner above a two-page pager of service fragments inside a pull-to-refresh sticky
 * layout. The banner is first filled from dao's cache and then replaced by a network request that
 * uses the same banner key. A pull refresh repeats that request and sends "getNetData_Service" as
 * a local broadcast to any receivers of that action in this process. A RadioGroup and the pager
 * mirror each other's selection. The static mActivity holds the live instance from initData until
 * onDestroy.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnezo.bean.IBanner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.BannerParent;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.IntentDao;
import com.ixnezo.project.ui.fragment.ServiceFragment;
import com.ixnezo.project.ui.fragment.ServiceFragment1;
import com.ixnezo.ui.BannerView;
import com.peltaria.view.PullToRefreshStickNavLayout;
import com.peltaria.view.StickyNavLayout;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务保障
 * 
 */
public class ServiceActivity extends BaseActivity {

	private ViewPager mPager;
	private RadioGroup mGroup;
	private PullToRefreshStickNavLayout navLayout;

	/**
	 * 启动
	 * 
	 * @param insFragment
	 */
	public static void startActivity(Fragment insFragment) {
		Intent intent = new Intent(insFragment.getActivity(),
				ServiceActivity.class);
		insFragment.startActivity(intent);
	}

	private BannerView mBannerView;

	@Override
	@SuppressLint("InflateParams")
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(
				R.layout.platform_activity_promise_service, null);
	}

	@Override
	protected void initViews() {
		mBannerView = (BannerView) findViewById(R.id.id_stickynavlayout_topview);
		mPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		mGroup = (RadioGroup) findViewById(R.id.id_stickynavlayout_indicator);
		navLayout = (PullToRefreshStickNavLayout) findViewById(R.id.navlayout);
	}
     /**
      * Static, so it outlives this instance unless onDestroy clears it; it stays null until
      * initData runs.
      */
     public   static Activity mActivity;
	@Override
	protected void initData() {
		mActivity = this;
		mBannerView.setIndicatorColor(Color.BLACK, Color.GRAY, false, false);
		mBannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		// The cached banner is shown first so the top area is filled while the request below is
		// pending; the network result overwrites it when it arrives.
		getCahceBanner();
		getBannerListDate();
		final List<Fragment> fragmentList = new ArrayList<>();
		fragmentList.add(ServiceFragment.getInstance());
		fragmentList.add(ServiceFragment1.getInstance());
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(
				fragmentList, getSupportFragmentManager());
		mPager.setAdapter(adapter);
		navLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyNavLayout>() {

					@Override
					public void onRefresh(PullToRefreshBase<StickyNavLayout> refreshView) {
						// The pull indicator is closed right away rather than when the request
						// returns, so the request callback does not need to end the refresh.
						navLayout.onRefreshComplete();
						getBannerListDate();
						LocalBroadcastManager manager = LocalBroadcastManager
								.getInstance(context);
						// The pager fragments are not called from here; this activity only sends
						// the action name through LocalBroadcastManager.
						manager.sendBroadcast(new Intent("getNetData_Service"));
					}
				});
		mBannerView
				.setOnItemClickListener(new BannerView.OnBannerItemClick() {
					@Override
					public void onItemClick(IBanner item,
											int position) {
						// Opening a tapped banner is left to IntentDao.openBanner.
						IntentDao.openBanner(context, item);
					}
				});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Any page other than 0 maps to the second button, which covers the only other
				// page.
				mGroup.check(arg0 == 0 ? R.id.rabtn_0
						: R.id.rabtn_1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.rabtn_0:
					// Passing true animates the scroll; checking an already checked button or
					// selecting the current page fires no further event, so this and
					// onPageSelected do not loop.
					mPager.setCurrentItem(0, true);
					break;
				case R.id.rabtn_1:
					mPager.setCurrentItem(1, true);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 *缓存
     */
	private void getCahceBanner() {
		BannerParent cacheBanner = dao.getCacheBanner("3");
		if (cacheBanner != null) {
			mBannerView.setData(cacheBanner.banner);
		}
	}

	private void getBannerListDate() {
		dao.getBanner("3",
				new RequestCallBack<BannerParent>() {

					@Override
					public void start() {
					}

					@Override
					public void finish(
							NetResponse<BannerParent> response) {
						BannerParent bannerParent = response.content;
						// Only a successful response with content replaces the banner; failures
						// leave the cached banner on screen.
						if (response.netMsg.success && bannerParent != null) {
							mBannerView.setData(bannerParent.banner);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The identity check keeps a newer instance's reference from being cleared when an older
		// instance is destroyed after it.
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void setActionBarDetail() {
	}	
}
