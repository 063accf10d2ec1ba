/*
 * Drives the app's main screen under Robolectric from the launcher onward and checks each of the
 * five bottom tabs against the local API server. It covers the home banners, the news ticker and
 * the paged lists, the shortcut buttons, the project category grid and the hospital filter popup.
 * It also covers the membership form with its SMS countdown and parts picker, and the mine tab
 * both logged out and logged in. Every test begins with openMain, which marks the installed
 * version as seen and builds the main screen from the intent the launcher itself starts. Server
 * answers arrive asynchronously, so the checks wait on conditions. Small helpers reach into pager
 * fragments, unwrap list adapters, read the countdown text and search the log for answered
 * requests.
 */
package com.ixnezo.project.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.brinodex.meirong.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.base.BaseSimpleAdapter;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.dao.LocalDao;
import com.ixnezo.project.ui.AppJobsBase;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LauncherActivity;
import com.ixnezo.ui.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs on the main screen's five tabs, reached from the launcher, against the API stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppJobsBase {

	/**
	 * Bottom bar button ids in page order, so index i here is pager page i. The bar test walks
	 * them backwards, so its first click moves the pager away from page 0, where it starts.
	 */
	private static final int[] TABS = { R.id.radioBtn0, R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4 };
	@Test
	public void home_bannersNewsTickerAndListsThatPageOnScrollToEnd() {
		IndexActivity index = openMain(false);
		View home = tab(index, 0);
		BannerView banner = home.findViewById(R.id.bannerView_home);
		// The banner fills in only after the server answers, so the test waits for its three pages
		// before clicking the first one.
		waitUntil(() -> bannerPages(banner) == 3);
		clickBanner(banner, 0); // type 1: a hospital
		// The banner click must start the hospital detail screen and pass the banner's id as a
		// string extra.
		Activity hospital = open(index);
		assertEquals("HospitalInfoActivity", hospital.getClass().getSimpleName());
		assertEquals("1", hospital.getIntent().getStringExtra("id"));
		ViewGroup ticker = home.findViewById(R.id.wheelAd);
		waitUntil(() -> ticker.getChildCount() == 3); // 5 news, two a page
		assertEquals("美丽资讯1：夏季护肤要点", text(ticker.getChildAt(0), R.id.tvTitle01));

		// The sticky layout's pager holds two list pages, chosen by btn0 and btn1. Each list first
		// shows 20 rows and loads its next page when it is scrolled to the end.
		ViewPager lists = home.findViewById(R.id.id_stickynavlayout_viewpager);
		for (int i = 0; i < 2; i++) {
			home.findViewById(i == 0 ? R.id.btn0 : R.id.btn1).performClick();
			ListView list = page(lists, i).findViewById(R.id.id_stickynavlayout_innerscrollview);
			waitUntil(() -> list.getCount() == 20);
			// Jumping to the last row, then letting the looper run for 100 ms, lays the list out
			// at its end before the drag, so the drag ends a scroll at the bottom.
			list.setSelection(19);
			idle(Duration.ofMillis(100));
			drag(list);
			// These are the totals the server holds for each list, so the second page is short: 20
			// + 10 projects make 30, and 20 + 5 products make 25.
			int all = i == 0 ? 30 : 25; // projects, products
			waitUntil(() -> list.getCount() == all);
		}
	}

	@Test
	public void home_shortcutsOpenCaseListHospitalListAndService() {
		IndexActivity index = openMain(false);
		View home = tab(index, 0);
		// Buttons and expected screen class names are paired by index, and each click is judged by
		// the simple name of the activity it starts.
		int[] buttons = { R.id.rb_beauty_change, R.id.rb_find_hospital, R.id.rb_promise_serve };
		String[] screens = { "CaseListActivity", "HospitalListActivity", "ServiceActivity" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], open(index).getClass().getSimpleName());
		}
	}

	@Test
	public void project_categoryGridFromServerOpensProjectListOfThatCategory() {
		IndexActivity index = openMain(false);
		View project = tab(index, 1);
		GridView grid = project.findViewById(R.id.gridView_Meihang);
		waitUntil(() -> grid.getChildCount() == 6); // every category on screen
		// Grid position 4 is the category that is sent as id "5". The list screen shows its name
		// as the title, and every goods item that is loaded must carry that same part.
		assertEquals("身体", text(grid.getChildAt(4), R.id.text1));
		grid.getChildAt(4).performClick();
		Activity list = open(index);
		assertEquals("ProjectListActivity", list.getClass().getSimpleName());
		assertEquals("5", list.getIntent().getStringExtra("id"));
		assertEquals("身体", text(list.getWindow().getDecorView(), R.id.action_bar_title));
		// adapterOf unwraps the pull-to-refresh list down to the app's own adapter, so the loaded
		// items can be read as Goods.
		BaseSimpleAdapter<Goods> adapter = adapterOf(list.findViewById(R.id.listview_refresh));
		waitUntil(() -> adapter.getCount() > 0);
		for (Goods g : adapter.getList()) {
			assertEquals("身体", g.part);
		}
	}

	@Test
	public void miZhen_hospitalListNarrowsByTagAndKeywordFromFilterPopup() {
		IndexActivity index = openMain(false);
		tab(index, 2);
		// The fragment for page 2 is taken from the pager's adapter so the test can reach its
		// popup field mPop and its view.
		MiZhenFragment miZhen = (MiZhenFragment) fragment(index, 2);
		BaseSimpleAdapter<Hospital> adapter = adapterOf(miZhen.getView().findViewById(R.id.listview_refresh));
		waitUntil(() -> adapter.getCount() == 20);
		// The filter tags come from a separate request. Waiting until its answer shows in the log
		// means the popup has its tags when it opens.
		waitUntil(() -> answered("Hospital/getHospitalSkilled")); // the filter tags
		miZhen.getView().findViewById(R.id.action_bar_right_btn_text).performClick();
		assertTrue(miZhen.mPop.isShowing());
		View pop = miZhen.mPop.getContentView();
		ViewGroup tags = pop.findViewById(R.id.beauty_GridView);
		assertEquals(7, tags.getChildCount()); // "全部" and six tags
		// Tags are matched by their text rather than by position, so only the check box with that
		// label is clicked.
		for (int i = 0; i < tags.getChildCount(); i++) {
			if ("皮肤美容".equals(((CheckBox) tags.getChildAt(i)).getText().toString())) {
				tags.getChildAt(i).performClick();
			}
		}
		((TextView) pop.findViewById(R.id.et_search)).setText("上海");
		// Submitting closes the popup and reloads the list with both the tag and the keyword. Only
		// hospitals that list the skill and whose name starts with the keyword remain, two in the
		// server's data.
		pop.findViewById(R.id.beauty_btn_submit).performClick();
		assertFalse(miZhen.mPop.isShowing());
		waitUntil(() -> adapter.getCount() == 2);
		for (Hospital h : adapter.getList()) {
			assertTrue(h.skilled, h.skilled.contains("皮肤美容"));
			assertTrue(h.name, h.name.startsWith("上海"));
		}
	}

	@Test
	public void vip_emptyNameOrPhoneRefused_smsCountdown_partsPicker_submitOpensSuccess() {
		IndexActivity index = openMain(false);
		View vip = tab(index, 3);
		// An empty form is refused one field at a time: with nothing filled in, the surname
		// message shows; once a surname is set, the phone message shows.
		vip.findViewById(R.id.btnSubmit).performClick();
		assertEquals("姓氏不能为空", ShadowToast.getTextOfLatestToast());
		((TextView) vip.findViewById(R.id.et_VIP_Name)).setText("李");
		vip.findViewById(R.id.btnSubmit).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) vip.findViewById(R.id.et_VIP_Phone)).setText("13900001111");
		// The SMS button disables itself while it counts down and shows the seconds left. After 3
		// s of looper time at least 2 fewer seconds must remain; for example, 60 must have become
		// 58 or less, which leaves room for a tick that is still pending when the countdown
		// starts.
		Button sms = vip.findViewById(R.id.btnGetSmsCode);
		sms.performClick();
		waitUntil(() -> !sms.isEnabled());
		int left = seconds(sms);
		idle(Duration.ofSeconds(3));
		assertTrue(seconds(sms) <= left - 2);

		// The parts row opens a picker screen. Two cells are tapped, and the picker's submit
		// button finishes it with the choices.
		vip.findViewById(R.id.relative_VIP_Buwei).performClick();
		Activity parts = open(index);
		GridView grid = parts.findViewById(R.id.beauty_GridView);
		waitUntil(() -> grid.getChildCount() == 5); // parts shown to users
		grid.getChildAt(1).findViewById(R.id.text1).performClick();
		idle(Duration.ofMillis(100));
		grid.getChildAt(2).findViewById(R.id.text1).performClick();
		parts.findViewById(R.id.beauty_btn_submit).performClick();
		assertTrue(parts.isFinishing());
		// Robolectric does not hand a finished activity's result back by itself, so it is
		// delivered by hand. The main screen then writes the chosen parts into the form, joined by
		// a comma.
		shadowOf(index).receiveResult(parts.getIntent(), shadowOf(parts).getResultCode(), shadowOf(parts).getResultIntent());
		assertEquals("鼻部,面部", text(vip, R.id.et_VIP_Buwei_1));

		((TextView) vip.findViewById(R.id.et_VIP_smsCode)).setText(server.lastSmsCode("13900001111"));
		vip.findViewById(R.id.btnSubmit).performClick();
		assertEquals("VipSubmitSuccActivity", open(index).getClass().getSimpleName());
		// After a successful submit the form resets: the SMS button is enabled again with its
		// first label, and the parts field is empty.
		assertTrue(sms.isEnabled());
		assertEquals("获取验证码", sms.getText().toString());
		assertEquals("", text(vip, R.id.et_VIP_Buwei_1));
	}

	@Test
	public void mine_loggedOutHeaderOpensLogin() {
		IndexActivity index = openMain(false);
		View mine = tab(index, 4);
		// Logged out, the header shows the login prompt and hides the gender badge, and tapping it
		// opens the login screen.
		assertEquals("去登录", text(mine, R.id.tv_user_nickname));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_user_sex).getVisibility());
		mine.findViewById(R.id.relative_Mine).performClick();
		assertEquals("LoginActivity", open(index).getClass().getSimpleName());
	}

	@Test
	public void mine_loggedInShowsNicknameAndGender_entriesOpenTheirScreens() {
		IndexActivity index = openMain(true);
		View mine = tab(index, 4);
		// The nickname comes from the server after login, so the test waits for it. The gender
		// badge must then be visible, and it is checked by the drawable resource it was created
		// from.
		waitUntil(() -> "小美".equals(text(mine, R.id.tv_user_nickname)));
		View sex = mine.findViewById(R.id.tv_user_sex);
		assertEquals(View.VISIBLE, sex.getVisibility());
		assertEquals(R.drawable.me_img_woman, shadowOf(sex.getBackground()).getCreatedFromResId());
		int[] entries = { R.id.tv_Mine_DingDan, R.id.tv_Mine_YouHuiJun, R.id.tv_Mine_ShouCang, R.id.btn_Mine_XiaoXi,
				R.id.tv_Mine_Setting };
		String[] screens = { "MyOrderListActivity", "MyCouponListActivity", "MyCollectListActivity",
				"MessageListActivity", "SettingsActivity" };
		for (int i = 0; i < entries.length; i++) {
			mine.findViewById(entries[i]).performClick();
			// Only the started intent is checked, by the end of its class name, so none of these
			// target screens is ever created.
			Intent next = shadowOf(index).getNextStartedActivity();
			assertTrue(next.getComponent().getClassName().endsWith("." + screens[i]));
		}
	}

	@Test
	public void bottomBarSwitchesTabs_andSwipingChecksItsButton() {
		IndexActivity index = openMain(false);
		ViewPager pager = index.findViewById(R.id.viewpager);
		RadioGroup bar = index.findViewById(R.id.radioGroup);
		for (int i = TABS.length - 1; i >= 0; i--) {
			index.findViewById(TABS[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertEquals(TABS[i], bar.getCheckedRadioButtonId());
		}
		// Setting the page directly, as a swipe does, must also check the matching bar button.
		pager.setCurrentItem(3);
		assertEquals(R.id.radioBtn3, bar.getCheckedRadioButtonId());
	}

	// ---------------------------------------------------------------- helpers

	/** The start as the app runs it: the splash (version already seen) opens the main screen. */
	private IndexActivity openMain(boolean loggedIn) {
		Context app = RuntimeEnvironment.getApplication();
		try {
			// Saving the installed version code marks this version as seen, so the launcher goes
			// straight to the main screen that the assertion below expects.
			new LocalDao(app).saveCurrentVersions(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			// A failed package lookup becomes an AssertionError, so the test stops rather than
			// running on without the saved version.
			throw new AssertionError(e);
		}
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The launcher's start request is captured and reused to build the main activity, so that
		// activity gets exactly the intent and extras the app passes.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// Login happens before the main activity is built, so its tabs start in the logged-in
		// state.
		if (loggedIn) {
			login();
		}
		return Robolectric.buildActivity(IndexActivity.class, next).setup().get();
	}

	private static Fragment fragment(IndexActivity index, int n) {
		return ((FragmentPagerAdapter) ((ViewPager) index.findViewById(R.id.viewpager)).getAdapter()).getItem(n);
	}

	/** The view of page n of a pager of fragments. */
	private static View page(ViewPager pager, int n) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(n).getView();
	}

	@SuppressWarnings("unchecked")
	private static <T> BaseSimpleAdapter<T> adapterOf(View list) {
		// The pull-to-refresh view holds an inner ListView. Header or footer views make that list
		// wrap the adapter again, so every wrapper layer is peeled off. The cast is unchecked, so
		// T must match the list's real item type.
		ListAdapter a = ((PullToRefreshListView) list).getRefreshableView().getAdapter();
		while (a instanceof WrapperListAdapter) {
			a = ((WrapperListAdapter) a).getWrappedAdapter();
		}
		return (BaseSimpleAdapter<T>) a;
	}

	/** A slow drag up on the list that comes to rest (no fling), as a finger ends a scroll. */
	private static void drag(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at 80% of the height and moves to 40% and then 20% over one second.
		// It then lifts at the same spot a second later, so the last move carries no speed.
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y / 4, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y / 4, 0));
	}

	private static int seconds(Button sms) {
		String t = sms.getText().toString();
		// Any label other than the countdown form fails the test. Otherwise the digits before 's'
		// are the seconds; for example, a label starting "57s" gives 57.
		assertTrue(t, t.matches("\\d+s后重新获取"));
		return Integer.parseInt(t.substring(0, t.indexOf('s')));
	}

	private static void idle(Duration d) {
		// Advances the main looper's clock by d and runs every message due in that span, so timers
		// and countdowns move forward without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	/** MyResponse logs each answer as "url" + body. */
	private static boolean answered(String path) {
		// A match needs the API path to be followed directly by '{', which fits only a logged
		// answer whose JSON body comes right after the url.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ixnezo")) {
			if (item.msg.contains("api.php/" + path + "{")) {
				return true;
			}
		}
		return false;
	}
}
