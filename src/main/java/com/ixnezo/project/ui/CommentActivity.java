/*
 * Collects a star rating and text for a comment on the item given by type and id, and submits it
 * when the user is logged in. After a successful submit it sends a local broadcast chosen by type
 * and opens CommentCheckActivity with request code 3. When that screen returns, this one sets
 * RESULT_OK and closes, which passes the result on to its own caller.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.ui.ScoreBar;
import com.ixnezo.util.DimenUtils;
import com.brinodex.meirong.R;

/**
 * 评论主界面
 *         <p/>
 */
@SuppressLint("InflateParams")
public class CommentActivity extends BaseActivity {

	private Button btnSubmit;
	private TextView pingLunText;
	private ScoreBar rbScore;

	private String id, type;

	public static void startActivity(Activity activity, String type,
			String id, int requestCode) {
		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater()
				.inflate(R.layout.pub_activity_comment, null);
	}

	@Override
	protected void setActionBarDetail() {
		actionBarView.setBackgroundResource(R.color.main_theme);
		tvTitle.setTextColor(Color.WHITE);

	}

	@Override
	protected void initViews() {
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		pingLunText = (TextView) findViewById(R.id.et_PingLun_NeiRong);
		rbScore = (ScoreBar) findViewById(R.id.ratingBar1);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		rbScore.initParams("5", "5", DimenUtils.dip2px(context, 20), false,
				R.drawable.star_s, R.drawable.star_n,
				DimenUtils.dip2px(context, 20));
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty text is ignored without any message.
				String content = pingLunText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					return;
				}
				// Login is checked only after text is present. The login screen's result is not
				// handled here, so the user must tap submit again.
				if (!dao.isLogin()) {
					LoginActivity.startActivityForResult(context, 0);
				} else {
					// The rating is sent as the star count converted to a string.
					dao.writeComment(type, id,
							rbScore.getStarCount() + "", content,
							new RequestCallBack<String>() {

								@Override
								public void finish(NetResponse<String> result) {
									if (result.netMsg.success) {
										// Types "1" and "2" each get their own broadcast action;
										// any other type gets none.
										if ("1".equals(type)) {
											LocalBroadcastManager.getInstance(
													context)
													.sendBroadcast(
															new Intent(
																	"comment_hospital"));
										} else if ("2".equals(type)) {
											LocalBroadcastManager.getInstance(
													context)
													.sendBroadcast(
															new Intent(
																	"comment_project"));
										}
										CommentCheckActivity.startActivity(
												context, 3);
									}
								}

								@Override
								public void start() {

								}
							});
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 finishes with RESULT_OK whatever result code the check screen returned.
		switch (requestCode) {
		case 3:
			setResult(RESULT_OK);
			context.finish();
			break;

		}

	}
}
