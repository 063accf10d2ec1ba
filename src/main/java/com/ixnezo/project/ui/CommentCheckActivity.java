/*
 * Shows the page that follows a submitted comment; its one button closes it. It is opened for a
 * result but never sets one, so the caller receives the default cancelled result.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixnezo.project.base.BaseActivity;
import com.brinodex.meirong.R;

/**
 * 评论控制界面
 *         <p/>
 */
public class CommentCheckActivity extends BaseActivity {

    private Button btnSubmit;

    /**
     * Opened for a result, so the caller's onActivityResult runs with the given request code when
     * this screen closes.
     */
    public static void startActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CommentCheckActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater()
                .inflate(R.layout.pub_activity_comment_pass, null);
    }

    @Override
    protected void setActionBarDetail() {
    }

    @Override
    protected void initViews() {
        btnSubmit = (Button) findViewById(R.id.btnSubmit_Pinglun_Pass);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}
