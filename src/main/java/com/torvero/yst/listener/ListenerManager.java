/*
 * Keeps one process-wide list of message-change listeners and calls each of them, in registration
 * order and on the calling thread, whenever notiChg_MsgChg runs.
 */
package com.torvero.yst.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the open screens that a conversation changed (new message, unread count). */
public class ListenerManager {
	public interface IMsgChgListener {
		void msgChg(String recUser, String opID, String msg, String cnt);
	}

	private static final ListenerManager instance = new ListenerManager();
	/**
	 * A copy-on-write list lets a listener add or remove listeners while it is being notified; the
	 * running loop keeps the list as it was when it began.
	 */
	private final List<IMsgChgListener> mListeners = new CopyOnWriteArrayList<IMsgChgListener>();

	public static ListenerManager getInstance() {
		return instance;
	}

	/**
	 * Adding the same listener twice makes it get each change twice; remove drops one occurrence.
	 */
	public void addMsgChgListener(IMsgChgListener l) {
		mListeners.add(l);
	}

	public void removeMsgChgListener(IMsgChgListener l) {
		mListeners.remove(l);
	}

	public void notiChg_MsgChg(String recUser, String opID, String msg, String cnt) {
		for (IMsgChgListener l : mListeners) {
			l.msgChg(recUser, opID, msg, cnt);
		}
	}
}
