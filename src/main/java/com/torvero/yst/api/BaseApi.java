package com.torvero.yst.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.yst.dao.ChatUserListDao;
import com.torvero.yst.dao.Chat_BindDao;
import com.torvero.yst.dao.Chat_GetChatHisListDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.listener.ListenerManager;
import com.torvero.yst.listener.NotiListener;
import com.torvero.yst.utils.Lg;
import com.torvero.yst.utils.Md5Util;
import com.torvero.yst.xmpp.XmppConnUtils;
import com.torvero.yst.xmpp.XmppLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's core: the guest's start (tenant, XMPP login, bind, conversation list), one-to-one messages and their
 * effects on the conversation list, the chat screen and the notifications.
 */
public class BaseApi {
	public static BaseApi instance;
	public Context mContext;
	private final List<IDot2DotNewMessageListener> mDot2DotList = new ArrayList<IDot2DotNewMessageListener>();
	/** Messages of this run per guest login and partner: {"1" mine / "0" theirs, text}. */
	private final Map<String, List<String[]>> mHistory = new HashMap<String, List<String[]>>();

	public interface IDot2DotNewMessageListener {
		void setNoReadCount(int count);
	}

	protected BaseApi(Context context) {
		mContext = context;
	}

	public void setDebugModel(boolean debug) {
		Lg.debugModel = debug;
	}

	public List<IDot2DotNewMessageListener> getDot2DotNewMessageListenerList() {
		return mDot2DotList;
	}

	/** Selects the tenant (appKey), logs the guest in to XMPP and binds it, then syncs the conversation list. */
	public void onAppStart(String appKey, String userName, String phone) {
		if (appKey != null && appKey.length() > 0) {
			Const.comId = appKey;
		}
		final Context ctx = mContext.getApplicationContext();
		String uid = Chat_BindDao.getMyUID(ctx);
		String loginId = Md5Util.getMD5Str(Const.comId + uid);
		Const.sta_userNo = null;
		XmppLogin.getInstance(ctx).login(loginId, Md5Util.getMD5Str(uid).substring(8, 24));
		String name = userName == null || userName.length() == 0 ? (phone == null ? "访客" : phone) : userName;
		new Chat_BindDao(ctx).postData(uid, name, "", phone, "", "", "", new Yst_BaseDao.IDaoCallback() {
			@Override
			public void exec(boolean sucess, Object data) {
				if (sucess) {
					new Chat_GetChatHisListDao(ctx).postData(null);
				} else {
					Lg.error("bind failed: " + data);
				}
			}
		});
	}

	/** Refreshes the local conversation list from the server's (the list on screen comes from the local table). */
	public void getServiceUserList(List<ChatUserListBean> shown) {
		Lg.debug("service users on screen: " + (shown == null ? 0 : shown.size()));
		new Chat_GetChatHisListDao(mContext.getApplicationContext()).postData(null);
	}

	protected void sendHideMsg(String to, String body) {
		XmppConnUtils.getInstance(mContext).send(to, body);
	}

	public synchronized List<String[]> getHistory(String user) {
		String key = XmppLogin.getInstance(mContext).getLoginId() + "/" + user;
		List<String[]> list = mHistory.get(key);
		if (list == null) {
			mHistory.put(key, list = new ArrayList<String[]>());
		}
		return list;
	}

	/** Makes sure the partner has a row in the conversation list and clears its unread count. */
	public void openChat(String user, String name, String photo) {
		ChatUserListDao dao = new ChatUserListDao(mContext.getApplicationContext());
		String opID = Md5Util.getMD5Str(user);
		if (!dao.existsOpID(opID, dao.getMyMD5UID())) {
			dao.insertOrUpdateUserInfo(opID, user, name, photo, "1", Const.comId, "");
		}
		dao.clearMsgNum(dao.getUserNo(), opID);
	}

	/** Sends a text to the partner and records it as the conversation's last message. */
	public void sendMsg(String user, String text) {
		getHistory(user).add(new String[]{"1", text});
		ChatUserListDao dao = new ChatUserListDao(mContext.getApplicationContext());
		dao.updateLastMsg(Md5Util.getMD5Str(user), dao.getMyMD5UID(), text, 0, Const.comId);
		XmppConnUtils.getInstance(mContext).send(user, text);
	}

	/** A chat message from the server (any thread): handled on the main thread. */
	public void onMessage(final String from, final String body) {
		if (body == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				received(from, body);
			}
		});
	}

	private void received(String from, String body) {
		ChatUserListDao dao = new ChatUserListDao(mContext.getApplicationContext());
		String opID = Md5Util.getMD5Str(from);
		String myMD5ID = dao.getMyMD5UID();
		boolean onScreen = from.equals(ActivityChat.mShowingUserNo);
		getHistory(from).add(new String[]{"0", body});
		if (!dao.existsOpID(opID, myMD5ID)) {
			dao.insertOrUpdateUserInfo(opID, from, from, "", "1", Const.comId, body);
		}
		dao.updateLastMsg(opID, myMD5ID, body, onScreen ? 0 : 1, Const.comId);
		ChatUserListBean bean = dao.getUserBeanByOpID(opID);
		ListenerManager.getInstance().notiChg_MsgChg(dao.getUserNo(), opID, body, bean == null ? "" : bean.msgCnt);
		if (!onScreen) {
			NotiListener.INotiCallback noti = NotiListener.getNotiListener();
			if (noti != null) {
				noti.noti(from, opID, bean == null ? from : bean.name, body,
						from.startsWith("op") ? NotiListener.Noti_type.CHAT_SERVER : NotiListener.Noti_type.CHAT);
			}
			int total = dao.getTotalNoReadCount();
			for (IDot2DotNewMessageListener l : mDot2DotList) {
				l.setNoReadCount(total);
			}
		}
	}

	/** A presence of a conversation partner. */
	public void onPresence(String user, boolean online) {
		new ChatUserListDao(mContext.getApplicationContext()).updateOnline(user, online);
	}
}
