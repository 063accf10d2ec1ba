/*
 * Runs account, profile and settings jobs through the app's real screens. The core is answer(path,
 * action): it counts lines logged under the "ixnezo" tag to learn when every request to an api.php
 * path has been answered. It then idles the main looper and returns the latest toast, which most
 * assertions compare. start() taps a view and builds whichever activity that tap started, and
 * back() hands a finished child's result to its caller, so screens are chained as the app chains
 * them. Each test gets a fresh API server from AppJobsBase; server.lastSmsCode reads the codes it
 * sent, and the cached user persists across ServerDao instances.
 */
package com.ixnezo.project.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.brinodex.meirong.R;
import com.ixnezo.project.bean.User;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.AppJobsBase;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Account, profile and settings jobs from the main screen's Mine tab, against the API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppJobsBase {

    /**
     * The seed account that AppJobsBase.login also uses; tests that change this password do so on
     * their own fresh server.
     */
    private static final String SEED_PHONE = "13800000000", SEED_PASSWORD = "abc123";
    // ---------------------------------------------------------------- jobs

    @Test
    public void register_fromLogin_refusesWrongCode_thenNewAccountLogsIn() {
        IndexActivity index = openMine();
        // relative_Mine opens the login screen when nobody is logged in; registration is reached
        // from there.
        LoginActivity login = start(index, R.id.relative_Mine);
        Activity regist = start(login, R.id.btnRegist);
        type(regist, R.id.etPhone, "13912345678");
        type(regist, R.id.etPassword, "pass123");
        assertEquals("验证码已发送", answer("Verify/getVerify", () -> click(regist, R.id.btnGetSmsCode)));
        // With no SMS code typed, the submit is refused locally with the empty-code toast.
        click(regist, R.id.btnSubmit);
        assertEquals(string(R.string.error_sms_code_empty), ShadowToast.getTextOfLatestToast());
        String code = server.lastSmsCode("13912345678");
        // Chooses a code that is sure to differ from the one sent: "111111" if the real code is
        // "000000", else "000000".
        type(regist, R.id.etSmsCode, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", answer("Register/register", () -> click(regist, R.id.btnSubmit)));

        type(regist, R.id.etSmsCode, code);
        assertEquals("注册成功", answer("Register/register", () -> click(regist, R.id.btnSubmit)));
        // Registration finishes its screen, and its result closes the login screen too.
        back(login, regist);
        assertTrue(login.isFinishing());
        assertEquals("13912345678", dao().getCacheUser().phone);

        // Logs out so that loginWith starts from no account.
        dao().clearAccountId();
        assertEquals("登录成功", loginWith("13912345678", "pass123"));
    }

    @Test
    public void phoneLogin_refusesWrongPassword_thenCachesUserSetsAliasAndMineShowsNickname() {
        IndexActivity index = openMine();
        assertEquals("去登录", text(index, R.id.tv_user_nickname));
        LoginActivity login = start(index, R.id.relative_Mine);
        Activity country = start(login, R.id.tvCountryCode);
        ((ListView) ((ViewGroup) country.findViewById(R.id.frame_layout)).getChildAt(0)).performItemClick(null, 1, 1);
        back(login, country);
        assertEquals("+852", text(login, R.id.tvCountryCode));

        type(login, R.id.etPhone, SEED_PHONE);
        type(login, R.id.etPassword, "abc999");
        assertEquals("密码错误", answer("Login/login", () -> click(login, R.id.btnLogin)));
        // A refused login caches no user and leaves the login screen open.
        assertNull(dao().getCacheUser());
        assertFalse(login.isFinishing());

        type(login, R.id.etPassword, SEED_PASSWORD);
        assertEquals("登录成功", answer("Login/login", () -> click(login, R.id.btnLogin)));
        assertTrue(login.isFinishing());
        assertEquals(SEED_PHONE, dao().getCacheUser().phone);
        // The push alias is set later, so its log line is polled for.
        waitUntil(() -> logged("JPushInterface", "alias " + SEED_PHONE));
        back(index, login);
        // Back on Mine, the header shows the seed user's nickname instead of the login prompt.
        assertEquals("小美", text(index, R.id.tv_user_nickname));
    }

    @Test
    public void thirdPartyLogin_eachPlatformReachesServer_qqUserWithoutPhoneBindsOne() {
        int[] buttons = {R.id.im_Lonin_WeiXin, R.id.im_Lonin_XinLang};
        String[] names = {"weixin user", "sina user"};
        // The first two platform buttons each get a fresh login screen, and the cached nickname
        // shows that the server answered for that platform.
        for (int i = 0; i < buttons.length; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            int button = buttons[i];
            answer("Login/thirdPartyLogin", () -> click(login, button));
            assertEquals(names[i], dao().getCacheUser().nickname);
        }

        dao().clearAccountId();
        IndexActivity index = openMine();
        LoginActivity login = start(index, R.id.relative_Mine);
        answer("Login/thirdPartyLogin", () -> click(login, R.id.im_Lonin_QQ));
        assertEquals("qq user", dao().getCacheUser().nickname);
        // Passes 0 because the login screen, not a tap, started the phone binding after the QQ
        // user came back without a phone.
        Activity bind = start(login, 0);
        assertEquals("BindPhoneActivity", bind.getClass().getSimpleName());
        type(bind, R.id.etPhone, "13922223333");
        click(bind, R.id.btnSubmit);
        // A bind without a code is refused locally, before any request.
        assertEquals(string(R.string.error_sms_code_empty), ShadowToast.getTextOfLatestToast());
        answer("Verify/getVerify", () -> click(bind, R.id.btnGetSmsCode));
        type(bind, R.id.etSmsCode, server.lastSmsCode("13922223333"));
        assertEquals("绑定成功", answer("Login/savePhone", () -> click(bind, R.id.btnSubmit)));
        assertTrue(bind.isFinishing());
        assertEquals("13922223333", dao().getCacheUser().phone);
    }

    @Test
    public void forgotPassword_fromLogin_newPasswordLogsIn_oldOneNoLonger() {
        IndexActivity index = openMine();
        LoginActivity login = start(index, R.id.relative_Mine);
        Activity forget = start(login, R.id.tvForgetPassword);
        type(forget, R.id.etPhone, SEED_PHONE);
        answer("Verify/getVerify", () -> click(forget, R.id.btnGetSmsCode));
        type(forget, R.id.etPassword, "new456");
        // "1" is never a sent code, so the server refuses it.
        type(forget, R.id.etSmsCode, "1");
        assertEquals("验证码错误", answer("Login/getPassword", () -> click(forget, R.id.btnSubmit)));
        type(forget, R.id.etSmsCode, server.lastSmsCode(SEED_PHONE));
        assertEquals("密码已重置", answer("Login/getPassword", () -> click(forget, R.id.btnSubmit)));
        back(login, forget);
        assertTrue(login.isFinishing());

        // After the reset the old password is refused.
        assertEquals("密码错误", loginWith(SEED_PHONE, SEED_PASSWORD));
        assertEquals("登录成功", loginWith(SEED_PHONE, "new456"));
    }

    @Test
    public void changePassword_fromSettings_modifyForPasswordUser_setForThirdPartyUser() {
        assertEquals("登录成功", loginWith(SEED_PHONE, SEED_PASSWORD));
        IndexActivity index = openMine();
        Activity settings = start(index, R.id.tv_Mine_Setting);
        assertEquals("修改密码", text(settings, R.id.tv_change_pass));
        Activity modify = start(settings, R.id.tv_change_pass);
        // Ten digits: refused locally as an invalid phone.
        type(modify, R.id.etPhone, "1380000000");
        click(modify, R.id.btnSubmit);
        assertEquals(string(R.string.error_phone_invalidate), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.etPhone, SEED_PHONE);
        answer("Verify/getVerify", () -> click(modify, R.id.btnGetSmsCode));
        type(modify, R.id.etSmsCode, server.lastSmsCode(SEED_PHONE));
        type(modify, R.id.etPassword, "chg789");
        assertEquals("密码已重置", answer("Login/getPassword", () -> click(modify, R.id.btnSubmit)));
        assertTrue(modify.isFinishing());
        assertEquals("密码错误", loginWith(SEED_PHONE, SEED_PASSWORD));
        assertEquals("登录成功", loginWith(SEED_PHONE, "chg789"));

        // an account made by third-party login has no password yet: Settings offers to set one
        dao().clearAccountId();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        answer("Login/thirdPartyLogin", () -> click(login, R.id.im_Lonin_QQ));
        index = openMine();
        settings = start(index, R.id.tv_Mine_Setting);
        // The label tells which flow the same row opens: "设置密码" for an account with no password,
        // "修改密码" otherwise.
        assertEquals("设置密码", text(settings, R.id.tv_change_pass));
        Activity set = start(settings, R.id.tv_change_pass);
        type(set, R.id.etPassword, "abc");
        click(set, R.id.btnSubmit);
        // Three characters is under the length the password check accepts.
        assertEquals("密码长度过短，请重新输入", ShadowToast.getTextOfLatestToast());
        type(set, R.id.etPassword, "set789");
        answer("Set/modifyPassword", () -> click(set, R.id.btnSubmit));
        back(settings, set);
        // Once a password is set, the row turns back into the change-password flow.
        assertEquals("修改密码", text(settings, R.id.tv_change_pass));
    }

    @Test
    public void profile_eachChangeIsSavedAndShownAfterReopening() throws Exception {
        assertEquals("登录成功", loginWith(SEED_PHONE, SEED_PASSWORD));
        IndexActivity index = openMine();

        Activity info = openMyInfo(index);
        Activity name = start(info, R.id.et_mine_ZiLiao_Name);
        // The name screen's edit field is the first child of its frame_layout.
        TextView field = (TextView) ((ViewGroup) name.findViewById(R.id.frame_layout)).getChildAt(0);
        // A name of only a space counts as empty and is refused locally.
        field.setText(" ");
        click(name, R.id.action_bar_right_btn_text);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        field.setText("新昵称");
        answer("Set/setUserInfo", () -> click(name, R.id.action_bar_right_btn_text));
        back(info, name);
        assertEquals("新昵称", text(info, R.id.et_mine_ZiLiao_Name));

        Activity gender = start(info, R.id.tv_mine_ZiLiao_Gender);
        ((WheelView) gender.findViewById(R.id.wheeView_center)).setCurrentItem(0);
        click(gender, R.id.tvok);
        save(info, gender);
        // Saving a pick closes the profile, so it is reopened to read the stored value.
        assertTrue("saved: the profile closes", info.isFinishing());
        back(index, info);
        // Reopening reloads the profile through getUserInfo, proving the value reached the server.
        info = openMyInfo(index);
        assertEquals("男生", text(info, R.id.tv_mine_ZiLiao_Gender));

        Activity age = start(info, R.id.tv_mine_ZiLiao_Age);
        ((WheelView) age.findViewById(R.id.wheeView_center)).setCurrentItem(2);
        click(age, R.id.tvok);
        save(info, age);
        info = openMyInfo(index);
        assertEquals("21-25岁", text(info, R.id.tv_mine_ZiLiao_Age));

        Activity address = start(info, R.id.tv_mine_ZiLiao_Address);
        // Moves the province wheel one row from its start; the reopened profile is expected to
        // show "上海黄浦区".
        spinOneRow((WheelView) address.findViewById(R.id.wheeView_left));
        click(address, R.id.tvok);
        save(info, address);
        info = openMyInfo(index);
        assertEquals("上海黄浦区", text(info, R.id.tv_mine_ZiLiao_Address));

        File picture = File.createTempFile("avatar", ".png");
        // The four bytes open the PNG file signature, enough for the upload to carry a .png file.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Activity photo = start(info, R.id.tv_mine_ZiLiao_Photo);
        Intent pick = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the content pick with the temp file's URI as if the user chose it.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // save picks Set/saveIcon for TakePhotoActivity, the class this photo screen is expected
        // to have.
        assertEquals("头像上传成功", save(info, photo));
        openMyInfo(index);
        // The cached photo is refreshed by the reopen's getUserInfo and points at the server's
        // upload path.
        assertTrue(dao().getCacheUser().photo.contains("/upload/icon_"));
    }

    @Test
    public void settings_feedbackAboutClearCacheCheckUpdateAndLogout() throws Exception {
        assertEquals("登录成功", loginWith(SEED_PHONE, SEED_PASSWORD));
        IndexActivity index = openMine();
        Activity settings = start(index, R.id.tv_Mine_Setting);

        Activity feedback = start(settings, R.id.tv_feedback);
        click(feedback, R.id.btnSubmit);
        // Empty feedback is refused locally with this toast.
        assertEquals("请输入您的意见，以便我们更好服务", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etSuggest, "预约很顺利，希望增加夜间门诊时段");
        assertEquals("感谢您的反馈", answer("Set/feedback", () -> click(feedback, R.id.btnSubmit)));
        assertTrue(feedback.isFinishing());

        Activity about = start(settings, R.id.tv_about_us);
        // The about text is the first child of frame_layout and ends with the version label.
        assertTrue(((TextView) ((ViewGroup) about.findViewById(R.id.frame_layout)).getChildAt(0)).getText()
                .toString().endsWith("V1.0"));

        // Puts a file into ImageLoader's disk cache so that clearing the cache has something to
        // delete.
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "cached-image");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        click(settings, R.id.layout_clear_cache);
        // Confirms the clear-cache dialog; idling then lets the deletion run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(cached.exists());

        click(settings, R.id.layoutCheckVersion);
        idle();
        // The version check is expected to report that the app is up to date.
        assertEquals("当前为最新版", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.tv_exit);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        assertNull(dao().getCacheUser());
        assertTrue(settings.isFinishing());
        // Logging out resets the push alias, logged as "alias none".
        waitUntil(() -> logged("JPushInterface", "alias none"));
        back(index, settings);
        assertEquals("去登录", text(index, R.id.tv_user_nickname));
        // The login screen refills the last phone even after logout.
        assertEquals("the last phone is filled in", SEED_PHONE, text(start(index, R.id.relative_Mine), R.id.etPhone));
    }

    // ---------------------------------------------------------------- rules underneath

    @Test
    public void phoneAndPasswordChecks_refuseBeforeAnyRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row holds phone, password and the toast expected; every case is refused before any
        // request.
        String[][] cases = {
                {"", "abc123", string(R.string.error_phone_empty)},
                {SEED_PHONE, "", string(R.string.error_password_empty)},
                {SEED_PHONE, "abc12", "密码长度过短，请重新输入"},
                {SEED_PHONE, "abc_123", "密码格式不对，请重新输入"},
                {SEED_PHONE, "abcdefghij1234567", "密码格式不对，请重新输入"}};
        for (String[] c : cases) {
            // Both fields are overwritten each turn, so earlier cases leave nothing behind.
            type(login, R.id.etPhone, c[0]);
            type(login, R.id.etPassword, c[1]);
            click(login, R.id.btnLogin);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        Activity regist = Robolectric.buildActivity(com.ixnezo.project.ui.RegistActivity.class).setup().get();
        // Ten digits, a leading 2 and twelve digits: each is rejected as invalid.
        for (String phone : new String[] {"1380000000", "23800000000", "138000000001"}) {
            type(regist, R.id.etPhone, phone);
            click(regist, R.id.btnGetSmsCode);
            // The phone is the assertion message, naming the case that failed.
            assertEquals(phone, string(R.string.error_phone_invalidate), ShadowToast.getTextOfLatestToast());
        }
        idle();
        // No login or verify request was logged, so every refusal above happened inside the app.
        assertFalse(logged("ixnezo", "api.php/Login/login"));
        assertFalse(logged("ixnezo", "api.php/Verify/getVerify"));
    }

    @Test
    public void smsCountdown_startsOnlyWhenTheCodeWasSent() {
        Activity modify = Robolectric.buildActivity(com.ixnezo.project.ui.ModifyPassordActivity.class).setup().get();
        TextView button = modify.findViewById(R.id.btnGetSmsCode);
        // The idle label, to compare with once the countdown is over.
        String label = button.getText().toString();
        type(modify, R.id.etPhone, "13700000000");
        assertEquals("该手机号未注册", answer("Verify/getVerify", () -> click(modify, R.id.btnGetSmsCode)));
        assertTrue(button.isEnabled());
        // A refused code request starts no countdown: the button stays enabled with its label.
        assertEquals(label, button.getText().toString());

        type(modify, R.id.etPhone, SEED_PHONE);
        answer("Verify/getVerify", () -> click(modify, R.id.btnGetSmsCode));
        assertFalse(button.isEnabled());
        assertEquals("60s后重新获取", button.getText().toString());
        // Advances the main looper's clock 60 s, the whole countdown.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText().toString());
    }

    @Test
    public void cachedUser_keptAcrossRestart_untouchedByFailedLogin_clearedByLogout() {
        assertEquals("登录成功", loginWith(SEED_PHONE, SEED_PASSWORD));
        // This refused login must leave the earlier cached user in place.
        assertEquals("该手机号未注册", loginWith("13700000000", "abc123"));
        // A new ServerDao reads only what was stored, as after an app restart.
        ServerDao restarted = new ServerDao(RuntimeEnvironment.getApplication());
        User user = restarted.getCacheUser();
        assertEquals(SEED_PHONE, user.phone);
        // The stored account id is the cached user's user_id.
        assertEquals(user.user_id, restarted.getAccountid());
        assertTrue(restarted.isLogin());

        restarted.clearAccountId();
        assertNull(dao().getCacheUser());
        // Cleared through one instance, the account reads as "" and logged out through another.
        assertEquals("", dao().getAccountid());
        assertFalse(dao().isLogin());
    }

    // ---------------------------------------------------------------- helpers

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The main screen with its Mine tab showing, once Mine's profile load has been answered. */
    private IndexActivity openMine() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Opening the Mine tab while logged in loads the profile, so its answer is awaited.
        answer("Set/getUserInfo", () -> click(index, R.id.radioBtn4));
        return index;
    }

    private Activity openMyInfo(IndexActivity index) {
        // A one-slot array because the lambda may only assign to an effectively final variable.
        Activity[] info = new Activity[1];
        answer("Set/getUserInfo", () -> info[0] = start(index, R.id.relative_Mine));
        return info[0];
    }

    /** Clicks the view (0: none) and builds the activity that the click started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Activity from, int viewId) {
        // viewId 0 means the activity has already started the next one without a tap.
        if (viewId != 0) {
            click(from, viewId);
        }
        // Unchecked: a caller expecting the wrong class fails with a ClassCastException at its
        // assignment.
        return (T) open(from);
    }

    /** Hands the finished child's result to the activity that started it. */
    private static void back(Activity caller, Activity child) {
        assertTrue(child + " still open", child.isFinishing());
        // The child's own intent stands as the one the caller started, so the caller's result
        // handling sees the child's code and data.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Idles so that the caller's result handling, and any request it sends, get under way.
        idle();
    }

    /** Hands a picker's result to the profile screen and waits until the profile has saved it. */
    private static String save(Activity info, Activity picker) {
        // The photo screen saves through Set/saveIcon; every other picker through Set/setUserInfo.
        return answer(picker.getClass().getSimpleName().equals("TakePhotoActivity") ? "Set/saveIcon" : "Set/setUserInfo",
                () -> back(info, picker));
    }

    /** Passes the phone number and password through the app's login screen; the toast it shows. */
    private String loginWith(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, password);
        // Goes through a fresh login screen each time and returns the toast of its answer.
        return answer("Login/login", () -> click(login, R.id.btnLogin));
    }

    /** Runs the action and waits until every request on path has been answered and handled; the latest toast. */
    private static String answer(String path, Runnable action) {
        // Answers so far: lines where the path is followed by "{" (a body) or "failure".
        int before = count(path, "{", "failure");
        action.run();
        // Waits for at least one new answer and for answers to reach the number of requests, lines
        // where the path is followed by "?". Example: 2 answers before, one request sent making 3
        // requests; the wait ends at 3 answers.
        waitUntil(() -> count(path, "{", "failure") > before && count(path, "{", "failure") >= count(path, "?", "?"));
        // Runs the answer's handler on the main looper so its toast exists before it is read.
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logged lines with the path followed by one of two texts: NetHttpClient logs "url?params" for a request,
     *  MyResponse "url" followed by the body or "failure" for its answer. */
    private static int count(String path, String after, String orAfter) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ixnezo")) {
            // Either text after the path counts; count(path, "?", "?") thus counts requests once
            // each.
            if (item.msg.contains("api.php/" + path + after) || item.msg.contains("api.php/" + path + orAfter)) {
                n++;
            }
        }
        return n;
    }

    private static boolean logged(String tag, String text) {
        // True on the first line under the tag that contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Drags the wheel up by one row: the next item is chosen and the wheel's listener hears it. */
    private static void spinOneRow(WheelView wheel) {
        // With scaledDensity 1.0 this is 2 × 18 × 1.0 = 36 px.
        float rowHeight = 2 * 18 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; the drag goes from y 200 up by 0.8 of a row (200 −
        // 28.8 = 171.2 px at 36 px), and is expected to settle on the next item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - rowHeight * 0.8f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - rowHeight * 0.8f, 0));
    }
}
