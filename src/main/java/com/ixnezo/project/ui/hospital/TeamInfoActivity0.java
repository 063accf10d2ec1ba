/*
 * Shows one team's detail page for the team id passed in the launch intent. initData reads the id,
 * wires the click handlers and then starts the network load. The load callback fills the views and
 * stores the result in mTeam, which the image, praise and hospital handlers all read. Until that
 * data arrives, those handlers either do nothing or show an error toast. A praise tap toggles the
 * team's praise state on the server and mirrors the change locally in mTeam and the praise view.
 */
package com.ixnezo.project.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.TeamDetail;
import com.ixnezo.project.config.CacheManager;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.VideoPlayerActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class TeamInfoActivity0 extends BaseActivity {

	private WebView webTeamDesc;
	private ImageView imgTeam, videoView;
	private TextView tvTeamName, tvHospitalName, tvSpecial, tvPraise,
			tvPosition;
	/**
	 * Team id taken from the "id" extra that startActivity writes, sent with both the detail
	 * request and the praise request.
	 */
	private String id;
	
	/**
	 * Set only when the loaded team has a non-empty video; otherwise it stays at its previous
	 * value.
	 */
	private String videoUri;

	/**
	 * Null until getNetData succeeds with content; every handler that reads it checks for null
	 * first.
	 */
	private TeamDetail mTeam;

	public static void startActivity(Context c, String teamId) {
		Intent intent = new Intent(c, TeamInfoActivity0.class);
		intent.putExtra("id", teamId);
		c.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View setContentLayoutView() {
		View root = getLayoutInflater().inflate(
				R.layout.team_activity_info0, null);
		return root;
	}

	@Override
	protected void initViews() {
		tvPosition = (TextView) findViewById(R.id.tv_position);
		imgTeam = (ImageView) findViewById(R.id.im_Zhuanjia);
		tvTeamName = (TextView) findViewById(R.id.tv_Zhuanjia_Name);
		tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
		tvSpecial = (TextView) findViewById(R.id.tvSpecial);
		tvPraise = (TextView) findViewById(R.id.tv_Zan_ZhuanJia_Info);
		webTeamDesc = (WebView) findViewById(R.id.tv_Zhuanjia_Jieshao);
		videoView = (ImageView) findViewById(R.id.video_ZhuanJia);
		// Sets the default encoding for the WebView so the description page's text decodes
		// correctly.
		webTeamDesc.getSettings().setDefaultTextEncodingName("UTF-8");// 设置WebView所加载的页面的编码

	}

	@Override
	protected void initData() {
		// Must be read before getNetData runs below, because the request is built from this id.
		id = getIntent().getStringExtra("id");

		imgTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTeam!=null) {
					// Only opens the photo viewer after the data has loaded, since the image URL
					// comes from mTeam.
					PhotoViewActivity.startActivity(context, mTeam.img);
				}
			}
		});
		videoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPlayerActivity.startActivity(context, videoUri);
			}
		});
		tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no account id the user is sent to log in first, using request code 2.
				if (TextUtils.isEmpty(dao.getAccountid())) {
					LoginActivity.startActivityForResult(context, 2);
				} else if (mTeam != null) {
					// Sends null when the team is not yet praised and "1" when it is. Example:
					// praise_state 0 sends null, and on success the state becomes 1.
					String praiseIntend=mTeam.praise_state == 0 ? null : "1";
					dao.praise("2", id,praiseIntend,
							new RequestCallBack<String>() {

								@Override
								public void start() {

								}

								@Override
								public void finish(NetResponse<String> result) {
									if (result.netMsg.success) {
										if (mTeam != null) {
											// Tells other screens listening for "praise_team" that
											// a team's praise changed, so they can refresh.
											LocalBroadcastManager
													.getInstance(context)
													.sendBroadcast(
															new Intent(
																	"praise_team"));
											// Flips the local state and count to match the server
											// instead of reloading. Example: state 0 with 5
											// praises becomes state 1 with 6.
											if (mTeam.praise_state == 1) {
												mTeam.praise_state = 0;
												mTeam.praise--;
											} else {
												mTeam.praise_state = 1;
												mTeam.praise++;
											}
											UIUtil.updatePraiseState(
													context,
													mTeam.praise_state == 1,
													tvPraise, mTeam.praise);
											ToastUtil.show(context, mTeam.praise_state == 0 ? "取消点赞成功"
													: "点赞成功");
										}
									} else {
										// On failure praise_state is unchanged, so it still shows
										// which action was tried.
										ToastUtil.show(context, mTeam.praise_state == 1 ? "取消点赞失败"
												: "点赞失败");
									}
								}
							});
				}
			}
		});
		tvHospitalName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTeam == null) {
					ToastUtil.show(context, "专家数据错误，请重试");
				} else {
					HospitalInfoActivity.startActivity(context,
							mTeam.hospital_id);
				}
			}
		});

		// Called last so that all the listeners are in place before any data arrives.
		getNetData();
	}

	private void getNetData() {
		dao.getTeamInfo(id, new RequestCallBack<TeamDetail>() {
			@Override
			public void finish(NetResponse<TeamDetail> result) {
				if (result.netMsg.success) {
					// A successful response with no content leaves the screen as it is and mTeam
					// stays null.
					if (result.content == null) {
						return;
					}
					mTeam = result.content;
					tvTeamName.setText(result.content.name);
					tvHospitalName.setText(result.content.hospital);
					// The special label shows only when specially is exactly "2".
					if ("2".equals(result.content.specially)) {
						tvSpecial.setVisibility(View.VISIBLE);
					} else {
						tvSpecial.setVisibility(View.GONE);
					}
					// Only states 0 and 1 update the praise view; any other value leaves it as
					// laid out.
					if (result.content.praise_state == 0) {
						UIUtil.updatePraiseState(context, false, tvPraise,
								result.content.praise);
					} else if (result.content.praise_state == 1) {
						UIUtil.updatePraiseState(context, true, tvPraise,
								result.content.praise);
					}
					if (TextUtils.isEmpty(result.content.position)) {
						// An empty position falls back to a fixed default title.
						tvPosition.setText("面诊师");
					} else {
						tvPosition.setText(result.content.position);
					}
					ImageLoader.getInstance().displayImage(result.content.img,
							imgTeam, CacheManager.getHospitalDefaultBg());
					// The description is a web page loaded by team id, not text from the response.
					webTeamDesc.loadUrl("http://www.app.example/api.php/Team/showTeamInfoH5?id=" + id);
					if (TextUtils.isEmpty(result.content.video)) {
						videoView.setVisibility(View.GONE);
					} else {
						videoUri = result.content.video;
						videoView.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void start() {
			}
		});
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.color.main_theme);
	}

}
