/*
 * Password-setting screen, built on BaseActivity's hooks. setContentLayoutView inflates the
 * layout, initViews binds the field, checkbox and button, and initData wires their listeners.
 * Submitting validates the text locally, then sends it through dao.modifyPassword with passType
 * "2". The screen returns RESULT_OK and closes only when the server reports success, so a failed
 * request leaves it open.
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
import com.brinodex.meirong.R;

/**
 * 注册，登录以后立马调用的设置密码
 *
 */
public class SetPassActivity extends BaseActivity {
    private Button btnSubmit;
    private EditText etPassword;
    private CheckBox cbShowPassword;
    /**
     * Fixed type code passed as the fourth argument of modifyPassword; nothing in this class
     * changes it.
     */
    private String passType = "2";

    public SetPassActivity() {
    }

    /**
     * Callers such as SettingsActivity use request code 2, which their onActivityResult treats as
     * "password now set".
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, SetPassActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The layout is inflated with a null root, which Lint flags. The base class is expected to
     * attach the returned view itself.
     */
    @SuppressLint("InflateParams")
    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.pub_activity_setting_password, null);
    }

    @Override
    protected void initViews() {
        etPassword = (EditText) findViewById(R.id.etPassword);
        cbShowPassword = (CheckBox) findViewById(R.id.cbShowPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initData() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmint();
            }
        });
        // When checked, the field shows plain text. When unchecked, it masks the text again.
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    /**
     * 提交密码,密码的长度至少6位
     */
    private void btnSubmint() {
        // The checks run in order and the first failure shows its toast and stops. For example, ""
        // gives the empty message, "abc" gives the too-short message, and a string of six or more
        // characters then goes through the inherited isValidePassword check.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.error_password_empty);
        } else if (password.length() < 6) {
            showToast("密码长度过短，请重新输入");
        } else if (!isValidePassword(password)) {
            showToast("密码格式不对，请重新输入");
        } else {
            // Only the new password and passType are supplied; the two middle arguments are passed
            // as null.
            dao.modifyPassword(password, null, null, passType, new RequestCallBack<String>() {
                @Override
                public void start() {

                }

                @Override
                public void finish(NetResponse<String> result) {
                    // There is no else branch, so on failure no message is shown here and the user
                    // stays on the screen.
                    if (result.netMsg.success) {
                        setResult(Activity.RESULT_OK);
                        context.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void setActionBarDetail() {

    }

    @Override
    public void finish() {
        // Hides the keyboard tied to the password field as the screen closes.
        super.finish();
        hideSoftInput(etPassword);
    }

}
