package com.ixnezo.project.ui.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.AppJobsBase;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

/** Booking/pay/"my" screens joined as the app joins them, logged in, against a fresh API stand-in on 127.0.0.1. */
abstract class BookingBase extends AppJobsBase {

	ServerDao dao;

	@Before
	public void startLoggedIn() throws Exception {
		// MakeOrderInfoActivity keeps the last free_num answer in a static; start each test from the app's first value.
		Field f = MakeOrderInfoActivity.class.getDeclaredField("freeNum");
		f.setAccessible(true);
		f.setFloat(null, 0f);
		login();
		dao = dao();
	}

	/** Runs one ServerDao call to its answer (used only to arrange server state). */
	static <T> T call(Consumer<RequestCallBack<T>> job) {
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

	/** Hands the finished child's result back to the parent, as the system does. */
	static void returnResult(Activity parent, Intent request, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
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
