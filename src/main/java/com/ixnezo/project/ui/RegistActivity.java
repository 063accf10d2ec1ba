/*
 * Registration screen that reuses the password-change layout with a different submit caption. A
 * checkbox shows or hides the password. A single onClick handles both the SMS-code button and the
 * submit button, and both paths first require a non-empty, valid phone number. The code button
 * asks the dao for a type 1 code and starts the countdown only if that succeeds. Submit also
 * checks the SMS code and the password before calling dao.regist; success returns RESULT_OK and
 * closes the screen, and failure leaves it open.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brinodex.meirong.R;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.ui.SmsButtonUtil;
import com.ixnezo.util.StringUtil;

/**
 * Registers with phone, SMS code and password (the same form as the password reset). Success
 * returns RESULT_OK, which closes the login screen too; the registered user is cached by
 * ServerDao.regist.
 */
@SuppressLint("InflateParams")
public class RegistActivity extends BaseActivity {

    private EditText etPhone, etSmsCode, etPassword;
    private Button btnGetSmsCode;
    private SmsButtonUtil smsButtonUtil;

    public static void startActivityForResult(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, RegistActivity.class), requestCode);
    }

    @Override
    protected View setContentLayoutView() {
        // This is the password-reset layout; only the submit caption differs, and initViews sets
        // it.
        return getLayoutInflater().inflate(R.layout.pub_activity_modify_password, null);
    }

    @Override
    protected void initViews() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etSmsCode = (EditText) findViewById(R.id.etSmsCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
        btnGetSmsCode.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        ((Button) findViewById(R.id.btnSubmit)).setText("注册");
        ((CheckBox) findViewById(R.id.cbShowPassword)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // When checked, the password shows as plain text; when unchecked, it is
                        // masked again.
                        etPassword.setTransformationMethod(isChecked
                                ? HideReturnsTransformationMethod.getInstance()
                                : PasswordTransformationMethod.getInstance());
                    }
                });
        smsButtonUtil = new SmsButtonUtil(btnGetSmsCode);
        smsButtonUtil.setCountDownText("%ds后重新获取");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setActionBarDetail() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String phone = etPhone.getText().toString();
        // The base class sees every click first; after that, this method ignores any view other
        // than the two buttons, before validating anything.
        if (v.getId() != R.id.btnGetSmsCode && v.getId() != R.id.btnSubmit) {
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.error_phone_empty);
            return;
        }
        if (!StringUtil.isValidPhone(phone)) {
            showToast(R.string.error_phone_invalidate);
            return;
        }
        if (v.getId() == R.id.btnGetSmsCode) {
            // type 1: registration code
            dao.getSmsCode(phone, 1, new RequestCallBack<String>() {
                @Override
                public void start() {
                    // The button stays disabled while the request runs, so repeated taps cannot
                    // send more requests; finish enables it again whatever the result.
                    btnGetSmsCode.setEnabled(false);
                }

                @Override
                public void finish(NetResponse<String> result) {
                    btnGetSmsCode.setEnabled(true);
                    if (result.netMsg.success) {
                        // The countdown starts only after the server accepts the request, so a
                        // failed request can be retried at once.
                        smsButtonUtil.startCountDown();
                    }
                }
            });
            return;
        }
        // Submit path: the checks run in this order and stop at the first failure with its toast:
        // empty SMS code, empty password, then password format.
        String smsCode = etSmsCode.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            showToast(R.string.error_sms_code_empty);
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.error_password_empty);
            return;
        }
        if (!isValidePassword(password)) {
            showToast("密码格式不对，请重新输入");
            return;
        }
        dao.regist(phone, password, smsCode, new RequestCallBack<User>() {
            @Override
            public void start() {
            }

            @Override
            public void finish(NetResponse<User> result) {
                if (result.netMsg.success) {
                    // RESULT_OK tells the caller that registration succeeded; on failure nothing
                    // happens here and the form stays filled in.
                    setResult(RESULT_OK);
                    RegistActivity.this.finish();
                }
            }
        });
    }
}
