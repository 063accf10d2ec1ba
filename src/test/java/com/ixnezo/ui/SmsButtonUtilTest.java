package com.ixnezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsButtonUtilTest {

	@Test
	public void countsDownSixtySecondsThenRestoresTheButton() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		SmsButtonUtil sms = new SmsButtonUtil(button);
		sms.setCountDownText("%ds后重新获取");

		sms.startCountDown();
		assertFalse(button.isEnabled());
		assertEquals("60s后重新获取", button.getText().toString());
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("50s后重新获取", button.getText().toString());
		ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());

		sms.startCountDown();
		sms.cancelCountDown();
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}
}
