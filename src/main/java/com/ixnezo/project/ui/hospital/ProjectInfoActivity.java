/*
 * Shows the detail page for one project, whose id arrives as the "id" intent extra, across two
 * fragments stacked in a DragLayout: a native first page and an H5 second page. getNetData loads
 * the Project through ServerDao and, on success, fills the price, cover, collect icon and both
 * fragments, then chains getCommentList. The title bar fades in as the first page scrolls and
 * turns solid once the user drags to the second page. Collect, share and buy clicks all read
 * mProject, so they stay inert until a fetch succeeds. A local "comment_project" broadcast
 * triggers a full reload, and onActivityResult reloads only the comments.
 */
package com.ixnezo.project.ui.hospital;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.project.bean.Project;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.BindPhoneActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.SharePopActivity;
import com.ixnezo.project.util.PubDialogUtil;
import com.ixnezo.util.StringUtil;
import com.ixnezo.util.ToastUtil;
import com.stone.verticalslide.DragLayout;
import com.stone.verticalslide.DragLayout.ShowNextPageNotifier;
import com.stone.verticalslide.ScrollListener;
import com.brinodex.meirong.R;

import java.util.List;

public class ProjectInfoActivity extends FragmentActivity {

	private ServerDao dao;
	private Context context = this;
	private String id;

	/**
	 * Stays null until the first successful getItemInfo response; later reloads overwrite it only
	 * on success, so a failed reload keeps the old data.
	 */
	private Project mProject;
	/**
	 * The first project image, used as the share thumbnail; it stays null when the project has no
	 * images.
	 */
	private String cover;
	private View layTitle;
	private ImageView imgBack, imgShare, imgCollect;
	private PubDialogUtil dialog;

	private View btnGoTop;
	private DragLayout dragLayout;
	private ProjectInfoFirstFragment firstFragment;
	private ProjectInfoH5Fragment h5Fragment;

	private TextView tvTitleProject,tvPricePray;
	/**
	 * Held in a field so onDestroy can unregister the same instance that registerBroadcast
	 * registered.
	 */
	BroadcastReceiver mItemViewListClickReceiver;
	public static void startActivity(Context context, String id) {
		Intent intent = new Intent(context, ProjectInfoActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_activity_info);
		// initView runs first because initData attaches listeners to the views it looks up.
		initView();
		initData();
	}

	private void initView() {
		imgShare = (ImageView) findViewById(R.id.iv_share_product);
		layTitle = findViewById(R.id.layTitle);
		imgBack = (ImageView) findViewById(R.id.exit_iv);
		imgCollect = (ImageView) findViewById(R.id.collect_iv);
		tvTitleProject = (TextView) findViewById(R.id.tv_title_project);
		tvPricePray = (TextView) findViewById(R.id.tvPricePray);
		dragLayout = (DragLayout) findViewById(R.id.draglayout);
		btnGoTop = (View) findViewById(R.id.btn_gotop);
	}

	private void initData() {
		// 注册广播接受
		registerBroadcast();
		id = getIntent().getStringExtra("id");
		dao = new ServerDao(this);
		// Starts the title text fully transparent, matching the scroll-offset-zero state applied
		// by the listener below.
		tvTitleProject.setTextColor(Color.argb(0, 0, 0, 0));
		firstFragment = new ProjectInfoFirstFragment(new ScrollListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// Negative offsets, such as overscroll, leave the title bar as it was.
				if (y < 0) {
					return;
				}
				// Uses the vertical offset in pixels directly as the alpha and caps it at 255; for
				// example, y = 100 gives a pink bar at alpha 100 and icon backgrounds at alpha
				// 155, and anything from y = 255 up is fully opaque.
				int alpha = y;
				if (alpha > 255) {
					alpha = 255;
				}
				layTitle.setBackgroundColor(Color.argb(alpha, 247, 140, 150));
				tvTitleProject.setTextColor(Color.argb(alpha, 255, 255, 255));
				// mutate() keeps the alpha change on this view's drawable instead of altering
				// other users of the same drawable resource.
				imgBack.getBackground().mutate().setAlpha(255 - alpha);
				imgShare.getBackground().mutate().setAlpha(255 - alpha);
				imgCollect.getBackground().mutate().setAlpha(255 - alpha);

			}
		});
		h5Fragment = new ProjectInfoH5Fragment();
		dragLayout.setNextPageListener(new ShowNextPageNotifier() {

			@Override
			public void onDragPre() {
				// Restores the y = 0 look of the first page and hides the go-to-top button, which
				// only makes sense on the second page.
				layTitle.setBackgroundColor(Color.argb(0, 247, 140, 150));
				tvTitleProject.setTextColor(Color.argb(0, 255, 255, 255));
				imgBack.getBackground().mutate().setAlpha(255);
				imgShare.getBackground().mutate().setAlpha(255);
				imgCollect.getBackground().mutate().setAlpha(255);
				btnGoTop.setVisibility(View.GONE);
			}

			@Override
			public void onDragNext() {
				layTitle.setBackgroundColor(getResources().getColor(R.color.main_theme));
				tvTitleProject.setTextColor(getResources().getColor(R.color.white));
				imgBack.getBackground().mutate().setAlpha(0);
				imgShare.getBackground().mutate().setAlpha(0);
				imgCollect.getBackground().mutate().setAlpha(0);
				btnGoTop.setVisibility(View.VISIBLE);
			}
		});
		btnGoTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dragLayout.returnTop();
			}
		});

		// The fragments are placed before the fetch starts because the response callback calls
		// initProject and initView on them.
		getSupportFragmentManager().beginTransaction().replace(R.id.first, firstFragment).replace(R.id.second, h5Fragment).commit();
		getNetData();

		imgShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mProject == null) {
					ToastUtil.show(context, "项目数据错误，请重试");
					return;
				}
				SharePopActivity.startActivity((Activity) context, mProject.name, mProject.name,
						"http://www.share-host.example/api.php/Share/info?type=3&id=" + id, cover);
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
				// An empty account id means nobody is logged in; the login screen opens with
				// request code 2, which onActivityResult does not act on.
				if (TextUtils.isEmpty(dao.getAccountid())) {
					LoginActivity.startActivityForResult((Activity) context, 2);
					return;
				}
				if (mProject == null) {
					ToastUtil.show(context, "项目数据错误，请重试");
					return;
				}
				// Sends null for the third argument when the project is not collected and "1" when
				// it is, so the same call adds or removes the collection.
				dao.collection("1", id, mProject.state == 0 ? null : "1", new RequestCallBack<String>() {

					@Override
					public void start() {

					}

					@Override
					public void finish(NetResponse<String> result) {
						// The local state and icon flip only after the server reports success, and
						// the broadcast lets other screens refresh their collected-project lists.
						if (result.netMsg.success) {
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("collect_item_project"));
							if (mProject.state == 0) {
								mProject.state = 1;
								imgCollect.setImageResource(R.drawable.img_collect_s);
							} else {
								mProject.state = 0;
								imgCollect.setImageResource(R.drawable.collect_0);
							}
						}
					}
				});
			}
		});
		findViewById(R.id.btn_shop_Info).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mProject == null) {
					ToastUtil.show(context, "项目数据错误，请重试");
					return;
				}
				// Purchase requires the project data, then a login, then a valid phone number,
				// checked in that order.
				if (!dao.isLogin()) {
					LoginActivity.startActivityForResult((Activity) context, 2);
					return;
				} else {
					if (checkUserPhone()) {
						// Falls back to an empty string rather than null when the project has no
						// images.
						String image = "";
						if (mProject.images != null && mProject.images.length > 0) {
							image = mProject.images[0];
						}
						PayCenterActivity.startActivity((Activity) context, false, null, null, null, true, id, mProject.hospital_id,
								mProject.name, image, mProject.prepay, mProject.price, "1", PayCenterActivity.TYPE_ORDER_PROJECT, null);
					} else {
						showDialogTipPhone();
					}
				}
			}
		});
	}

	/**
	 * True only when a cached user exists and StringUtil accepts its phone number.
	 */
	public boolean checkUserPhone() {
		User cacheUser = dao.getCacheUser();
		return (cacheUser != null && StringUtil.isValidPhone(cacheUser.phone));
	}

	private void showDialogTipPhone() {
		// One dialog instance is created lazily and reused on later clicks.
		if (dialog == null) {
			dialog = new PubDialogUtil(context);
		}
		dialog.showDialogOnlyText("您尚未绑定手机号码\n现在去绑定吗", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Request code 1 comes back through onActivityResult, where a RESULT_OK answer
				// triggers a reload of the comment list.
				BindPhoneActivity.startActivityForResult((Activity) context, false, 1);
			}
		}, false, null);
	}

	private void getCommentList() {
		// Requests page 1 of the comments for this project id; only a successful, non-null list
		// reaches the first fragment, and failures are ignored.
		dao.getCommentList("2", id, 1, new RequestCallBack<List<Comment>>() {
			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<List<Comment>> result) {
				if (result.netMsg.success && result.content != null) {
					firstFragment.initCommentList(result.content);
				}
			}
		});
	}

	private void getNetData() {
		dao.getItemInfo(id, new RequestCallBack<Project>() {

			@Override
			public void start() {

			}

			@Override
			public void finish(NetResponse<Project> result) {
				// Comments are loaded only after the project succeeds, so a failed project fetch
				// also skips them.
				if (result.netMsg.success && result.content != null) {
					mProject = result.content;
					imgCollect.setImageResource(mProject.state == 0 ? R.drawable.collect_0 : R.drawable.img_collect_s);
					tvPricePray.setText("￥"+mProject.prepay);
					if (mProject.images != null && mProject.images.length > 0) {
						cover = mProject.images[0];
					}
					firstFragment.initProject(mProject);
					h5Fragment.initView(id);
					getCommentList();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK answers to request code 1 are handled; every other result is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				getCommentList();
				break;
			}
		}
	}
	
	private void registerBroadcast(){
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this.context);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("comment_project");
		
		// Any "comment_project" broadcast re-runs getNetData, which reloads the project and then
		// its comments.
		mItemViewListClickReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				getNetData();
			}
		};
		broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the manager from holding the receiver, and with it this
		// activity, after destruction.
		LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.mItemViewListClickReceiver);
	}
}
