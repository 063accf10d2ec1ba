/*
 * Builds the home screen: a banner carousel, a self-scrolling news ticker, shortcut entries to
 * other screens, and a two-page pager of project and product lists inside a pull-to-refresh sticky
 * layout. onCreateView only inflates the layout and looks up views. onViewCreated configures those
 * views, attaches the click and page listeners, and ends with lazyLoad. Banner and news data are
 * read from the dao cache first and then from the network, and both paths feed mBannerView and
 * initAdData. The fragment publishes itself and its activity through static fields, and onDestroy
 * clears them only while they still refer to this instance.
 */
package com.ixnezo.project.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnezo.alipay.Keys;
import com.ixnezo.bean.IBanner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseFragment;
import com.ixnezo.project.bean.BannerParent;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.IntentDao;
import com.ixnezo.project.ui.NewsListActivity;
import com.ixnezo.project.ui.SearchActivity;
import com.ixnezo.project.ui.ServiceActivity;
import com.ixnezo.project.ui.fragment.HomeProductListFragment;
import com.ixnezo.project.ui.fragment.HomeProjectListFragment;
import com.ixnezo.project.ui.hospital.CaseListActivity;
import com.ixnezo.project.ui.hospital.HospitalListActivity;
import com.ixnezo.ui.BannerView;
import com.peltaria.listenter.ListenerConstans;
import com.peltaria.listenter.ViewPagerListener;
import com.peltaria.view.PullToRefreshStickNavLayout;
import com.peltaria.view.StickyNavLayout;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

import mr_immortalz.com.stereoview.custom.StereoView;

/** 首页 */
@SuppressLint("InflateParams")
public class HomeFragment extends BaseFragment implements ViewPagerListener
{
	/**
	 * Static reference to the hosting activity. It is set in onCreateView and cleared in onDestroy
	 * only if it still holds that same activity.
	 */
	public static Activity mActivity;
	private RadioButton mBtn_Project, mBtn_Product;
	private PullToRefreshStickNavLayout mNavLayout;
	private ViewPager mViewPager;
	private BannerView mBannerView;
	private StereoView wheelAd;
	private View rBtn_MeiLi;
	private View rBtn_ZhaoYiYuan;
	private View rBtn_promise_serve;

	public static HomeFragment getInstance()
	{
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mActivity = getActivity();
		View view = getLayoutInflater(getArguments()).inflate(R.layout.fragment_home, null);
		mNavLayout = (PullToRefreshStickNavLayout) view.findViewById(R.id.navlayout);
		mBtn_Project = (RadioButton) view.findViewById(R.id.btn0);
		mBtn_Product = (RadioButton) view.findViewById(R.id.btn1);
		mViewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
		mBannerView = (BannerView) view.findViewById(R.id.bannerView_home);
		wheelAd = (StereoView) view.findViewById(R.id.wheelAd);
		rBtn_MeiLi = view.findViewById(R.id.rb_beauty_change);
		rBtn_ZhaoYiYuan = view.findViewById(R.id.rb_find_hospital);
		rBtn_promise_serve = view.findViewById(R.id.rb_promise_serve);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		Log.d("Mars", Keys.notify_url);
		// Registers this fragment as the shared pager listener, so code that holds
		// ListenerConstans.mQunZuPager can switch tabs through setCurrentItem. onDestroy undoes
		// the registration.
		ListenerConstans.mQunZuPager = this;
		mBannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		mBannerView.setIndicatorColor(Color.BLACK, Color.GRAY, false, false);
		// Page 0 is the project list and page 1 is the product list. The two radio buttons and
		// onPageSelected depend on this order.
		List<Fragment> list = new ArrayList<Fragment>();
		list.add(HomeProjectListFragment.getInstance(getActivity()));
		list.add(HomeProductListFragment.getInstance(getActivity()));
		MFragmentPagerAdapter adapter = new MFragmentPagerAdapter(list, getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		// The news ticker only displays: it has no 3D effect and no touch paging, and it scrolls
		// by itself once initAdData starts it. A tap anywhere on it opens the news list.
		wheelAd.setCan3D(false);
		wheelAd.setCanTouch(false);
		mBannerView.setOnItemClickListener(new BannerView.OnBannerItemClick()
		{
			@Override
			public void onItemClick(IBanner item, int position)
			{
				IntentDao.openBanner(getActivity(), item);
			}
		});
		rBtn_MeiLi.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CaseListActivity.startActivity(HomeFragment.this);
			}
		});
		rBtn_ZhaoYiYuan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HospitalListActivity.startActivity(HomeFragment.this);
			}
		});
		rBtn_promise_serve.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceActivity.startActivity(HomeFragment.this);
			}
		});
		wheelAd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewsListActivity.startActivity(HomeFragment.this, 0);
			}
		});
		view.findViewById(R.id.layNews).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				NewsListActivity.startActivity(HomeFragment.this, 0);
			}
		});
		view.findViewById(R.id.img_touch).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SearchActivity.startActivity(HomeFragment.this);
			}
		});
		// A pull marks the refresh as finished straight away, then refetches banner data and sends
		// a local notify_home broadcast to any receivers registered for it.
		mNavLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StickyNavLayout>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<StickyNavLayout> refreshView)
			{
				mNavLayout.onRefreshComplete();
				getBannerData();
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notify_home"));
			}
		});
		mNavLayout.getRefreshableView().setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Keeps the radio buttons in step with the page. The selected tab is checked and
				// made bold through both the bold typeface and fake-bold paint, and the other tab
				// goes back to normal. Any other position changes nothing.
				switch (position)
				{
				case 0:
					mBtn_Project.setChecked(true);
					mBtn_Project.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mBtn_Project.getPaint().setFakeBoldText(true);
					mBtn_Product.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					mBtn_Product.getPaint().setFakeBoldText(false);
					break;
				case 1:
					mBtn_Product.setChecked(true);
					mBtn_Product.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					mBtn_Product.getPaint().setFakeBoldText(true);
					mBtn_Project.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					mBtn_Project.getPaint().setFakeBoldText(false);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
		// Tapping a tab scrolls the pager with animation and applies the same bold and normal
		// styling as onPageSelected.
		mBtn_Project.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mViewPager.setCurrentItem(0, true);
				mBtn_Project.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				mBtn_Product.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mBtn_Project.getPaint().setFakeBoldText(true);
				mBtn_Product.getPaint().setFakeBoldText(false);
			}
		});
		mBtn_Product.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mViewPager.setCurrentItem(1, true);
				mBtn_Product.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				mBtn_Project.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				mBtn_Project.getPaint().setFakeBoldText(false);
				mBtn_Product.getPaint().setFakeBoldText(true);
			}
		});
		lazyLoad();
	}

	@Override
	protected void lazyLoad()
	{
		// isPrepared, isVisible and hasLoadData come from BaseFragment. Cached data is shown on
		// every call made while the fragment is ready and visible. The network request repeats on
		// each such call until one succeeds and sets hasLoadData.
		if(isPrepared && isVisible)
		{
			getCacheBannerData();
			if(!hasLoadData)
			{
				getBannerData();
			}
		}
	}

	private void initAdData(List<News> mDataList)
	{
		Log.d("Mars", "HomeFragment.initAdData()");
		// Null or empty news leaves the existing ticker pages untouched.
		if(mDataList == null || mDataList.size() == 0)
		{
			return;
		}
		// two news items per page, at most three pages
		int maxPage = (mDataList.size() + 1) / 2;
		// Example: 5 items give (5+1)/2 = 3 pages, pairing items 0-1, 2-3 and item 4 alone. 7
		// items give 4, which is capped to 3, so items 6 onwards are not shown.
		try
		{
			if(maxPage > 3)
			{
				maxPage = 3;
			}
			// Scrolling is stopped and old pages are removed before rebuilding, so new data
			// replaces the ticker pages instead of adding to them.
			wheelAd.stopAutoScroll();
			wheelAd.removeAllViews();
			for(int i = 0; i < maxPage; i++)
			{
				View fl = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_ad, null);
				fl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				TextView tvTitle0 = (TextView)fl.findViewById(R.id.tvTitle01);
				TextView tvTitle1 = (TextView)fl.findViewById(R.id.tvTitle02);
				TextView tvTag1 = (TextView)fl.findViewById(R.id.tvTag1);
				News mAd = mDataList.get(i * 2);
				tvTitle0.setText(mAd.title);
				// A last page with a single item keeps its second title as inflated and leaves
				// tvTag1 at its layout visibility.
				if(i * 2 + 1 < mDataList.size())
				{
					mAd = mDataList.get(i * 2 + 1);
					tvTitle1.setText(mAd.title);
					tvTag1.setVisibility(View.VISIBLE);
				}
				wheelAd.addView(fl);
			}
			wheelAd.startAutoScroll();
		}catch(Exception e)
		{
			// An exception while building pages is only logged, and startAutoScroll is then
			// skipped.
			e.printStackTrace();
		}
	}

	private void getBannerData()
	{
		// On success with content, hasLoadData is set so lazyLoad stops refetching, and the news
		// and banner1 lists replace what the cache showed. A failed response changes nothing.
		dao.getBanner("1", new RequestCallBack<BannerParent>()
		{
			@Override
			public void start()
			{
			}

			@Override
			public void finish(NetResponse<BannerParent> response)
			{
				if(response.netMsg.success && response.content != null)
				{
					hasLoadData = true;
					initAdData(response.content.news);
					mBannerView.setData(response.content.banner1);
				}
			}
		});
	}

	private void getCacheBannerData()
	{
		BannerParent banner = dao.getCacheBanner("1");
		// The cache is applied only when it holds at least one news item. banner1 is then passed
		// on without a check of its own.
		if(banner != null && banner.news != null && banner.news.size() > 0)
		{
			initAdData(banner.news);
			mBannerView.setData(banner.banner1);
		}
	}

	@Override
	public void setCurrentItem(int item)
	{
		// Entry point for callers holding ListenerConstans.mQunZuPager. It switches the pager page
		// without animation.
		mViewPager.setCurrentItem(item);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Each static field is cleared only if it still points at this instance, so a newer
		// HomeFragment that has already registered keeps its entries.
		if(mActivity == getActivity())
		{
			mActivity = null;
		}
		if(ListenerConstans.mQunZuPager == this)
		{
			ListenerConstans.mQunZuPager = null;
		}
	}
}
