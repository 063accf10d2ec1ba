/*
 * Shows one case's detail screen. The case id arrives in the launching Intent, and initData
 * fetches the case record through dao.caseInfo. Only after a successful reply are the title,
 * region, project and hospital texts filled, the like and collect icons set and the WebView
 * pointed at the case page. Every click handler reads the shared mCase field, so until that reply
 * arrives the handlers toast an error instead of acting. The like and collect toggles also need a
 * logged-in account, and they flip local state only when the server reports success.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.Case;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.SharePopActivity;
import com.ixnezo.project.util.ImageClick;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.ui.ImageViewTouch;
import com.ixnezo.util.AutoLoadWebViewClient;
import com.ixnezo.util.ToastUtil;
import com.ixnezo.util.WebSettingUtil;
import com.brinodex.meirong.R;

/**
 * 案例详情
 * 
 */
@SuppressLint({ "InflateParams", "SetJavaScriptEnabled", "JavascriptInterface" })
public class CaseInfoActivity extends BaseActivity {

	// Collect toggle; its image mirrors mCase.state, where 1 shows img_collect_s and anything else
	// shows collect_0.
	private ImageViewTouch imgCollect;

	// Read from the "id" extra and reused for the detail request, the collection request, the
	// share link and the page URL.
	private String id; // 列表当前案例的ID
	private WebView webview;// 详情内容

	private TextView mTvNameCase; // 案例标题
	private TextView tvPraise; // 点赞 同拓扁
	private TextView mTvNameRegion; // 案例部位
	private TextView mTvNameProject; // 案例项目名
	private TextView mTvNameHospital; // 案例所属医院名
	// Stays null until getNetData's reply succeeds; every handler that reads it checks for null
	// first.
	private Case mCase;

	// Both launchers store the id under "id", the key initData reads back.
	public static void startActivity(Activity activity, String id) {
		Intent intent = new Intent(activity, CaseInfoActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	public static void startActivity(Context context, String id) {
		Intent intent = new Intent(context, CaseInfoActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.case_activity_info, null);
	}

	@Override
	protected void initViews() {
		imgCollect = (ImageViewTouch) findViewById(R.id.right_btn_collect);

		webview = (WebView) findViewById(R.id.webView_meili_Info);

		mTvNameCase = (TextView) findViewById(R.id.tv_Title_anli);
		tvPraise = (TextView) findViewById(R.id.tv_Zan_Tuobian);
		mTvNameRegion = (TextView) findViewById(R.id.tv_BuWei);
		mTvNameProject = (TextView) findViewById(R.id.tv_Project_Name);
		mTvNameHospital = (TextView) findViewById(R.id.tv_Hospital_Name);
	}

	@Override
	@JavascriptInterface
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void initData() {
		id = getIntent().getStringExtra("id");

		// The WebView is configured, given its client and exposed to page script before getNetData
		// runs, because the page is loaded only inside that request's callback.
		WebSettingUtil.setDefaultWebSettings(webview, true);

		AutoLoadWebViewClient autoLoadWebViewClient = new AutoLoadWebViewClient();
		webview.setWebViewClient(autoLoadWebViewClient);
		ImageClick click = new ImageClick(context);
		// Page script reaches the ImageClick object under the name imagelistner.
		webview.addJavascriptInterface(click, "imagelistner");

		// The request is asynchronous, so the listeners below are attached while mCase is still
		// null.
		getNetData();

		// 点赞
		tvPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty account id means no login, so the login screen opens with request code
				// 2 instead of sending a like.
				if (TextUtils.isEmpty(dao.getAccountid())) {
					LoginActivity.startActivityForResult(context, 2);
				} else {
					if (mCase == null) {
						ToastUtil.show(context, "案例数据错误，请重试");
						return;
					}
					// 同拓扁点赞
					dao.praise("4", mCase.id, mCase.praise_state == 0 ? null : "1", new RequestCallBack<String>() {

						@Override
						public void start() {
						}

						@Override
						public void finish(NetResponse<String> result) {
							if (result.netMsg.success) {
								// Example: with praise 10 and praise_state 1, a success sets
								// praise_state to 0 and praise to 9 before the view is redrawn.
								if (mCase.praise_state == 1) {
									// 已经点过赞，则变为未点赞状态
									mCase.praise_state = 0;
									mCase.praise--;
								} else {
									mCase.praise_state = 1; // 已点赞
									mCase.praise++;
								}
								UIUtil.updatePraiseState(context, mCase.praise_state == 1 ? true : false, tvPraise,
										mCase.praise);
								ToastUtil.show(context, mCase.praise_state == 0 ? "取消点赞成功" : "点赞成功");
							} else {
								// On failure the state is unchanged, so the current state picks
								// the wording: the cancel message when the case was already liked.
								ToastUtil.show(context, mCase.praise_state == 1 ? "取消点赞失败" : "点赞失败");
							}
						}
					});
				}
			}
		});

		// 医院
		mTvNameHospital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCase == null) {
					ToastUtil.show(context, "案例数据错误，请重试");
					return;
				}
				HospitalInfoActivity.startActivity(context, mCase.hospital_id);
			}
		});

		// 点击项目名称跳转至项目详情
		mTvNameProject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCase == null) {
					ToastUtil.show(context, "案例数据错误，请重试");
					return;
				}
				ProjectInfoActivity.startActivity(context, mCase.item_id);
			}
		});

		// 点击收藏按钮
		imgCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(dao.getAccountid())) {
					LoginActivity.startActivityForResult(context, 2);
				} else {
					if (mCase == null) {
						ToastUtil.show(context, "案例数据错误，请重试");
						return;
					}
					// 收藏
					dao.collection("3", id, mCase.state == 0 ? null : "1", new RequestCallBack<String>() {

						@Override
						public void start() {
						}

						@Override
						public void finish(NetResponse<String> result) {
							if (result.netMsg.success) {
								// Any local receiver registered for collect_item_case is notified
								// on each successful toggle.
								LocalBroadcastManager.getInstance(context).sendBroadcast(
										new Intent("collect_item_case"));
								if (mCase.state == 0) {
									mCase.state = 1;
									imgCollect.setImageResource(R.drawable.img_collect_s);
								} else {
									mCase.state = 0;
									imgCollect.setImageResource(R.drawable.collect_0);
								}
							}
						}
					});
				}
			}
		});
		findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.right_left_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCase == null) {
					ToastUtil.show(context, "案例数据错误，请重试");
					return;
				}
				// The case name serves as both share title and text, and the link is built from
				// the id.
				SharePopActivity.startActivity(context, mCase.name, mCase.name,
						"http://www.sample-site.example/api.php/Share/info?type=2&id=" + id, null);
			}
		});
	}

	// 获取案例详情
	private void getNetData() {
		dao.caseInfo(id, new RequestCallBack<Case>() {

			@Override
			public void start() {
			}

			@Override
			public void finish(NetResponse<Case> result) {
				// On failure or an empty body nothing is filled in, and mCase stays null.
				if (result.netMsg.success && result.content != null) {
					mCase = result.content;

					// A praise_state other than 0 or 1 leaves the like view untouched.
					if (mCase.praise_state == 0) {
						UIUtil.updatePraiseState(context, false, tvPraise, mCase.praise);
					} else if (mCase.praise_state == 1) {
						UIUtil.updatePraiseState(context, true, tvPraise, mCase.praise);
					}

					imgCollect.setImageResource(mCase.state == 1 ? R.drawable.img_collect_s : R.drawable.collect_0);

					mTvNameRegion.setText(result.content.region);
					mTvNameCase.setText(result.content.name);
					mTvNameProject.setText(result.content.item_name);
					mTvNameHospital.setText(result.content.hospital);
					// The page is loaded only here, so the page body never appears without its
					// header data.
					webview.loadUrl("http://www.sample-site.example/api.php/Case/info?id=" + id);
				}

			}
		});
	}

	@Override
	protected void setActionBarDetail() {
		// The base action bar is hidden; exit, share and collect come from this screen's own
		// layout.
		actionBarView.setVisibility(View.GONE);
	}

}
