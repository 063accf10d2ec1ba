/*
 * Shows one product's detail page and drives collecting, sharing and a deposit reservation for it.
 * initViews binds the views, and initData sets the scroll effect and click handlers, then calls
 * getNetData, whose callback is the only place mGoods, mBannerList and cover are filled. Most
 * handlers show a retry toast and stop while mGoods is still null. Reserving runs from btnYuding
 * to the quantity panel, then btnOK, showTip and checkUserPhone, which opens PayCenterActivity or
 * the bind-phone dialog.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.bean.IBanner;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.bean.PubBanner;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.SharePopActivity;
import com.ixnezo.project.util.ImageClick;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.ui.BannerView;
import com.ixnezo.ui.BannerView.OnBannerItemClick;
import com.ixnezo.ui.ObservableScrollView;
import com.ixnezo.ui.ObservableScrollView.ScrollListener;
import com.ixnezo.util.AutoLoadWebViewClient;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.ToastUtil;
import com.ixnezo.util.WebSettingUtil;
import com.brinodex.meirong.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ProductInfoActivity extends BaseActivity {

	/**
	 * Puts the product id in the "id" extra, which initData reads back and passes unchecked to the
	 * goods request and the share and page URLs.
	 */
	public static void startActivity(Context context, String id) {
		Intent intent = new Intent(context, ProductInfoActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	private String id;
	/**
	 * Bind-phone prompt used by showDialog; created on first use and reused afterwards.
	 */
	private PubDialogUtil dialog;// 提示框
	/**
	 * Deposit notice used by showTip, kept apart from dialog and likewise created once and reused.
	 */
	private PubDialogUtil pubDialogUtil;// 提示框
	/**
	 * Stays the empty string until a load returns at least one image, so share and pay screens may
	 * receive an empty cover.
	 */
	private String cover = "";

	/**
	 * Replaced on every successful load and handed to PhotoViewActivity on a banner tap, where the
	 * image position indexes into it.
	 */
	private List<PubBanner> mBannerList;

	private View layTitle;
	private WebView webview;
	private BannerView mBannerView;
	/**
	 * Null until getNetData succeeds; its state field is read as 1 for collected and 0 for not
	 * collected when choosing the collect icon.
	 */
	private Goods mGoods;
	private TextView tvName;
	private TextView tvDesc;
	private TextView tvPrepay;
	private TextView tvPrice;
	private TextView tvActual;
	private TextView tvHospitalName;
	private ImageView imgCollect;
	private ImageView imgShare;
	private ImageView imgBack;
	private ObservableScrollView mScrollView;
	private TextView tvTitleProduct;

	/**
	 * Quantity panel that takes the place of btnYuding while the user picks how many to reserve.
	 */
	private View layoutSelectNumber;
	private View layoutSelectNumberNo;
	private Button btnYuding;
	private Button btnOK;
	private TextView tvProductNumber;
	private ImageView btnSub;

	@SuppressLint("InflateParams")
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.product_activity_info, null);
	}

	@Override
	protected void initViews() {
		layTitle = findViewById(R.id.layTitle);
		imgBack = (ImageView) findViewById(R.id.iv_exit_product);
		imgCollect = (ImageView) findViewById(R.id.iv_collect_product);
		imgShare = (ImageView) findViewById(R.id.iv_share_product);
		mScrollView = (ObservableScrollView) findViewById(R.id.scrollview);

		layoutSelectNumber = findViewById(R.id.layout_select_product_num);
		layoutSelectNumberNo = findViewById(R.id.layout_select_product_num_no);

		mBannerView = (BannerView) findViewById(R.id.product_banner);
		tvName = (TextView) findViewById(R.id.tv_product_name);
		tvDesc = (TextView) findViewById(R.id.tv_product_drsc);
		tvPrepay = (TextView) findViewById(R.id.tv_product_advance_money);
		tvPrice = (TextView) findViewById(R.id.tv_product_price_money);
		tvActual = (TextView) findViewById(R.id.tv_product_actual_price_money);
		tvHospitalName = (TextView) findViewById(R.id.tv_product_hospital_name);
		webview = (WebView) findViewById(R.id.webView_product);
		btnYuding = (Button) findViewById(R.id.btn_product_yu_ding);
		btnOK = (Button) findViewById(R.id.btn_comfirm);
		tvProductNumber = (TextView) findViewById(R.id.tv_project_number);
		tvTitleProduct = (TextView) findViewById(R.id.tv_title_product);
		btnSub = (ImageView) findViewById(R.id.ib_remove_number);
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		mBannerView.setIndicatorColor(Color.BLACK, Color.GRAY, false, false);
		mBannerView.setDisplayImageOptions(CacheManager.getBannerDisplay());
		WebSettingUtil.setDefaultWebSettings(webview, true);
		webview.setWebViewClient(new AutoLoadWebViewClient());
		webview.addJavascriptInterface(new ImageClick(context), "imagelistner");
		// Starting look for scroll offset 0: title text and bar background fully transparent, icon
		// backgrounds fully opaque.
		tvTitleProduct.setTextColor(Color.argb(0, 0, 0, 0));
		layTitle.setBackgroundColor(Color.argb(0, 0xf7, 0x8c, 0x96));
		// mutate() gives each view its own drawable state, so changing alpha here does not alter
		// other views that share the same background resource.
		imgBack.getBackground().mutate().setAlpha(255);
		imgShare.getBackground().mutate().setAlpha(255);
		imgCollect.getBackground().mutate().setAlpha(255);
		mScrollView.setScrollListener(new ScrollListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// The vertical offset t, capped at 255, is the alpha; for example t = 100 gives
				// the bar alpha 100 and the icons 155, and past 255 pixels the bar is opaque and
				// the icons are transparent. Negative offsets are ignored.
				if (t >= 0) {
					int temp = t;
					if (temp > 255) {
						temp = 255;
					}
					layTitle.setBackgroundColor(Color.argb(temp, 0xf7, 0x8c, 0x96));
					tvTitleProduct.setTextColor(Color.argb(temp, 255, 255, 255));
					imgBack.getBackground().mutate().setAlpha(255 - temp);
					imgShare.getBackground().mutate().setAlpha(255 - temp);
					imgCollect.getBackground().mutate().setAlpha(255 - temp);
				}
			}
		});
		tvHospitalName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == mGoods) {
					ToastUtil.show(context, "产品数据错误，请重试");
					return;
				}
				HospitalInfoActivity.startActivity(context, mGoods.hospital_id);
			}
		});
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty account id counts as logged out and sends the user to login with
				// request code 2 instead of collecting.
				if (TextUtils.isEmpty(dao.getAccountid())) {
					LoginActivity.startActivityForResult(context, 2);
				} else {
					if (null == mGoods) {
						ToastUtil.show(context, "产品数据错误，请重试");
						return;
					}
					// Sends null when the product is uncollected (state 0) and "1" otherwise. Only
					// on success does it flip state, swap the icon and broadcast
					// "collect_item_product"; a failed request leaves both unchanged.
					dao.collection("2", id, mGoods.state == 0 ? null : "1", new RequestCallBack<String>() {
						@Override
						public void start() {
						}

						@Override
						public void finish(NetResponse<String> result) {
							if (result.netMsg.success) {
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("collect_item_product"));
								if (mGoods.state == 0) {
									mGoods.state = 1;
									imgCollect.setImageResource(R.drawable.img_collect_s);
								} else {
									mGoods.state = 0;
									imgCollect.setImageResource(R.drawable.collect_0);
								}
							}
						}
					});
				}
			}
		});
		imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null == mGoods) {
					ToastUtil.show(context, "产品数据错误，请重试");
					return;
				}
				// The share link is built from the product id, and cover is still empty if the
				// product had no images.
				SharePopActivity.startActivity(context, mGoods.name, mGoods.desc, "http://www.app.example/api.php/Share/info?type=1&id=" + id, cover);

			}
		});
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel closes and the reserve button returns before the login check, so the
				// user sees the same layout whether the tip or the login screen comes next.
				layoutSelectNumber.setVisibility(View.GONE);
				btnYuding.setVisibility(View.VISIBLE);
				// The login check is repeated in checkUserPhone, which runs after the tip is
				// confirmed.
				if (dao.isLogin()) {
					// 检测
					showTip();
				} else {
					LoginActivity.startActivityForResult(
							context, 0);
				}
			}
		});

		btnYuding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutSelectNumber.setVisibility(View.VISIBLE);
				btnYuding.setVisibility(View.GONE);
			}
		});

		layoutSelectNumberNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutSelectNumber.setVisibility(View.GONE);
				btnYuding.setVisibility(View.VISIBLE);
			}
		});
		mBannerView.setOnItemClickListener(new OnBannerItemClick() {
			@Override
			public void onItemClick(IBanner item, int position) {
				if (null == mGoods) {
					ToastUtil.show(context, "产品数据错误，请重试");
					return;
				}
				PhotoViewActivity.startActivity(context, position, mBannerList);
			}
		});
		// The count is read back from the displayed text, so that text must always hold a plain
		// integer. After adding one, the minus icon goes back to its enabled image.
		findViewById(R.id.ib_add_number).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数量加一
				int productNumberStr = Integer.parseInt(tvProductNumber.getText().toString());
				tvProductNumber.setText("" + (productNumberStr + 1));
				btnSub.setImageResource(R.drawable.btn_sub_n);
			}
		});
		btnSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 数量减一
				int productNumberStr = Integer.parseInt(tvProductNumber.getText().toString());
				// Worked cases: 3 becomes 2 and keeps the enabled icon; 2 becomes 1 and shows the
				// disabled icon; at 1 the count stays put and a minimum-is-one toast appears.
				// Values below 1 do nothing.
				if (productNumberStr > 1) {
					if (productNumberStr == 2) {
						btnSub.setImageResource(R.drawable.btn_sub_d);
					} else {
						btnSub.setImageResource(R.drawable.btn_sub_n);
					}
					tvProductNumber.setText(productNumberStr - 1 + "");
				} else if (productNumberStr == 1) {
					btnSub.setImageResource(R.drawable.btn_sub_d);
					ToastUtil.show(context, "产品数量最少为1个");
				}
			}
		});
		// Runs last, so every handler that checks mGoods is already set up when the data arrives.
		getNetData();
	}

	public void showDialog() {
		if (null == mGoods) {
			ToastUtil.show(context, "产品数据错误，请重试");
			return;
		}
		// Reuses the dialog across calls rather than building a new one each time.
		if (dialog == null) {
			dialog = new PubDialogUtil(context);
		}
		dialog.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到绑定界面
				dialog.dismiss();
				// Request code 1 marks the return from the phone-binding screen.
				BindPhoneActivity.startActivityForResult(context, false, 1);
			}
		}, false, null);
	}

	@Override
	protected void setActionBarDetail() {
		// The base action bar is hidden because layTitle serves as the title bar and fades in as
		// the page scrolls.
		actionBarView.setVisibility(View.GONE);
	}

	private void showTip() {
		if (null == mGoods) {
			ToastUtil.show(context, "产品数据错误，请重试");
			return;
		}
		if (pubDialogUtil == null) {
			pubDialogUtil = new PubDialogUtil(this);
		}
		// Only after the user confirms this notice is the phone check in checkUserPhone reached.
		pubDialogUtil.showDialogOnlyText("支付定金之后,凭消费码可到医院支付尾款并自提,平台不提供物流服务", new OnClickListener() {
			@Override
			public void onClick(View v) {
				pubDialogUtil.dismiss();
				checkUserPhone();
			}
		}, true, "我知道了");
	}

	public void getNetData() {
		dao.getGoodsInfo(id, new RequestCallBack<Goods>() {
			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<Goods> result) {
				// A failed request or empty content leaves every field as it was and mGoods
				// unchanged, so guarded actions keep showing the retry toast.
				if (result.netMsg.success && null != result.content) {
					mGoods = result.content;
					tvName.setText(mGoods.name);
					tvDesc.setText(mGoods.desc);
					tvHospitalName.setText(mGoods.hospital);
					tvPrice.setText("¥" + mGoods.price);
					tvPrepay.setText("¥" + mGoods.prepay);
					// The strike-through flag is OR-ed into the existing paint flags, so the other
					// text flags stay set.
					tvActual.getPaint().setFlags(tvActual.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					tvActual.setText("¥" + mGoods.actual_price);
					// 请求 webview
					webview.postDelayed(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("http://www.app.example/api.php/Goods/info?id=" + id);
						}
					}, 300);

					// Sets the initial collect icon from state, which the collect handler later
					// toggles.
					imgCollect.setImageResource(mGoods.state == 1 ? R.drawable.img_collect_s : R.drawable.collect_0);

					// The list is replaced before the image check, so a product without images
					// leaves an empty list, an untouched banner and the old cover.
					mBannerList = new ArrayList<PubBanner>();
					if (null == mGoods.images || mGoods.images.length == 0) {
						return;
					}
					// The first image becomes the cover used when sharing and paying.
					cover = mGoods.images[0];
					for (String string : mGoods.images) {
						PubBanner child = new PubBanner();
						child.img = string;
						mBannerList.add(child);
					}
					mBannerView.setData(mBannerList);
				}
			}
		});
	}

	public void checkUserPhone() {
		// Login is checked again here because this method is reached only after the tip dialog.
		if (!dao.isLogin()) {
			LoginActivity.startActivityForResult(context, 0);
		} else {
			// A valid cached phone number leads to payment; any other value opens the bind-phone
			// prompt instead.
			User user = dao.getCacheUser();
			if (StringUtil.isValidPhone(user.phone)) {
				// 进行预定
				String num = tvProductNumber.getText().toString();
				PayCenterActivity.startActivity(context, false, null, null, null, true, id, mGoods.hospital_id, mGoods.name, cover, mGoods.prepay, mGoods.price, num, PayCenterActivity.TYPE_ORDER_PRODUCT, null);
			} else {
				showDialog();
			}
		}
	}
	
}
