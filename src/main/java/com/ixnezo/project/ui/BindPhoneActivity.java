/*
 * Binds a phone number to the account through an SMS code. The user can pick a country code in
 * CountryActivity, then requests a code, which is sent to the country-prefixed number. The user
 * then submits the number and the code. On success the cached user gets the new phone and the
 * screen returns RESULT_OK. When opened with canCancel, a skip button closes the screen without
 * setting a result.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.countryCode.CountryActivity;
import com.ixnezo.ui.SmsButtonUtil;
import com.brinodex.meirong.R;

/**
 * 绑定手机界面
 *         <p/>
 */
@SuppressLint("InflateParams")
public class BindPhoneActivity extends BaseActivity {

	private EditText etPhone, etSmsCode;

	private Button btnGetSmsCode;
	private SmsButtonUtil smsButtonUtil;
	/* 是否能取消，右上角显示跳过和不显示 */
	private boolean canCancel;
	private TextView tvCountryCode;
	/**
	 * Request code used to match the country picker's reply in onActivityResult.
	 */
	private final int REQUESTCODE_CHOOSE_COUNTRY_CODE = 12;

	public static void startActivityForResult(Activity activity,
			boolean canCancel, int requestCode) {
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		intent.putExtra("canCancel", canCancel);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected View setContentLayoutView() {
		return getLayoutInflater().inflate(R.layout.pub_activity_bind_phone,
				null);
	}

	@Override
	protected void initViews() {
		// Defaults to true when the extra is missing, so the skip button shows unless the caller
		// passes false.
		canCancel = getIntent().getBooleanExtra("canCancel", true);
		if (canCancel)
			btnRightText.setVisibility(View.VISIBLE);
		else
			btnRightText.setVisibility(View.GONE);

		etPhone = (EditText) findViewById(R.id.etPhone);
		etSmsCode = (EditText) findViewById(R.id.etSmsCode);
		btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
		btnGetSmsCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSmsCode();
			}
		});
		// Wraps the same button that requests the code, so the countdown and the request share one
		// control; its text carries a %d placeholder.
		smsButtonUtil = new SmsButtonUtil(btnGetSmsCode);
		smsButtonUtil.setCountDownText("%ds后重新获取");
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindPhone();
			}
		});
		tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
		tvCountryCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CountryActivity.enterActivityForResult(context,
						REQUESTCODE_CHOOSE_COUNTRY_CODE);
			}
		});

	}

	/**
	 * Checks the phone field and then the code field, stopping with a toast at the first empty
	 * one. The phone is sent as typed, without the country prefix that getSmsCode adds.
	 */
	protected void bindPhone() {
		final String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.error_phone_empty);
			return;
		}
		String smsCode = etSmsCode.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			showToast(R.string.error_sms_code_empty);
			return;
		}

		dao.bindPhone(phone, smsCode, new RequestCallBack<String>() {

			@Override
			public void finish(NetResponse<String> result) {
				if (result.netMsg.success) {
					// The bound phone is written into the cached user and saved before RESULT_OK
					// is returned to the caller.
					User user = dao.getCacheUser();
					user.phone = phone;
					dao.saveUser(user);
					setResult(RESULT_OK);
					context.finish();
				}
			}

			@Override
			public void start() {

			}
		});

	}

	@Override
	protected void initData() {

	}

	private void getSmsCode() {
		String phone = etPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.error_phone_empty);
			return;
		}
		// Drops the first character of the country code label and joins what remains to the number
		// with "c". A label of "+86" and the number 13800000000 give "86c13800000000".
		phone = tvCountryCode.getText().toString().trim().substring(1) + "c"
				+ phone;
		// 5表示绑定时使用短信验证码
		dao.getSmsCode(phone, 5, new RequestCallBack<String>() {

			@Override
			public void finish(NetResponse<String> result) {
				// The button is disabled when the request starts and re-enabled when it finishes,
				// whatever the outcome; the countdown begins only after a successful send.
				btnGetSmsCode.setEnabled(true);
				if (result.netMsg.success) {
					smsButtonUtil.startCountDown();
				}
			}

			@Override
			public void start() {
				btnGetSmsCode.setEnabled(false);
			}

		});
	}

	@Override
	protected void setActionBarDetail() {
		btnRightText.setText("跳过");
		btnRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with a non-empty number replaces the country label; a cancelled
		// pick keeps the previous label.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_CHOOSE_COUNTRY_CODE:
				String countryNumber = CountryActivity.getCountryNumber(data);
				if (!TextUtils.isEmpty(countryNumber))
					tvCountryCode.setText(countryNumber);
				break;

			default:
				break;
			}
		}
	}
}
