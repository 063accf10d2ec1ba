/*
 * Posts chat notifications through the system NotificationManager; tapping one opens the intent it
 * was given. On API 26 and later, the sound and vibrate flags pick one of four channels, each
 * created on every post. Before API 26, the same flags go through setDefaults instead. getInstance
 * builds a new wrapper on each call.
 */
package com.torvero.android.yst.ui.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brinodex.meirong.R;

/** Posts the chat's system notifications; sound and vibrate as asked (one channel per combination). */
public class NotificationManagerUtil {
	public static int notiId = 1000;
	private final Context mContext;
	private final NotificationManager mManager;

	private NotificationManagerUtil(Context context) {
		mContext = context;
		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static NotificationManagerUtil getInstance(Context context) {
		// Holds the application context, so no activity is kept alive by the wrapper.
		return new NotificationManagerUtil(context.getApplicationContext());
	}

	public void postPushNotification(Intent intent, String message, String title, boolean sound, boolean vibrate,
			int id) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// The channel id encodes the two flags: sound plus vibrate gives "yst_chat_sv",
			// neither gives "yst_chat_". A channel's sound and vibration settings are fixed once
			// it is created, so each combination needs its own id.
			String channelId = "yst_chat_" + (sound ? "s" : "") + (vibrate ? "v" : "");
			NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibrate);
			mManager.createNotificationChannel(channel);
			builder = new Notification.Builder(mContext, channelId);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// The id is also the request code: with FLAG_UPDATE_CURRENT, a later post with the same id
		// replaces the earlier pending intent's extras, while different ids keep separate ones.
		PendingIntent pi = PendingIntent.getActivity(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.yst_app_noti_icon).setContentTitle(title).setContentText(message)
				.setTicker(message).setContentIntent(pi).setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
		// A later post with the same id replaces this notification instead of adding one.
		mManager.notify(id, builder.build());
	}

	public void cancelAll() {
		mManager.cancelAll();
	}
}
