package com.ixnezo.project.ui.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Booking/pay/"my" screens joined as the app joins them, logged in, against a fresh API stand-in on 127.0.0.1. */
abstract class BookingBase {

	ApiServer server;
	ServerDao dao;

	@Before
	public void startLoggedIn() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("meirong.api.host", server.getBaseUrl());
		// MakeOrderInfoActivity keeps the last free_num answer in a static; start each test from the app's first value.
		Field f = MakeOrderInfoActivity.class.getDeclaredField("freeNum");
		f.setAccessible(true);
		f.setFloat(null, 0f);
		dao = new ServerDao(RuntimeEnvironment.getApplication());
		dao.login("13800000000", "abc123", null);
		waitUntil(() -> dao.isLogin());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(5);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Lets pending answers arrive (for checks that something did not happen). */
	static void settle() {
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(10);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs one ServerDao call to its answer (used only to arrange server state). */
	static <T> T call(java.util.function.Consumer<RequestCallBack<T>> job) {
		final Object[] out = new Object[1];
		job.accept(new RequestCallBack<T>() {
			public void start() {
			}

			public void finish(NetResponse<T> r) {
				assertTrue(r.netMsg.msg, r.netMsg.success);
				out[0] = r.content == null ? "" : r.content;
			}
		});
		waitUntil(() -> out[0] != null);
		@SuppressWarnings("unchecked")
		T t = (T) out[0];
		return t;
	}

	static <A extends Activity> A open(Class<A> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().visible().get();
	}

	static IndexActivity main() {
		return open(IndexActivity.class, new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class));
	}

	/** Taps tab i of the main screen and returns its fragment's view. */
	static View tab(IndexActivity main, int i) {
		int[] ids = { R.id.radioBtn0, R.id.radioBtn1, R.id.radioBtn2, R.id.radioBtn3, R.id.radioBtn4 };
		main.findViewById(ids[i]).performClick();
		ViewPager pager = main.findViewById(R.id.viewpager);
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		waitUntil(() -> f.getView() != null);
		return f.getView();
	}

	/** Waits for the activity to start another one and returns its intent. */
	static Intent started(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** The activity the given one started, built from that intent. */
	static <A extends Activity> A follow(Activity from, Class<A> expected) {
		Intent next = started(from);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(expected, next);
	}

	/** Hands the finished child's result back to the parent, as the system does. */
	static void returnResult(Activity parent, Intent request, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.listview_refresh)).getRefreshableView();
	}

	static int rows(ListView l) {
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static String text(View root, int id) {
		TextView v = root.findViewById(id);
		assertNotNull(v);
		return v.getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text PubDialogUtil put into the latest dialog that is showing. */
	static String dialogText() {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		android.view.ViewGroup frame = ShadowDialog.getLatestDialog().findViewById(R.id.frameLayout);
		return ((TextView) frame.getChildAt(frame.getChildCount() - 1)).getText().toString();
	}

	static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime() + fromToday * 86400000L));
	}

	/** Seconds since the epoch, minutes from now (real time, as the app's new Date()). */
	static String at(int minutesFromNow) {
		return String.valueOf(new Date().getTime() / 1000 + minutesFromNow * 60L);
	}
}
