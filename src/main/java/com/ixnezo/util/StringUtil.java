package com.ixnezo.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("^1\\d{10}$");
	}

	/** The text of an asset file, or null if it cannot be read. */
	public static String getTextFromAssert(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogOut.e("getTextFromAssert", e.toString());
		}
		return null;
	}

	/** Colours the first occurrence of number in the text view's text. */
	public static void highlight(TextView textView, String number, int color) {
		String text = textView.getText().toString();
		int start = TextUtils.isEmpty(number) ? -1 : text.indexOf(number);
		if (start < 0) {
			return;
		}
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), start, start + number.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}

	/** Turns \\uXXXX escapes (as in JSON from the server) into their characters. */
	public static String decodeUnicode(String text) {
		if (text == null) {
			return "null";
		}
		Matcher m = UNICODE.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(
					String.valueOf((char) Integer.parseInt(m.group(1), 16))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
