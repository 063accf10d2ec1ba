package com.ixnezo.project.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.stub.ApiServer;
import com.ixnezo.ui.BannerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Base of the app's job tests: a fresh API stand-in on 127.0.0.1 for each test, screens joined as the app joins them. */
public abstract class AppJobsBase {

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("meirong.api.host", server.getBaseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("meirong.api.host");
		server.stop();
	}

	protected static ServerDao dao() {
		return new ServerDao(RuntimeEnvironment.getApplication());
	}

	/** Logs the seed user in through ServerDao, as LoginActivity does. */
	protected static void login() {
		dao().login("13800000000", "abc123", null);
		waitUntil(() -> dao().isLogin());
	}

	/** Runs the main looper (and its clock) until the condition holds, for at most 15 s of real time. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(5);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets pending answers arrive (for checks that something did not happen). */
	protected static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	/** The activity the given one started, whatever its class. */
	protected static Activity open(Activity from) {
		Intent next = started(from);
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static IndexActivity main() {
		return open(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
	}

	/** Taps tab i of the main screen and returns its fragment's view. */
	protected static View tab(IndexActivity main, int i) {
		int[] ids = { R.id.radioBtn0, R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4 };
		main.findViewById(ids[i]).performClick();
		ViewPager pager = main.findViewById(R.id.viewpager);
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		waitUntil(() -> f.getView() != null);
		return f.getView();
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent started(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The intent of the activity the given one started, which is of the expected class (for screens not built here). */
	protected static Intent started(Activity from, Class<?> expected) {
		Intent next = started(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The activity the given one started, built from that intent. */
	protected static <A extends Activity> A follow(Activity from, Class<A> expected) {
		return open(expected, started(from, expected));
	}

	/** The pull-to-refresh list under root, else the list of a sticky-nav page. */
	protected static ListView list(View root) {
		View v = root.findViewById(R.id.listview_refresh);
		if (v instanceof PullToRefreshListView) {
			return ((PullToRefreshListView) v).getRefreshableView();
		}
		return root.findViewById(R.id.id_stickynavlayout_innerscrollview);
	}

	protected static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	protected static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	protected static String text(View root, int id) {
		TextView v = root.findViewById(id);
		assertNotNull(v);
		return v.getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The first view under root, root included, that matches. */
	protected static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Finds a view with this text under root. */
	protected static View withText(View root, String text) {
		return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	protected static ViewPager pager(BannerView banner) {
		View pager = find(banner, v -> v instanceof ViewPager);
		assertNotNull("no pager", pager);
		return (ViewPager) pager;
	}

	protected static int bannerPages(BannerView banner) {
		return pager(banner).getAdapter().getCount();
	}

	/** Clicks page n of a BannerView through its own pager adapter. */
	protected static void clickBanner(BannerView banner, int page) {
		ViewPager p = pager(banner);
		waitUntil(() -> p.getAdapter().getCount() > page);
		View item = (View) p.getAdapter().instantiateItem(p, page);
		item.findViewById(R.id.imgBanner).performClick();
	}

	protected static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	protected static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
