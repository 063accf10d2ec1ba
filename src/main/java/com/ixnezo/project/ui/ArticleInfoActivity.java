/*
 * Shows one news article. It is started with an article id, fetches the article's details from the
 * server, fills in the title, view count, favourite count and date, and loads the article's page
 * into a WebView. The fetched News object is shared state: the favourite and share buttons do
 * nothing until getNetData has stored it. A successful favourite toggle updates that object in
 * place, along with the icon and the count.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.util.ImageClick;
import com.ixnezo.util.AutoLoadWebViewClient;
import com.ixnezo.util.LogOut;
import com.ixnezo.util.NumberUtil;
import com.ixnezo.util.TimeUtil;
import com.ixnezo.util.WebSettingUtil;
import com.brinodex.meirong.R;

/**
 * 文章详情界面
 *         <p/>
 */
public class ArticleInfoActivity extends BaseActivity {
	/**
	 * Null until the detail request succeeds; both button handlers check it first.
	 */
	private News news;

	private TextView tvNewsTitle1, tvNumSee, tvTime, tvNumCollect;
	private WebView webview;
	private ImageView imgBtnCollect, imgBtnShare;

	private String id;

	/**
	 * Refuses an empty id or the id "0" and only logs an error, so this entry point never opens
	 * the screen without a usable id.
	 */
	public static void startActivity(Context context, String id) {
		if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
			Intent intent = new Intent(context, ArticleInfoActivity.class);
			intent.putExtra("id", id);
			context.startActivity(intent);
		} else {
			LogOut.e("无效资讯id");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.news_activity_info, null);
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setVisibility(View.GONE);

	}

	@Override
	protected void initViews() {
		webview = (WebView) findViewById(R.id.webView);
		tvNewsTitle1 = (TextView) findViewById(R.id.tvNewsTitle1);
		tvNumSee = (TextView) findViewById(R.id.tvCountLook);
		tvNumCollect = (TextView) findViewById(R.id.tvCountLCollect);
		tvTime = (TextView) findViewById(R.id.tvTime);
		imgBtnCollect = (ImageView) findViewById(R.id.imgBtnCollect);
		imgBtnShare = (ImageView) findViewById(R.id.imgBtnShare);
	}

	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initData() {
		// The detail request further down uses this id, so it must be read before getNetData runs.
		id = getIntent().getStringExtra("id");

		WebSettingUtil.setDefaultWebSettings(webview, true);
		webview.setWebViewClient(new AutoLoadWebViewClient());
		// 添加js交互接口类，并起别名 imagelistner
		webview.addJavascriptInterface(new ImageClick(context), "imagelistner");

		// 收藏
		imgBtnCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A user who is not logged in is sent to the login screen instead of a request
				// being made.
				if (dao.isLogin()) {
					if (news == null) {
						return;
					}
					// Captured before the request so that the callback toggles from the state at
					// click time. An already collected article sends "1" as the third argument;
					// otherwise it sends an empty string.
					final boolean hasCollect = "1".equals(news.collection_state);
					dao.collection("4", news.id, hasCollect ? "1" : "",
							new RequestCallBack<String>() {

								@Override
								public void finish(NetResponse<String> result) {
									if (result.netMsg.success) {
										// Announces the change by local broadcast before this
										// screen's own views are updated.
										LocalBroadcastManager.getInstance(
												context).sendBroadcast(
												new Intent(
														"collect_item_news"));
										// Flips the local state, icon and count without
										// refetching. For example, a count of 12 becomes 11 when
										// removing and 13 when adding.
										if (hasCollect) {
											news.collection_state = "0";
											imgBtnCollect
													.setImageResource(R.drawable.collect_0);
											news.collection_num--;
											tvNumCollect
													.setText(NumberUtil
															.getPriceWan(news.collection_num));
										} else {
											news.collection_state = "1";
											imgBtnCollect
													.setImageResource(R.drawable.img_collect_s);
											news.collection_num++;
											tvNumCollect
													.setText(NumberUtil
															.getPriceWan(news.collection_num));
										}
									}
								}

								@Override
								public void start() {

								}
							});
				} else {
					LoginActivity.startActivityForResult(context, 0);
				}
			}
		});
		// 分享
		imgBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (news == null) {
					return;
				}
				// The share text falls back to the title when key_wordes is empty, and the share
				// link is built from the article id.
				SharePopActivity.startActivity(context, news.title,
						TextUtils.isEmpty(news.key_wordes) ? news.title
								: news.key_wordes,
						"http://www.app.example/api.php/Share/news?id="
								+ news.id, news.image);
			}
		});
		findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getNetData();
	}

	private void getNetData() {
		dao.getNewesDetail(id, new RequestCallBack<News>() {
			@Override
			public void finish(NetResponse<News> result) {
				// A failed request or empty content leaves the views unfilled and news null, so
				// both buttons stay inert.
				if (result.netMsg.success && result.content != null) {
					news = result.content;
					tvNewsTitle1.setText(news.title);
					// Shows the server's browse count plus one.
					tvNumSee.setText(NumberUtil.getPriceWan(news.browses_num+1));
					tvNumCollect.setText(NumberUtil
							.getPriceWan(news.collection_num));
					// Only the month and day of the article time are shown.
					tvTime.setText(TimeUtil.getSimpleDate(news.time, "MM-dd"));
					imgBtnCollect
							.setImageResource("1".equals(news.collection_state) ? R.drawable.img_collect_s
									: R.drawable.collect_0);
					// The article body comes from the page at jump_url, not from text in the
					// response.
					webview.loadUrl(news.jump_url);

				}
			}

			@Override
			public void start() {

			}
		});
	}
}
