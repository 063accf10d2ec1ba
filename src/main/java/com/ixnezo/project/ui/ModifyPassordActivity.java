/*
 * Resets a password by phone. The user requests an SMS code, then submits phone, code and a new
 * password to dao.forgetPassword, and the screen closes on success. getSmsCode and submit apply
 * the same phone checks. SmsButtonUtil runs the resend countdown on the code button, but only
 * after a code request succeeds.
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

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.ui.SmsButtonUtil;
import com.ixnezo.util.StringUtil;
import com.brinodex.meirong.R;

@SuppressLint("InflateParams")
public class ModifyPassordActivity extends BaseActivity {

    private EditText        etPhone;
    private EditText        etSmsCode;
    private Button          btnGetSmsCode;
    private EditText        etPassword;
    private CheckBox        cbShowPassword;

    /**
     * Wraps btnGetSmsCode; its countdown label format receives the remaining seconds through %d.
     */
    private SmsButtonUtil smsButtonUtil;

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(
        		R.layout.pub_activity_modify_password, null);
    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent(context, ModifyPassordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etSmsCode = (EditText) findViewById(R.id.etSmsCode);
        btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });

        etPassword = (EditText) findViewById(R.id.etPassword);
        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    etPassword
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());
                } else {
                    etPassword
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }
            }
        });

        smsButtonUtil = new SmsButtonUtil(btnGetSmsCode);
        smsButtonUtil.setCountDownText("%ds后重新获取");
        
        findViewById(R.id.btnSubmit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
    }

    @Override
    protected void initData() {
    }

    /**
     * Checks that the phone is present and passes StringUtil.isValidPhone, then asks dao for a
     * code, passing 4 as the second argument. The button is disabled while the request runs and
     * enabled again when it finishes. The countdown starts only on success, so after a failure the
     * user can ask again at once.
     */
    private void getSmsCode() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.error_phone_empty);
            return;
        }

        if (!StringUtil.isValidPhone(phone)) {
            showToast(R.string.error_phone_invalidate);
            return;
        }

        dao.getSmsCode(phone, 4,
                new RequestCallBack<String>() {

                    @Override
                    public void start() {
                        btnGetSmsCode.setEnabled(false);
                    }

                    @Override
                    public void finish(NetResponse<String> result) {
                        btnGetSmsCode.setEnabled(true);
                        if (result.netMsg.success) {
                            smsButtonUtil.startCountDown();
                        }
                    }
                });
    }

    /**
     * Checks in order: phone present, phone valid, SMS code present, password present, password at
     * least 6 characters, then isValidePassword. It toasts the first failure and stops. Example: a
     * valid phone and code with the password "abc" stops at the length check. Only when everything
     * passes does it call dao.forgetPassword.
     */
    private void submit() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.error_phone_empty);
            return;
        }

        if (!StringUtil.isValidPhone(phone)) {
            showToast(R.string.error_phone_invalidate);
            return;
        }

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
        if(password.length()<6){
            showToast("密码长度过短，请重新输入");
            return;
        }
        if(!isValidePassword(password)){
            showToast("密码格式不对，请重新输入");
            return;
        }
	    // On success the screen closes; a failed response leaves the form filled in and shows
	    // nothing from here.
	    dao.forgetPassword(phone, smsCode, password, smsCode,
	            new RequestCallBack<String>() {
	
	                @Override
	                public void start() {
	                }
	
	                @Override
	                public void finish(NetResponse<String> result) {
	                    if (result.netMsg.success) {
	                        ModifyPassordActivity.this.finish();
	                    }
	                }
	            });
    }

    @Override
    protected void setActionBarDetail() {
    }
    
    /**
     * Hides the soft keyboard tied to etPassword after the screen closes.
     */
    @Override
    public void finish() {
    	super.finish();
    	hideSoftInput(etPassword);
    }
}
