package com.ixnezo.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * SMS-code button countdown: while it runs the button is disabled and shows the countdown text
 * (String.format with the seconds left); at the end or on cancel it gets its own text back.
 */
public class SmsButtonUtil {
	private static final int SECONDS = 60;

	private Button button;
	private String countDownText = "%d";
	private CharSequence buttonText;
	private CountDownTimer timer;

	public SmsButtonUtil(Button button) {
		this.button = button;
	}

	public void setCountDownText(String countDownText) {
		this.countDownText = countDownText;
	}

	public void startCountDown() {
		cancelCountDown();
		buttonText = button.getText();
		button.setEnabled(false);
		button.setText(String.format(countDownText, SECONDS));
		timer = new CountDownTimer(SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				button.setText(String.format(countDownText, (millisUntilFinished + 999) / 1000));
			}

			@Override
			public void onFinish() {
				cancelCountDown();
			}
		};
		timer.start();
	}

	public void cancelCountDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			button.setText(buttonText);
			button.setEnabled(true);
		}
	}
}
