package com.torvero.android.yst.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.torvero.android.yst.ui.chat.ActivityChat;

/** Opens the chat with the tenant's customer service, optionally with a goods text ready to send. */
public class GoodsUtils {
	public static void showChatActivity(Activity activity, String goods) {
		Intent intent = new Intent(activity, ActivityChat.class);
		intent.putExtra("1", "1");
		if (goods != null) {
			intent.putExtra("goods", goods);
		}
		activity.startActivity(intent);
	}
}
