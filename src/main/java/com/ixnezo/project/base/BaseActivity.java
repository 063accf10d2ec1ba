/*
 * Base for the app's activities. onCreate is final: it builds a shared frame with a title bar and
 * a content container, then calls the subclass hooks in a fixed order, setActionBarDetail,
 * setContentLayoutView, initViews and initData. It also keeps the registry of live activities and
 * reports page start and end to analytics and push services on resume and pause. It hides the
 * keyboard on taps outside a focused EditText and offers shared helpers for toasts, dialogs, a
 * reusable loading dialog and password checks.
 */
package com.ixnezo.project.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.util.InputTools;
import com.brinodex.meirong.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有activity基类
 */
@SuppressLint({ "InflateParams", "InlinedApi" })
public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener {
    // Registry of live activities keyed by class name, in creation order. There is one entry per
    // class, so a second instance of the same class replaces the first. Destroying an instance
    // removes the entry only while the entry still holds that instance.
    public static Map<String, Activity> activitys = new LinkedHashMap<String, Activity>();
    protected ImageView btnRight;
    protected View actionBarView;
    protected EditText searchInput;
    protected EditText etSearch;
    // Simple name of the runtime subclass, not of BaseActivity.
    protected String TAG = getClass().getSimpleName();
    protected Activity context;
    protected ViewGroup contentLayout;// 子类实现布局加载填充,钩子方法
    protected Button btnRightText;
    protected Button btnLeftText;
    protected TextView tvTitle;
    protected ServerDao dao;
    protected ProgressBar progressBar;
    protected ImageView btnLeft;
    private AlertDialog pdg;
    private View progressView;
    protected TextView tvProgress;
    // Set by any move between a down and an up; a tap with no movement leaves it false.
    protected boolean hasMove;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_action_bar);
        context = this;
        dao = new ServerDao(this);
        // The dialog is shown once so its window exists, the loading layout is put into that
        // window, and the dialog is hidden again; later showProgressDialog calls reuse this layout
        // through tvProgress.
        pdg=new AlertDialog.Builder(this).create();
        dao = new ServerDao(this);
        progressView = getLayoutInflater().inflate(R.layout.pub_loading_process_dialog_anim,null);
        tvProgress = (TextView) progressView.findViewById(R.id.tvProgress);
        progressBar = (ProgressBar)progressView.findViewById(R.id.progressBar);
        pdg.show();
        pdg.getWindow().setContentView(progressView);
        pdg.dismiss();
        // The title bar views are looked up before setActionBarDetail so subclasses can use
        // tvTitle, btnLeft and the other fields there.
        setActionBarLayout();
        setActionBarDetail();
        View contentView = setContentLayoutView();
        // If setContentLayoutView returns null, nothing is added and initViews and initData are
        // skipped.
        if (contentView != null) {
            contentLayout.addView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            initViews();
            initData();
        }
        // Registered last, after the subclass hooks have run.
        activitys.put(getClass().getName(), this);
    }

    @Override
    protected void onDestroy() {
        if (activitys.get(getClass().getName()) == this) {
            activitys.remove(getClass().getName());
        }
        super.onDestroy();
    }

    /**
     * 设置标题栏
     */
    private void setActionBarLayout() {
        tvTitle = (TextView) findViewById(R.id.action_bar_title);
        tvTitle.setText(getTitle());
        actionBarView = findViewById(R.id.action_bar);
        btnLeft = (ImageView) findViewById(R.id.action_bar_left_btn);
        btnLeft.setOnClickListener(this);
        btnLeftText = (Button) findViewById(R.id.action_bar_left_btn_text);
        btnRight = (ImageView) findViewById(R.id.right_btn);
        btnRightText = (Button) findViewById(R.id.action_bar_right_btn_text);
        etSearch = (EditText) findViewById(R.id.action_bar_et_search);
        contentLayout = (ViewGroup) findViewById(R.id.frame_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name is the title plus the class name, the same string onPause ends.
        MobclickAgent.onPageStart(getTitle() + ":" + getClass().getName());
        JPushInterface.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getTitle() + ":" + getClass().getName());
        JPushInterface.onPause(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch sequence counts as a tap only if no ACTION_MOVE arrives between down and up.
        // Only then is the focused view checked, and when the up lands outside a focused EditText
        // the keyboard is hidden and the hidden-keyboard broadcast is sent. The event is passed on
        // to super in every case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasMove=false;
                break;
            case MotionEvent.ACTION_UP:
                if(!hasMove){
                    View v = getCurrentFocus();
                    if (isShouldHideInput(v, ev)) {
                        InputTools.HideKeyboard(contentLayout);
                        sendBroadcast(new Intent("action_daxia_key_board_hidden"));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                hasMove=true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can cause hiding; any other focused view, or none, returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch on the edge counts as outside: for an EditText at left
            // 100 with width 200, right is 300, and an up at x = 300 hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected abstract void setActionBarDetail();

    protected abstract View setContentLayoutView();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public void onClick(View v) {
        // Only the left title bar button is handled, hiding the keyboard and finishing; other ids
        // fall through.
        switch (v.getId()) {
            case R.id.action_bar_left_btn:
                hideSoftInput(v);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    public void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * toast 吐司
     *
     */
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int msgRes) {
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * 校验输入密码是否正确
     *
     * @param pass
     * @return
     */
    public boolean isValidePassword(String pass) {
        // Accepts 6 to 16 ASCII letters and digits and nothing else: abc123 passes, abc12 is too
        // short, and abc_123 fails on the underscore.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{6,16}$");
        Matcher matcher = pattern.matcher(pass);
        return matcher.matches();
    }

    /**
     * 显示对话框弹窗
     *
     * @param title
     * @param msg
     * @param items
     * @param listener
     */
    protected void showMDialog(String title, String msg, String[] items,
                               DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // The listener is used only for the item list; without items the dialog has no buttons.
        if (items != null) {
            builder.setItems(items, listener);
        }
        builder.show();
    }

    /**
     * 显示对话框弹窗
     *
     * @param title
     * @param msg
     * @param listener
     */
    protected void showMDialog(String title, String msg,
                               DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // The positive button gets the listener; the negative button has none and only closes the
        // dialog.
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 清除所有activity
     */
    protected void clearAllActivitys() {
        // Each entry not already finishing is finished, then the map is emptied; later onDestroy
        // calls then find no matching entry and leave the map as it is.
        Set<Map.Entry<String, Activity>> entrySet = activitys.entrySet();
        for (Map.Entry<String, Activity> entry : entrySet) {
            Activity value = entry.getValue();
            if (!value.isFinishing()) {
                value.finish();
            }
        }
        activitys.clear();
    }

    /**
     * 退出应用，并清除所有activity
     */
    protected void exit() {
        // Only finishes the registered activities; nothing else is torn down here.
        clearAllActivitys();

    }

    /**
     * 进入主页面
     */
    public void openMain() {
        // Starts the main screen and finishes the current one so it is not left beneath it.
        Intent intent = new Intent(context, IndexActivity.class);
        startActivity(intent);
        context.finish();
    }

    /**
     * 进入登录页面
     */
    public void openLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
        context.finish();
    }

    public void showProgressDialog() {
        // The label is hidden and emptied so text from an earlier call does not reappear; the
        // dialog is shown only when not already visible.
        tvProgress.setVisibility(View.GONE);
        tvProgress.setText("");
        if (!pdg.isShowing()) {
            pdg.show();
        }
    }
    public void showProgressDialog(String progressText) {
        // Same dialog, with the label shown and set; if the dialog is already visible, only the
        // text changes.
        tvProgress.setVisibility(View.VISIBLE);
        tvProgress.setText(progressText);
        if (!pdg.isShowing()) {
            pdg.show();
        }
    }

    public void cancelProgressDialog() {
        // Cancelling is skipped when the dialog is not showing, so extra calls do nothing.
        if (pdg.isShowing()) {
            pdg.cancel();
        }
    }
}
