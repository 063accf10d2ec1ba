/*
 * Shows a phone-and-password sign-in screen plus QQ, WeChat and Sina sign-in through the UMeng
 * social SDK, and closes once a login succeeds. Both paths end in loginCallBack. The password path
 * calls dao.login after local checks. The third-party path goes through loginOtherListener, which
 * authorizes, fetches the platform profile, then calls dao.loginOther. The isLoginByOther, token
 * and ttype fields carry state between these asynchronous steps, and loginCallBack reads
 * isLoginByOther to decide whether a third-party account without a phone must first go to
 * BindPhoneActivity. Register, forgot-password, bind-phone and country-code screens report back
 * through onActivityResult under request codes 1, 2, 2 and 12.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.countryCode.CountryActivity;
import com.ixnezo.project.util.UIUtil;
import com.ixnezo.project.util.UMengUtils;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * InflateParams is suppressed because setContentLayoutView inflates the layout with a null parent.
 */
@SuppressLint("InflateParams")
public class LoginActivity extends BaseActivity {
    /**
     * Set true in loginOtherListener.onStart and cleared on authorization error, on profile
     * failure, or when loginCallBack sends the user to bind a phone; loginCallBack uses it to tell
     * a third-party login from a password login.
     */
    private boolean   isLoginByOther;
    /**
     * Reset to null when authorization starts, then filled from the auth bundle's uid, replaced by
     * the profile's unionid for WeChat, and finally passed to dao.loginOther.
     */
    private String    token; //第三方平台id
    
    private EditText  etPhone;
    private EditText  etPassword;
    private CheckBox  cbShowPassword;
    private TextView  tvForgetPassword;
    private Button    btnLogin;
    private ImageView ivQQ;
    private ImageView ivWeiXin;
    private ImageView ivXinLang;
    private TextView  tvCountryCode;

    /**
     * Starts the login screen from a Fragment, so the result comes back to that fragment's
     * onActivityResult under requestCode; the result is RESULT_OK only after a login that needs no
     * phone binding.
     */
    public static void startActivityForResult(Fragment fragment,
            int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Activity variant of the same launch; the caller gets requestCode back with the result.
     */
    public static void startActivityForResult(Activity activity,
            int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.user_activity_login, null);
    }

    /**
     * Binds the form widgets and wires the register and country-code links; the other click
     * listeners are attached in initData.
     */
    @Override
    protected void initViews() {
        cbShowPassword = (CheckBox) findViewById(R.id.tvPasswordHide);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPassword = (EditText) findViewById(R.id.etPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        ivQQ = (ImageView) findViewById(R.id.im_Lonin_QQ);
        ivWeiXin = (ImageView) findViewById(R.id.im_Lonin_WeiXin);
        ivXinLang = (ImageView) findViewById(R.id.im_Lonin_XinLang);

        cbShowPassword = (CheckBox) findViewById(R.id.tvPasswordHide);
        tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);

        View btnRegist = findViewById(R.id.btnRegist);
        btnRegist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses request code 1, so onActivityResult closes this screen only when
                // registration returns RESULT_OK.
                RegistActivity.startActivityForResult(context,
                        1);
            }
        });
        
        tvCountryCode = (TextView) findViewById(R.id.tvCountryCode);
        tvCountryCode.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The chosen code returns to onActivityResult under request code 12 and is shown
                // in tvCountryCode; login() does not send it to dao.login.
                CountryActivity.enterActivityForResult(context, REQUESTCODE_CHOOSE_COUNTRY_CODE);
            }
        });
    }

    /**
     * Checks the typed values in order: phone present, password present, password at least 6
     * characters, then isValidePassword. It shows a toast and stops at the first failure. Example:
     * a password of "12345" stops at the length check before the format check runs. The phone is
     * only checked for emptiness here. When all checks pass, it calls dao.login, and loginCallBack
     * handles progress and outcome.
     */
    private void login() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast(R.string.error_phone_empty);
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
        // Asynchronous; loginCallBack.start shows the progress dialog and its finish dismisses it
        // before acting on the response.
        dao.login(phone, password, loginCallBack);
    }

    /**
     * Prefills the phone field with the phone that dao last stored, makes the checkbox toggle
     * password visibility, and attaches the third-party, login and forgot-password click handlers.
     */
    @Override
    protected void initData() {
        etPhone.setSelection(etPhone.getText().length());
        etPassword.setSelection(etPhone.getText().length());
        String phone = dao.getLoginPhone();
        // TextUtils.isEmpty also treats null as empty, so a missing stored phone leaves the field
        // blank instead of showing the text null.
        if (TextUtils.isEmpty(phone)){
            etPhone.setText("");
        }else {
            etPhone.setText(phone);
        }
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Checked shows the password as plain text by swapping in
                // HideReturnsTransformationMethod; unchecked masks it again with
                // PasswordTransformationMethod.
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

        ivQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // QQ and Sina call initPlatforms while WeChat calls initWX before login; all three
                // share loginOtherListener, which sets the ttype for whichever platform is passed
                // in.
                UMengUtils.initPlatforms(context);
                UMengUtils.login(context, SHARE_MEDIA.QQ, loginOtherListener);
                }
        });
        ivWeiXin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengUtils.initWX(context);
                UMengUtils.login(context, SHARE_MEDIA.WEIXIN, loginOtherListener);
            }
        });
        ivXinLang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengUtils.initPlatforms(context);
                UMengUtils.login(context, SHARE_MEDIA.SINA, loginOtherListener); 
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                login();

            }
        });
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 2 is shared with BindPhoneActivity, and onActivityResult finishes
                // this screen for any result under that code.
                ForgetPassordActivity.startActivityForResult(context, 2);
            }
        });
    }

    /**
     * Hides the left button and shows a white right-hand text button labelled Cancel that just
     * finishes the screen, so no RESULT_OK is set on that path.
     */
    @Override
    protected void setActionBarDetail() {
        actionBarView.setBackgroundResource(R.color.main_theme);
        btnLeft.setVisibility(View.GONE);
        tvTitle.setTextColor(Color.WHITE);
        btnRightText.setTextColor(Color.WHITE);
        btnRightText.setVisibility(View.VISIBLE);
        btnRightText.setText("取消");
        btnRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shared completion for password and third-party logins. On a successful response with a user
     * body, it does one of two things. A third-party account with no phone is sent to
     * BindPhoneActivity, which clears isLoginByOther. Otherwise it sets RESULT_OK and closes. In
     * both cases it stores the user_id through dao.saveAccountId. A failed response or an empty
     * body only dismisses the dialog and leaves the screen open for another try.
     */
    private RequestCallBack<User> loginCallBack          = new RequestCallBack<User>() {

                                                             @Override
                                                             public void start() {
                                                                 UIUtil.showProgressDialog(context);
                                                             }

                                                             @Override
                                                             public void finish(
                                                                     NetResponse<User> result) {
                                                                 UIUtil.dismissProgressDialog();

                                                                 if (result.netMsg.success
                                                                         && result.content != null) {
                                                                     String phone = result.content.phone;
                                                                     // Example: a QQ login whose returned user has an
                                                                     // empty or null phone gives true; a returned phone
                                                                     // such as a filled number gives false and the screen
                                                                     // closes with RESULT_OK.
                                                                     boolean needBindPhone = isLoginByOther && TextUtils.isEmpty(phone);
                                                                     if (needBindPhone) {
                                                                 		isLoginByOther = false;
                                                                 		// The result comes back under request code 2, and
                                                                 		// onActivityResult then finishes this screen
                                                                 		// whatever the bind screen returns.
                                                                 		BindPhoneActivity.startActivityForResult(context, true, 2);
                                                                     }else {
                                                                 		setResult(RESULT_OK);
                                                                 		context.finish();
                                                             		}
																     LogOut.d(
																             TAG,
																             "  result :"
																                     + result.content);
                                                                     // The account id is saved on both branches,
                                                                     // including before the bind-phone screen has
                                                                     // returned.
                                                                     dao.saveAccountId(result.content == null ? null
                                                                             : result.content.user_id);
                                                                     // The path that just started BindPhoneActivity closes
                                                                     // once its result arrives in onActivityResult.
                                                                     if (!needBindPhone) {
                                                                         context.finish();
                                                                     }
                                                                 }
                                                             }
                                                         };

    /**
     * Drives third-party login in three asynchronous steps. onStart marks the attempt and clears
     * token. onComplete reads the uid, picks ttype and requests the profile. The profile listener
     * then hands token, ttype, avatar and nickname to dao.loginOther with loginCallBack.
     */
    private SocializeListeners.UMAuthListener loginOtherListener = new SocializeListeners.UMAuthListener() {

                                                                     @Override
                                                                     public void onStart(
                                                                             SHARE_MEDIA platform) {
                                                                         showProgressDialog();
                                                                         isLoginByOther = true;
                                                                         token = null;
                                                                     }

                                                                     @Override
                                                                     public void onError(
                                                                             SocializeException e,
                                                                             SHARE_MEDIA platform) {
                                                                         // Clears the third-party flag, so a later password
                                                                         // login is not treated as needing a phone binding.
                                                                         cancelProgressDialog();
                                                                         isLoginByOther = false;
                                                                         showToast("授权失败，请重试");
                                                                     }

                                                                     @Override
                                                                     public void onComplete(
                                                                             Bundle values,
                                                                             final SHARE_MEDIA media) {
                                                                         // The dialog closes here although the profile
                                                                         // request and dao.loginOther still follow;
                                                                         // loginCallBack.start shows the progress dialog
                                                                         // again through UIUtil.
                                                                         cancelProgressDialog();
                                                                         LogOut.e(
                                                                                 TAG,
                                                                                 "---第三方平台返回的平台数据 〉〉"
                                                                                         + values);
                                                                         // The uid value is cast straight to String; for
                                                                         // WeChat it is later replaced by unionid from the
                                                                         // profile.
                                                                         token = (String) values
                                                                                 .get("uid");
                                                                         // SINA maps to "2", WEIXIN to "3" and QQ to "4"; any
                                                                         // other platform keeps the previous ttype, which
                                                                         // starts as "2".
                                                                         if (media == SHARE_MEDIA.SINA) {
                                                                             ttype = "2";
                                                                         } else if (media == SHARE_MEDIA.WEIXIN) {
                                                                             ttype = "3";
                                                                         } else if (media == SHARE_MEDIA.QQ) {
                                                                             ttype = "4";
                                                                         }
                                                                         UMengUtils
                                                                                 .getLoginUserInfo(
                                                                                         context,
                                                                                         media,
                                                                                         new SocializeListeners.UMDataListener() {

                                                                                             @Override
                                                                                             public void onStart() {
                                                                                             }

                                                                                             @Override
                                                                                             public void onComplete(
                                                                                                     int status,
                                                                                                     Map<String, Object> info) {
                                                                                                 LogOut.e(
                                                                                                         TAG,
                                                                                                         "---第三方平台返回的用户数据  getLoginUserInfo〉〉"
                                                                                                                 + info);
                                                                                                 // A status other than success, or a null map, shows
                                                                                                 // a toast and clears isLoginByOther, so
                                                                                                 // dao.loginOther is not called for that attempt.
                                                                                                 if (status != StatusCode.ST_CODE_SUCCESSED
                                                                                                         || info == null) {
                                                                                                     isLoginByOther = false;
                                                                                                     showToast("获取用户信息失败，请重试");
                                                                                                     return;
                                                                                                 }
                                                                                                 // Profile keys differ by platform: screen_name and
                                                                                                 // profile_image_url are read first, and nickname and
                                                                                                 // headimgurl are used only when those come back
                                                                                                 // null.
                                                                                                 String nike = (String) info
                                                                                                         .get("screen_name");
                                                                                                 String icon = (String) info
                                                                                                         .get("profile_image_url");
                                                                                                 if (media == SHARE_MEDIA.WEIXIN) {
                                                                                                     token = (String) info
                                                                                                             .get("unionid");
                                                                                                 }
                                                                                                 if (null == nike)
                                                                                                     nike = (String) info
                                                                                                             .get("nickname");
                                                                                                 if (null == icon)
                                                                                                     icon = (String) info
                                                                                                             .get("headimgurl");
                                                                                                 // token and ttype are read from the fields at call
                                                                                                 // time, so they hold what this attempt's onStart and
                                                                                                 // onComplete stored.
                                                                                                 dao.loginOther(
                                                                                                         token,
                                                                                                         ttype,
                                                                                                         icon,
                                                                                                         nike,
                                                                                                         loginCallBack);

                                                                                             }
                                                                                         });
                                                                     }

                                                                     // Leaves isLoginByOther and token as onStart set
                                                                     // them and closes no dialog.
                                                                     @Override
                                                                     public void onCancel(
                                                                             SHARE_MEDIA platform) {
                                                                         
                                                                     }
                                                                 };
    /**
     * Platform type code sent with dao.loginOther; the listeners above read it only when their
     * callbacks run, so declaring it after them is fine.
     */
    private String                            ttype              = "2";

    /**
     * Dismisses any progress dialog first. Under code 1 (register), the screen closes only on
     * RESULT_OK. Under code 2 (forgot password or bind phone), it closes on any result. Under code
     * 12, a non-empty country number is copied into tvCountryCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        cancelProgressDialog();
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                finish();
            }
            break;
        case 2:
            finish();
            break;
        case REQUESTCODE_CHOOSE_COUNTRY_CODE:
            String number = CountryActivity.getCountryNumber(data);
            // An empty number keeps the code already shown.
            if (!TextUtils.isEmpty(number)) {
                tvCountryCode.setText(number);
            }
            break;
        default:
            break;
        }

    }
    
    /**
     * Request code for CountryActivity; it differs from 1 and 2, so onActivityResult can tell this
     * launch apart.
     */
    private final int REQUESTCODE_CHOOSE_COUNTRY_CODE=12;
    
    /**
     * Closing through this method also hides the soft keyboard attached to etPhone.
     */
    @Override
    public void finish() {
        super.finish();
        hideSoftInput(etPhone);
    }
}
