package com.ixnezo.project.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxPayUtilTest {

	@Test
	public void unsentPaymentReportsNotPaid() {
		final List<String> calls = new ArrayList<String>();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new WxPayUtil(activity, new WxPayUtil.WXPayResult() {
			public void paySuccess(boolean success) {
				calls.add("paySuccess " + success);
			}

			public void payStart() {
				calls.add("payStart");
			}
		}).pay("100", "Project", "T2001");
		assertEquals("[payStart, paySuccess false]", calls.toString());
	}
}
