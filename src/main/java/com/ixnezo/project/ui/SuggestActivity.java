/*
 * Suggestion screen built on BaseActivity. initViews binds the text field and also wires the
 * submit button. On submit, an empty field shows a prompt toast; non-empty text has no other
 * handling in submit. Closing the screen hides the keyboard.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixnezo.project.base.BaseActivity;
import com.brinodex.meirong.R;

/**
 * 意见建议
 *
 */
public class SuggestActivity extends BaseActivity {
    private EditText etSuggest;

    @SuppressLint("InflateParams")
    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.pub_activity_suggest, null);
    }

    /**
     * Takes any Context and starts with no request code, so nothing is returned to the caller.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        etSuggest = (EditText) findViewById(R.id.etSuggest);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String suggest = etSuggest.getText().toString();
        // TextUtils.isEmpty treats an empty field as missing, but whitespace-only text passes this
        // check.
        if (TextUtils.isEmpty(suggest)){
            showToast("您还没有输入内容哦~");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setActionBarDetail() {

    }

    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard tied to the suggestion field as the screen closes.
        hideSoftInput(etSuggest);
    }
}
