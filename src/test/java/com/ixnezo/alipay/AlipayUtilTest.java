package com.ixnezo.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayUtilTest {

	private final List<String> calls = new ArrayList<String>();

	/** Pays on the worker thread and returns the listener call, made on this (the main) thread. */
	private String pay(String outTradeNo) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Thread main = Thread.currentThread();
		new AlipayUtil(activity, new PaySuccessListener() {
			public void paySuccess() {
				record("success");
			}

			public void payGiveUp() {
				record("giveUp");
			}

			public void payError(Object error) {
				record("error");
			}

			private void record(String call) {
				calls.add(Thread.currentThread() == main ? call : call + " off the main thread");
			}
		}).pay("Project", "100,0,1", "100", outTradeNo);
		for (int i = 0; i < 500 && calls.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, calls.size());
		return calls.remove(0);
	}

	@Test
	public void unpaidOrderIsGivenUp() throws Exception {
		assertEquals("giveUp", pay("T1001"));
	}

	@Test
	public void orderWithoutTradeNumberIsAnError() throws Exception {
		assertEquals("error", pay(""));
	}

	@Test
	public void paidOrderSucceedsOnTheMainThread() throws Exception {
		PayTask.markPaid("T1002");
		assertEquals("success", pay("T1002"));
	}
}
