/*
 * Shows a horizontally paged banner of images with a dot indicator and advances it on a timer.
 * initViews inflates the layout, binds the adapter and indicator to the pager, and posts the
 * auto-scroll runnable on a handler. setData replaces the adapter's list and restarts that timer,
 * and onDetachedFromWindow cancels it. The inner adapter builds each page from an IBanner,
 * choosing the image source and an optional watermark, and passes taps to the registered click
 * listener.
 */
package com.ixnezo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnezo.R;
import com.ixnezo.bean.IBanner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：图片轮播<br />
 */
@SuppressLint("ClickableViewAccessibility")
public class BannerView extends RelativeLayout {

	/**
	 * Delay between automatic page changes, in milliseconds (5000 ms).
	 */
	public static final int AUTO_SCROLL_TIME = 5 * 1000;
	
	private ViewPager pager;
	private SamplePagerAdapter pagerAdapter;
	public CirclePageIndicator indicator;

	private Handler handler;
	
	public interface OnBannerItemClick {
		public void onItemClick(IBanner banner, int position);
	}

	/**
	 * Advances one page and wraps from the last page to the first, so with 4 pages it goes 0, 1,
	 * 2, 3, 0. It reposts itself only when there are two or more pages, so with zero or one page
	 * the loop stops until setData posts it again.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (pager != null) {
				PagerAdapter pagerAdapter = pager.getAdapter();
				if (pagerAdapter != null) {
					int count = pagerAdapter.getCount();
					int currentItem = pager.getCurrentItem();
					if (count > 1) {
						if (currentItem == count - 1) {
							pager.setCurrentItem(0);
						} else {
							pager.setCurrentItem(currentItem + 1);
						}
						handler.postDelayed(runnable, AUTO_SCROLL_TIME);
					}
				}
			}
		}
	};

	public BannerView(Context context) {
		super(context);
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@SuppressLint({ "NewApi", "InflateParams" })
	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.fragment_image_pager, this);
		pager = (ViewPager) view.findViewById(R.id.pager);

		pagerAdapter = new SamplePagerAdapter();
		pager.setAdapter(pagerAdapter);

		indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

		handler = new Handler();
		// The first tick is scheduled while the adapter is still empty, so that tick sees a count
		// of 0 and does not repost.
		handler.postDelayed(runnable, AUTO_SCROLL_TIME);

		indicator.setViewPager(pager);
	}

	public void setIndicatorColor(int fillColor, int pageColor, boolean isCentered, boolean isCenterAlignLeft) {
		indicator.setFillColor(fillColor);
		indicator.setPageColor(pageColor);
		indicator.setCentered(isCentered);
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancels the pending tick so the runnable stops moving a pager that is no longer on
		// screen.
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

	public void setData(List<? extends IBanner> imagePaths) {
		// A pending tick is removed before a new one is posted, so only one timer chain runs.
		// Without this, each setData call would add another chain and pages would advance faster.
		handler.removeCallbacks(runnable);
		pagerAdapter.setData(imagePaths);
		// The dots are hidden for a null, empty or single-item list, which matches the runnable
		// scrolling only with two or more pages.
		if (imagePaths != null && imagePaths.size() > 1) {
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
		handler.postDelayed(runnable, AUTO_SCROLL_TIME);
	}

	public void setOnItemClickListener(OnBannerItemClick bannerItemClick) {
		pagerAdapter.setOnItemClickListener(bannerItemClick);
	}

	public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
		if (pagerAdapter != null) {
			// These options are used for pages built from now on. If they are never set, the
			// adapter creates simple default options on first use.
			pagerAdapter.options = displayImageOptions;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		/**
		 * This list holds its own copy of the caller's items, so later changes to the caller's
		 * list are not seen until setData runs again.
		 */
		private List<IBanner> images = new ArrayList<IBanner>();
		private OnBannerItemClick bannerItemClick;
		private DisplayImageOptions options;

		public SamplePagerAdapter() {
			super();
		}

		public void setOnItemClickListener(OnBannerItemClick bannerItemClick) {
			this.bannerItemClick = bannerItemClick;
		}

		public void setData(List<? extends IBanner> images) {
			this.images.clear();
			if (images != null) {
				this.images.addAll(images);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@SuppressLint("InflateParams")
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_banner, null);
			IBanner banner = images.get(position);
			ImageView photoView = (ImageView) contentView.findViewById(R.id.imgBanner);
			ImageView mark = (ImageView) contentView.findViewById(R.id.imgBannerWaterMark);
			photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerItemClick != null) {
						bannerItemClick.onItemClick(images.get(position), position);
					}
				}
			});
			if (options == null) {
				options = DisplayImageOptions.createSimple();
			}
			// The image source is chosen in this order: a positive drawable resource id, then an
			// in-memory bitmap, then a URL loaded through ImageLoader. A banner with none of these
			// shows an empty image view.
			if (banner.getResource() > 0) {
				photoView.setImageResource(banner.getResource());
			} else if (banner.getImgBg() != null) {
				photoView.setImageBitmap(banner.getImgBg());
			} else if (banner.getUrl() != null) {
				ImageLoader.getInstance().displayImage(banner.getUrl(), photoView, options);
			}
			if (banner.getWaterMark() > 0) {
				mark.setImageResource(banner.getWaterMark());
				RelativeLayout.LayoutParams params = (LayoutParams) mark.getLayoutParams();
				// A watermark position of 0 means centered. Any other value is passed to addRule
				// as a RelativeLayout rule verb.
				if (banner.getWaterMarkPosition() == 0) {
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
				} else {
					params.addRule(banner.getWaterMarkPosition());
				}
			}
			container.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			return contentView;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so setData
			// redraws using the new list.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Goes through the indicator, which initViews bound to the pager, rather than to the pager
	 * directly.
	 */
	public void setCurrentItem(int item) {
		if (indicator != null) {
			indicator.setCurrentItem(item);
		}
	}

	/**
	 * The listener is registered on the indicator because setViewPager made the indicator the
	 * pager's page-change listener.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (indicator != null) {
			indicator.setOnPageChangeListener(listener);
		}
	}
}
