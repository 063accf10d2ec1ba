/*
 * Shows one hospital's detail page, opened with a hospital id. initData reads the id, builds four
 * list fragments in a ViewPager kept in step with a RadioGroup, and wires the sticky header,
 * banner and consultation buttons. It then calls getNetData, which loads the hospital and fills
 * the header, rating, tag grid and banner. The loaded result is kept in mHospital and shared by
 * every click handler, and each handler shows a retry toast while it is still null. Video
 * consultation goes through a login and phone-binding check before opening the order page.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnezo.bean.IBanner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.HospitalTagAdapter;
import com.ixnezo.project.adapter.MFragmentPagerAdapter;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.PubBanner;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.CommentListActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PhotoViewWithTextActivity;
import com.ixnezo.project.ui.VideoPlayerActivity;
import com.ixnezo.project.ui.fragment.HospitalCaseListFragment;
import com.ixnezo.project.ui.fragment.HospitalProductListFragment;
import com.ixnezo.project.ui.fragment.HospitalProjectListFragment;
import com.ixnezo.project.ui.fragment.HospitalTeamListFragment;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.ui.BannerView;
import com.ixnezo.util.IntentUtils;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltaria.view.PullToRefreshStickNavLayout;
import com.peltaria.view.StickyNavLayout;
import com.brinodex.meirong.R;
import com.torvero.android.yst.YoukeApi;
import com.torvero.android.yst.ui.utils.GoodsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @content: 医院信息页面
 */
@SuppressLint("InflateParams")
public class HospitalInfoActivity extends BaseActivity {
	private BannerView mBannerView;
	private ImageView imgBack, ivVideoChat, ivAdvusory, ivWenZiChat,
			ivPhoneChat;
	private TextView tvCaseNumber, tvHospitalName, tvAddress, tvDesc, tvSkilled,
			tvEvaluate, tvTitleHospital;
	private LinearLayout tv_PingLun, linear_inquiry;
	private RadioGroup rGroup;
	private PullToRefreshStickNavLayout stickNav;
	private RatingBar ratingbar;
	private ViewPager vPager;
	private View linearActionBar;
	private HospitalTagAdapter adapter;
	private GridView gvTagHospital;
	/**
	 * Holds at most five tags cut from the hospital's comma-separated tag string. It is cleared
	 * and refilled on each successful load.
	 */
	List<FilterFist> tagList;
	/**
	 * id comes from the "id" extra. cover is the first gallery image's url, stays empty until data
	 * loads, and is passed on to the order page.
	 */
	private String id, cover = "";
	/**
	 * Comment type that the comment-list click passes to CommentListActivity.
	 */
	private String type = "1"; // 评论类型
	private List<Fragment> fragmentList;
	/**
	 * Banner entries in display order: an optional video entry first, then the gallery images. The
	 * banner click handler depends on this order.
	 */
	private List<PubBanner> bannerDate;// 顶部数据
	/**
	 * Null until the first successful response, so every action that needs hospital data checks it
	 * first.
	 */
	private Hospital mHospital;
	private ImageView imgPhoto;// 医院图片
	/**
	 * Created lazily on the first phone-binding prompt and reused after that.
	 */
	private PubDialogUtil dialogUtil;
	private ImageView imgBtnVideo;

	@Override
	@SuppressLint("InflateParams")
	protected View setContentLayoutView() {
		// Inflated with a null parent, which is why the InflateParams lint warning is suppressed.
		return getLayoutInflater().inflate(R.layout.hospital_activity_info,
				null);
	}

	/**
	 * Puts the hospital id under the "id" key that initData reads back.
	 */
	public static void startActivity(Activity activity, String id) {
		Intent intent = new Intent(activity, HospitalInfoActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);
		tvTitleHospital = (TextView) findViewById(R.id.tv_title_hospital);
		linearActionBar = (View) findViewById(R.id.linear_actionBar);
		stickNav = (PullToRefreshStickNavLayout) findViewById(R.id.StickyNavLayout);
		tvEvaluate = (TextView) findViewById(R.id.tv_PingLun_right);
		tvDesc = (TextView) findViewById(R.id.hodpital_desc);
		tvCaseNumber = (TextView) findViewById(R.id.tv_case_number);
		mBannerView = (BannerView) findViewById(R.id.banner_hospital);
		tvAddress = (TextView) findViewById(R.id.tv_Diqu_Yiyuan);
		tvSkilled = (TextView) findViewById(R.id.tv_Address_ShanCheng_Yiyuan);
		gvTagHospital = (GridView) findViewById(R.id.tv_tag_yiyuan_0);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital);
		linear_inquiry = (LinearLayout) findViewById(R.id.linear_inquiry);
		imgBack = (ImageView) findViewById(R.id.tv_fanhui);// 返回
		tv_PingLun = (LinearLayout) findViewById(R.id.linear_comment);// 评论
		ivVideoChat = (ImageView) findViewById(R.id.btn_Shipin_Yiyuan);// 视频咨询
		ivAdvusory = (ImageView) findViewById(R.id.btn_tele_hospital);// 图文咨询等按钮
		ivWenZiChat = (ImageView) findViewById(R.id.btn_ZhongGuo_Yiyuan);// 文字咨询
		ivPhoneChat = (ImageView) findViewById(R.id.btn_Phone_Yiyuan);// 电话咨询
		vPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		rGroup = (RadioGroup) findViewById(R.id.id_stickynavlayout_indicator);
		imgPhoto = (ImageView) findViewById(R.id.im_Yiyuan_Photo_Left);
		imgBtnVideo = (ImageView) findViewById(R.id.imgBtnVideo);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		// Read before the fragments are built, because each fragment is created with this id.
		id = getIntent().getStringExtra("id");
		mBannerView.setIndicatorColor(Color.BLACK, Color.GRAY, false, false);
		mBannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		mBannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// This listener only ever hides the play button. It stays as it is on page 0 when
				// a video logo exists, and it is hidden on page 0 without one and on any other
				// page.
				if (arg0 == 0) {
					if (mHospital == null
							|| mHospital.img_and_video.video == null
							|| (TextUtils.isEmpty(mHospital.img_and_video.video.video_logo))) {
						imgBtnVideo.setVisibility(View.GONE);
					}
				} else {
					imgBtnVideo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Measures the bar with UNSPECIFIED specs to get its height before layout has run. That
		// height becomes the sticky layout's offset, so the pinned tab strip stops below the bar.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		linearActionBar.measure(w, h);
		int actionBarHeight = linearActionBar.getMeasuredHeight();
		// ViewPager嵌套在StickyNavLayout中
		fragmentList = new ArrayList<Fragment>();// ViewPager中的Fragment
		// Fragment order fixes the pages: 0 team, 1 case, 2 project, 3 product. Both radio/page
		// switches below rely on this order.
		fragmentList.add(HospitalTeamListFragment.getInstance(id, dao));
		fragmentList.add(HospitalCaseListFragment.getInstance(id, dao));
		fragmentList.add(HospitalProjectListFragment.getInstance(id, dao));
		fragmentList.add(HospitalProductListFragment.getInstance(id, dao));
		MFragmentPagerAdapter pagerAdapter = new MFragmentPagerAdapter(
				fragmentList, getSupportFragmentManager());
		vPager.setAdapter(pagerAdapter);
		// A limit of 4 is at least count minus one (3), so all four fragments stay alive while the
		// user swipes.
		vPager.setOffscreenPageLimit(4);
		// Pull-to-refresh is turned off, although getNetData still calls onRefreshComplete when a
		// response arrives.
		stickNav.setMode(PullToRefreshBase.Mode.DISABLED);
		stickNav.getRefreshableView().setViewOffset(actionBarHeight);
		stickNav.getRefreshableView().setIOnScrollListener(
				new StickyNavLayout.IOnScrollListener() {

					@Override
					public void scroll(int y, int v) {
						// Any scroll closes the consultation panel that the advisory button opens.
						linear_inquiry.setVisibility(View.GONE);
						// Scales the scroll position to an alpha. For example, y=50 and v=100 give
						// 127, so the bar and title become about half opaque and the back button's
						// background gets 255-127=128. Integer division rounds down.
						int alph = y * 255 / v;
						linearActionBar.setBackgroundColor(Color.argb(alph, 247,
								140, 150));
						tvTitleHospital.setTextColor(Color.argb(alph, 255, 255,
								255));
						imgBack.getBackground().setAlpha(255 - alph);
					}
				});
		tagList = new ArrayList<FilterFist>();
		adapter = new HospitalTagAdapter(context);
		gvTagHospital.setAdapter(adapter);
		getNetData();
		mBannerView.setOnItemClickListener(new BannerView.OnBannerItemClick() {

			@Override
			public void onItemClick(IBanner banner, int position) {
				if (mHospital == null) {
					ToastUtil.show(context, "医院数据错误，请重试");
				} else {
					if (bannerDate == null || bannerDate.size() == 0) {
						return;
					}
					// The first entry counts as the video only when its url is non-empty. Image
					// entries reach this point with whatever url the server sent.
					String videoUri = null;
					// Works on a copy so that removing the video entry below leaves bannerDate
					// untouched.
					List<PubBanner> list = new ArrayList<PubBanner>();
					list.addAll(bannerDate);
					PubBanner child = list.get(0);
					if (!TextUtils.isEmpty(child.getUrl())) {
						videoUri = child.url;
					}
					// Tapping slot 0 plays the video when there is one. Otherwise slot 0 is the
					// first image and opens the photo viewer at 0.
					if (position == 0) {
						if (!TextUtils.isEmpty(videoUri)) {
							VideoPlayerActivity.startActivity(context, videoUri);
						} else {
							PhotoViewWithTextActivity.startActivity(context,
									position, list);
						}
					} else {
						if (!TextUtils.isEmpty(videoUri)) {
							// Drops the video entry and shifts the index so the viewer receives
							// only images. For example, a video plus three images tapped at
							// position 2 gives a three-image list opened at index 1, which is the
							// same image.
							list.remove(0);
							position--;
						}
						PhotoViewWithTextActivity.startActivity(context,
								position, list);
					}

				}
			}
		});
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page to radio mapping. Note that radioBtn1 goes with page 0 and radioBtn0 with
				// page 1. It must stay the exact mirror of the checked-change switch further down.
				switch (arg0) {
				case 0:
					rGroup.check(R.id.radioBtn1_Yiyuan_Info);
					break;
				case 1:
					rGroup.check(R.id.radioBtn0_Yiyuan_Info);
					break;
				case 2:
					rGroup.check(R.id.radioBtn2_Yiyuan_Info);
					break;
				case 3:
					rGroup.check(R.id.radioBtn3_Yiyuan_Info);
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

		// Opens the hospital photo page with the loaded Hospital object.
		findViewById(R.id.linear_Yiyuan_jieshoa).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mHospital == null) {
							ToastUtil.show(context, "医院数据错误，请重试");
						} else {
							HospitalPhotoActivity.startActivity(context,
									mHospital);
						}
					}
				});

		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio to page mapping, the inverse of the pager listener above. Selecting a tab
				// animates the pager to the matching page.
				switch (checkedId) {
				case R.id.radioBtn1_Yiyuan_Info:
					vPager.setCurrentItem(0, true);
					break;
				case R.id.radioBtn0_Yiyuan_Info:
					vPager.setCurrentItem(1, true);
					break;
				case R.id.radioBtn2_Yiyuan_Info:
					vPager.setCurrentItem(2, true);
					break;
				case R.id.radioBtn3_Yiyuan_Info:
					vPager.setCurrentItem(3, true);
					break;
				default:
					break;
				}
			}
		});
		tv_PingLun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mHospital == null) {
					ToastUtil.show(context, "医院数据错误，请重试");
				} else {
					// Opens the comment list with the comment type, the hospital id and a fixed
					// argument of 1.
					CommentListActivity.startActivity(context, type, id, 1);
				}
			}
		});
		ivVideoChat.setOnClickListener(new View.OnClickListener() {// 视频咨询

					@Override
					public void onClick(View arg0) {
						// The login, phone-binding and order flow is in getHospitalLine.
						getHospitalLine();
					}
				});
		ivAdvusory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Toggles the inquiry panel. Scrolling the sticky layout also hides it.
				if (linear_inquiry.getVisibility() == View.VISIBLE) {
					linear_inquiry.setVisibility(View.GONE);
				} else {
					linear_inquiry.setVisibility(View.VISIBLE);
				}
			}
		});
		ivWenZiChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mHospital == null) {
					ToastUtil.show(context, "医院数据错误，请重试");
				} else {
					// Text chat needs the hospital's appKey; without one the user gets a toast and
					// nothing opens.
					if (TextUtils.isEmpty(mHospital.appKey)) {
						ToastUtil.show(context, "该医院暂未提供文字咨询服务");
						return;
					}
					User user = dao.getCacheUser();
					// A logged-out user starts the chat SDK with a null nickname and phone.
					YoukeApi.getInstance(context).onAppStart(mHospital.appKey,
							user == null ? null : user.nickname,
							user == null ? null : user.phone);
					GoodsUtils.showChatActivity(context, null);
				}
			}
		});
		ivPhoneChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mHospital == null) {
					ToastUtil.show(context, "医院数据错误，请重试");
				} else {
					// Dials the phone number carried in the loaded hospital data.
					IntentUtils.call(mHospital.phone, context);
				}
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fetches the hospital by id. Views and mHospital change only when the response succeeds and
	 * has content, so a failed call leaves the previous data on screen.
	 */
	private void getNetData() {
		dao.hospitalNewInfo(id, new RequestCallBack<Hospital>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<Hospital> result) {
				stickNav.onRefreshComplete();
				if (result.netMsg.success && result.content != null) {
					mHospital = result.content;
					tvHospitalName.setText(mHospital.name);
					tvHospitalName.setText(mHospital.name);
					tvTitleHospital.setText(mHospital.name);
					tvAddress.setText(mHospital.region);
					tvCaseNumber.setText(mHospital.case_num);
					tvDesc.setText(Html.fromHtml(mHospital.desc));
					String skilled = mHospital.skilled;
					if (!TextUtils.isEmpty(skilled)) {
						// Turns the comma list into space-separated text, for example "a,b"
						// becomes "a b". Null or empty values are set as they are.
						skilled = skilled.replace(",", " ");
					}
					tvSkilled.setText(skilled);
					// The default of 5 stands when parsing throws (for example on an empty string)
					// and replaces a parsed 0. "4.5" shows as 4.5 stars.
					float score = 5f;
					try {
						score = Float.parseFloat(mHospital.score);
						if (score == 0) {
							score = 5f;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					ratingbar.setRating(score);
					// The count is shown in parentheses only when it is non-empty and not "0".
					if (!TextUtils.isEmpty(mHospital.evaluate_num)
							&& !mHospital.evaluate_num.equals("0")) {
						tvEvaluate.setText("(" + mHospital.evaluate_num + ")");
					}
					ImageLoader.getInstance().displayImage(mHospital.img,
							imgPhoto, CacheManager.getHospitalInfoDefaultBg());
					// Clearing first stops a reload from stacking duplicate tags. The loop caps at
					// five, so "a,b,c,d,e,f" yields a to e. The adapter is only updated when the
					// tag string is non-empty.
					tagList.clear();
					if (!TextUtils.isEmpty(mHospital.tag)) {
						String[] tagStr = mHospital.tag.split(",");
						for (int i = 0; i < (tagStr.length > 5 ? 5
								: tagStr.length); i++) {
							FilterFist filter = new FilterFist();
							filter.name = tagStr[i];
							tagList.add(filter);
						}
						adapter.setData(tagList);
					}
					// A new list on each load. The video entry goes first with the play watermark,
					// and only when the video url is non-empty.
					bannerDate = new ArrayList<PubBanner>();
					if (mHospital.img_and_video.video != null
							&& !TextUtils
									.isEmpty(mHospital.img_and_video.video.video)) {
						PubBanner child = new PubBanner();
						child.img = mHospital.img_and_video.video.video_logo;
						child.url = mHospital.img_and_video.video.video;
						child.waterMark = R.drawable.detali_btn_play;
						bannerDate.add(child);
					}
					if (mHospital.img_and_video.images != null) {
						for (int i = 0; i < mHospital.img_and_video.images
								.size(); i++) {
							// Only the first image sets cover. Later images are skipped.
							if (i == 0) {
								cover = mHospital.img_and_video.images.get(i).img;
							}
						}
						bannerDate.addAll(mHospital.img_and_video.images);
					}
					mBannerView.setData(bannerDate);
				}
			}
		});
	}

	/** 视频咨询：需登录并绑定手机号后进入下单页 */
	private void getHospitalLine() {
		if (mHospital == null) {
			ToastUtil.show(context, "医院数据错误，请重试");
		} else {
			// A user who is not logged in is sent to login with request code 0 and must tap again
			// afterwards.
			boolean isLogin = new ServerDao(context).isLogin();
			if (!isLogin) {
				LoginActivity.startActivityForResult(context, 0);
			} else {
				// A logged-in user whose cached phone fails validation gets a prompt whose button
				// closes the dialog and opens phone binding.
				if (!StringUtil.isValidPhone(dao.getCacheUser().phone)) {
					if (dialogUtil == null) {
						dialogUtil = new PubDialogUtil(context);
					}
					dialogUtil.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogUtil.alertDialog.dismiss();
									BindPhoneActivity.startActivityForResult(context, false, 0);
								}
							}, false, null);
				} else {
					// Passes the hospital id, cover image, interview price and video url on to
					// order creation.
					MakeOrderInfoActivity.startActivity(context, dao, id,
							cover, mHospital.priceInterview, mHospital.videoUrl);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK reloads the hospital; any other result is ignored
		// here.
		switch (requestCode) {
		case 1:
			// 返回成功后刷新数据
			if (resultCode == RESULT_OK) {
				getNetData();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void setActionBarDetail() {
		// Hides the base action bar, because this layout draws its own bar whose alpha follows
		// scrolling.
		actionBarView.setVisibility(View.GONE);
	}
}
