package com.torvero.yst.listener;

/** The one place a new-message notification is sent to (YoukeApi sets it in onAppStart). */
public class NotiListener {
	public enum Noti_type {
		CHAT, CHAT_SERVER
	}

	public interface INotiCallback {
		void noti(String sendUserId, String fromMD5User, String sendUserName, String msg, Noti_type type);

		void clear();
	}

	private static INotiCallback mNotiCallback;

	public static void setNotiListener(INotiCallback callback) {
		mNotiCallback = callback;
	}

	public static INotiCallback getNotiListener() {
		return mNotiCallback;
	}
}
