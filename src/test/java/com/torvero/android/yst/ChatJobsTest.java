/*
 * Robolectric tests that drive the app's text-chat flow through real loopback servers. openChat
 * makes the text-consult button's calls, builds the ActivityChat that call started, and waits
 * until the title shows the agent and the XMPP session is up. A live Smack agent from ChatStandIns
 * then writes to the guest, and the tests check the screen, the notifications and the conversation
 * list read through ChatUserListDao. The servers start once per class, while each test gets its
 * own agent connection and host activity.
 */
package com.torvero.android.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.android.yst.ui.utils.GoodsUtils;
import com.torvero.yst.dao.ChatUserListDao;
import com.torvero.yst.dao.Chat_GetChatHisListDao;
import com.torvero.yst.dao.Yst_BaseDao;
import com.torvero.yst.dao.beans.ChatUserListBean;
import com.torvero.yst.utils.XmlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The chat jobs against the loopback stand-ins: prosody (started by stubs/prosody/start-prosody.sh unless already
 * up) and the vendor's action API (YstActionServer on a free port). The test logs in as the service agent op_kefu.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	private static final String APP_KEY = "hosp-appkey-1";
	private ChatStandIns agent;
	private Activity host;

	@BeforeClass
	public static void servers() throws Exception {
		// Besides starting the servers, this sets the yst.api.url system property to the action
		// server's address before any test builds the app's calls.
		ChatStandIns.servers();
	}

	@Before
	public void agentAndHost() throws Exception {
		// A fresh Smack login as op_kefu for each test; agentOff disconnects it, so connections do
		// not pile up across tests.
		agent = new ChatStandIns();
		// A plain activity serves as the app's context and as the starter whose next started
		// intent openChat picks up.
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void agentOff() {
		agent.off();
	}

	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Between checks the main looper is idled, so callbacks posted there by network answers
		// run; the wait fails after 20 s.
		ChatStandIns.waitFor(what, done);
	}

	/** The text-consult button's calls; the chat opens with the hospital's service agent. */
	private ActivityController<ActivityChat> openChat() throws InterruptedException {
		YoukeApi.getInstance(host).onAppStart(APP_KEY, "小王", "13900000000");
		GoodsUtils.showChatActivity(host, null);
		// The intent that showChatActivity started, so the chat screen gets the same extras the
		// app gave it.
		ActivityController<ActivityChat> chat = Robolectric.buildActivity(ActivityChat.class,
				shadowOf(host).getNextStartedActivity()).setup();
		TextView title = chat.get().findViewById(R.id.yst_title);
		waitFor("agent assigned", () -> "在线客服".equals(title.getText().toString()));
		// Both waits must pass before agentSays, which addresses the guest by XmppLogin's current
		// login id.
		waitFor("xmpp login", () -> YoukeApi.getInstance(host).isConnect());
		return chat;
	}

	private ChatUserListBean row() {
		List<ChatUserListBean> list = new ChatUserListDao(host).loadData(1, 20, null);
		// The first row of page 1 (up to 20 rows), or null when the list is empty, which
		// removeConversation relies on.
		return list.isEmpty() ? null : list.get(0);
	}

	private void agentSays(String text) throws Exception {
		agent.agentSays(host, text);
	}

	private int shownMessages(ActivityChat chat) {
		return ((ListView) chat.findViewById(R.id.yst_listView)).getAdapter().getCount();
	}

	@Test
	public void replyShowsOnScreenOrInTheListWithANotification() throws Exception {
		ActivityController<ActivityChat> chat = openChat();
		agentSays("您好，请问有什么可以帮您？");
		waitFor("reply on screen", () -> shownMessages(chat.get()) == 1);
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		// While the chat screen is resumed, the reply shows there, no notification is posted and
		// the unread count stays "0".
		assertEquals("0", row().msgCnt);

		// With sound set to "0", the notification below is expected to only vibrate (defaults
		// equal DEFAULT_VIBRATE).
		XmlUtils.saveToXml(host, "sound", "0");
		// Once the screen is paused, the next message goes to the list instead: unread count 1,
		// last message text and a notification.
		chat.pause();
		agentSays("价格是3800元");
		waitFor("unread in list", () -> "1".equals(row().msgCnt));
		assertEquals("价格是3800元", row().lastMsg);
		assertTrue(row().lastMsgDate.length() > 0);
		// Index 0 is the one notification, since the count was 0 before the pause.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("价格是3800元", shadowOf(n).getContentText().toString());
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
	}

	@Test
	public void removeConversation() throws Exception {
		openChat();
		// A one-slot array lets the anonymous callback hand its result back, because a local
		// variable it uses must stay final.
		String[] result = new String[1];
		new ChatUserListDao(host).deleteUser(row().opID, new ChatUserListDao.IDeleteUserMessage() {
			public void onSucess() {
				result[0] = "ok";
			}

			public void onFailed(String msg) {
				result[0] = msg;
			}
		});
		waitFor("removed", () -> result[0] != null);
		assertEquals("ok", result[0]);
		assertNull(row());
		String[] synced = new String[1];
		// The list is fetched again from the action server and the row must still be missing, so
		// the removal holds there too and not only locally.
		new Chat_GetChatHisListDao(host).postData(new Yst_BaseDao.IDaoCallback() { // what getServiceUserList runs
			public void exec(boolean sucess, Object data) {
				synced[0] = sucess ? "ok" : String.valueOf(data);
			}
		});
		waitFor("server list synced", () -> synced[0] != null);
		assertEquals("ok", synced[0]);
		assertNull(row());
	}
}
