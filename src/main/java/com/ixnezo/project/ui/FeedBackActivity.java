/*
 * Lets a user send feedback text tied to the phone number of the cached user. The submit button
 * routes to commic, which checks the text and the phone before calling dao.feedback. A successful
 * response closes the screen. A failed one re-enables the button.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;
import com.ixnezo.util.LogOut;
import com.brinodex.meirong.R;

/**
 * 意见反馈
 */
@SuppressLint("InflateParams")
public class FeedBackActivity extends BaseActivity {

    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.pub_activity_feedback, null);
    }

    private EditText etSuggest;
    private Button btnSubmit;

    @Override
    protected void initViews() {

        etSuggest = (EditText) findViewById(R.id.etSuggest);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSubmit:

                commic();

                break;
            default:
                break;
        }
    }

    private void commic() {

        String content = etSuggest.getText().toString();

        // Checks run in order: empty text, then short text, then a missing phone.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的意见，以便我们更好服务");

        } else if (content.length() <= 10) {
            showToast("您输入的文本过短，请重新输入");
        } else {
            User cacheUser = dao.getCacheUser();
            String phone = cacheUser.phone;
            LogOut.d("获取用户手机号", "   " + phone);
            if (TextUtils.isEmpty(phone)) {
                showToast("用户手机号为空");
            } else {
                dao.feedback(phone, content, new RequestCallBack<String>() {
                    @Override
                    public void start() {
                        // Submit is disabled once the request starts. It is re-enabled in
                        // finish after a failed response.
                        btnSubmit.setEnabled(false);
                    }

                    @Override
                    public void finish(NetResponse<String> result) {
                    // Only success closes the screen, so a failed request leaves the text in place
                    // for another try.
                    if (result.netMsg.success){
                        context.finish();
                    } else {
                        btnSubmit.setEnabled(true);
                    }
                    }
                });
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning child result closes this screen, whatever its request or result code.
        finish();
    }

    @Override
    protected void setActionBarDetail() {

    }

}
