/*
 * Nickname editor: a single-line field prefilled from the cached user, with a save button in the
 * action bar. Save trims the text and refuses an empty name. It then sends only the nickname
 * through dao.setUserInfo, with every other field null. On success it returns the name to the
 * caller and closes.
 */
package com.ixnezo.project.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.bean.User;

/**
 * Edits the nickname: saves it on the server and returns it in the "nikeName" extra.
 */
public class RegistNameActivity extends BaseActivity {

    private EditText etName;

    public static void startActivityForResult(Activity context, boolean fromRegist, int requestCode) {
        context.startActivityForResult(new Intent(context, RegistNameActivity.class), requestCode);
    }

    @Override
    protected View setContentLayoutView() {
        etName = new EditText(this);
        etName.setGravity(Gravity.TOP);
        etName.setSingleLine();
        etName.setHint("请输入昵称");
        return etName;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // With no cached user the field starts empty and shows the hint.
        User user = dao.getCacheUser();
        if (user != null) {
            etName.setText(user.nickname);
        }
    }

    @Override
    protected void setActionBarDetail() {
        btnRightText.setVisibility(View.VISIBLE);
        btnRightText.setText("保存");
        btnRightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnRightText) {
            // The text is trimmed, so a name made only of spaces counts as empty and is refused.
            final String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入昵称");
                return;
            }
            // name is final, so the callback can return exactly the text that was sent to the
            // server.
            dao.setUserInfo(name, null, null, null, null, null, new RequestCallBack<String>() {
                @Override
                public void start() {
                }

                @Override
                public void finish(NetResponse<String> result) {
                    if (result.netMsg.success) {
                        setResult(RESULT_OK, new Intent().putExtra("nikeName", name));
                        RegistNameActivity.this.finish();
                    }
                }
            });
        }
    }
}
