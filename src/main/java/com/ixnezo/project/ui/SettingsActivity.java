/*
 * Settings screen that a Fragment starts for a result. The "state" extra (0 means not set, 1 means
 * set) decides whether the password row opens SetPassActivity or ModifyPassordActivity. onClick
 * handles every row. The password and feedback rows are gated on a stored account id. Clearing the
 * cache asks for confirmation first, and there are also update-check, about and logout rows.
 * Logout clears the account id and returns RESULT_OK to the fragment. A RESULT_OK coming back from
 * SetPassActivity under request code 2 switches state to 1 so that later taps open the modify
 * screen.
 */
package com.ixnezo.project.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.project.base.BaseActivity;
import com.ixnezo.project.util.UMengUtils;
import com.ixnezo.ui.ActionSheetDialog;
import com.ixnezo.util.DeviceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

/**
 * 设置
 *
 */
public class SettingsActivity extends BaseActivity {

    /**
     * 0未设置或未登录，1修改
     **/
    private int state;

    private TextView tvChangePass;

    private TextView tvExit, tvVersion;

    /**
     * Launching through the fragment routes the result to the fragment's onActivityResult rather
     * than the host activity's.
     */
    public static void startActivity(Fragment fragment, int state, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SettingsActivity.class);
        intent.putExtra("state", state);
        fragment.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View setContentLayoutView() {
        return getLayoutInflater().inflate(R.layout.user_activity_settings, null);
    }

    @Override
    protected void setActionBarDetail() {

    }

    @Override
    protected void initViews() {
        tvChangePass = (TextView) findViewById(R.id.tv_change_pass);
        tvVersion = (TextView) findViewById(R.id.tv_Version);
        tvExit = (TextView) findViewById(R.id.tv_exit);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The progress dialog is dismissed in the callback. When an update exists, or the screen
        // is already finishing, the version label is rewritten; otherwise the user is told the app
        // is current.
        showProgressDialog();
        UMengUtils.checkUpdate(context, new UMengUtils.OnCheckUpdateListener() {
            @Override
            public void hasUpdate(boolean hasUpdate) {
                cancelProgressDialog();
                if (hasUpdate || isFinishing()) {
                    tvVersion.setText("v" + DeviceUtil.getMPackageInfo(context).versionName);
                } else {
                    showToast("当前为最新版");
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing. Values other than 0 or 1 leave the label as the
        // layout defines it, and make the password row do nothing for a logged-in user.
        state = getIntent().getIntExtra("state", 0);
        if (state == 0) {
            tvChangePass.setText("设置密码");
        } else if (state == 1) {
            tvChangePass.setText("修改密码");
        }
        tvVersion.setText("v" + DeviceUtil.getMPackageInfo(context).versionName);

        // The logout row is shown only for a logged-in user; login status is read once, here.
        if (dao.isLogin()) {
            tvExit.setVisibility(View.VISIBLE);
        } else {
            tvExit.setVisibility(View.GONE);
        }
        // The activity itself is the click listener for all six rows, dispatched by view id in
        // onClick.
        tvExit.setOnClickListener(this);
        tvChangePass.setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.tv_about_us).setOnClickListener(this);
        findViewById(R.id.layoutCheckVersion).setOnClickListener(this);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Calls super.onClick first so the base class still handles any views it owns.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_change_pass:
                // Without an account id, the user is sent to login under request code 0 and the
                // password screen is not opened.
                if (TextUtils.isEmpty(dao.getAccountid())) {
                    LoginActivity.startActivityForResult(context, 0);
                    return;
                }

                if (state == 0) {
                    // Request code 2 is the one onActivityResult checks to flip state to 1.
                    SetPassActivity.startActivity(context, 2);
                } else if (state == 1) {
                    ModifyPassordActivity.startActivity(context);
                }
                break;
            case R.id.tv_feedback:
                if (TextUtils.isEmpty(dao.getAccountid())) {
                    LoginActivity.startActivityForResult(context, 0);
                    return;
                }
                FeedBackActivity.startActivity(context, 1);
                break;
            case R.id.layout_clear_cache:
                // Only the positive button clears the cache; any other button just closes the
                // dialog.
                showMDialog("清除缓存", "确认清除缓存吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // 清除缓存
                                ImageLoader.getInstance().clearDiskCache();
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.layoutCheckVersion:
                // 检查更新
                checkUpdate();
                break;
            case R.id.tv_about_us:
                // 关于我们
                AboutActivity.startActivity(context);
                break;
            case R.id.tv_exit:
                // 退出
                new ActionSheetDialog(context).builder().setTitle("确定退出登录").addSheetItem("退出", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //清除已经登录的状态
                        dao.clearAccountId();
                        // RESULT_OK signals the launching fragment that the account was cleared.
                        setResult(RESULT_OK);
                        context.finish();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only request code 2 is handled. Other codes, such as 0 from login, cause no change
            // here.
            switch (requestCode) {
                case 2:
                    state = 1;
                    tvChangePass.setText("修改密码");
                    break;
            }
        }
    }
}
