/*
 * Drives the chat entry points from the app's own screens while logged in as the seed user. Each
 * test taps a consult or service control, then chatFor checks that the started intent targets
 * ActivityChat and that the static Const.comId now holds the expected appKey, builds the chat and
 * waits until its title shows the assigned agent. Chat servers start once per class; a fresh
 * ChatStandIns agent is made before each test and switched off after it. Every chat controller is
 * taken through pause, stop and destroy before the test drives the next screen.
 */
package com.ixnezo.project.ui;

import static com.torvero.android.yst.ChatStandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.ixnezo.project.adapter.HospitalAdapter;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.torvero.android.yst.ChatStandIns;
import com.torvero.android.yst.ui.chat.ActivityChat;
import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.ChatUserListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat jobs from the app's own entry points (Mine tab, MiZhen list, hospital and project pages, message list),
 * logged in as the seed user, against the API stand-in, the chat's action API and prosody on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatEntryTest extends AppJobsBase {
	/**
	 * Created per test; reads what the agent side received and sends agent replies.
	 */
	private ChatStandIns agent;

	@BeforeClass
	public static void chatServers() throws Exception {
		// Runs once for the class, before any per-test setup.
		ChatStandIns.servers();
	}

	@Before
	public void loggedIn() throws Exception {
		// Const.comId is static and chatFor asserts its value, so clearing it keeps an appKey set
		// by an earlier test from passing this test's check.
		Const.comId = null;
		agent = new ChatStandIns();
		// JUnit runs the superclass @Before first, so this login reaches the server this test's
		// startServer just made.
		login();
	}

	@After
	public void stop() {
		agent.off();
	}

	@Test
	public void mineService_chatsWithTheUsersAppkey_replyListedInMessages() throws Exception {
		IndexActivity main = main();
		// Tab 4 is the Mine tab; tv_Mine_KeFu on it opens the service chat for the cached user's
		// own appkey.
		View mine = tab(main, 4);
		mine.findViewById(R.id.tv_Mine_KeFu).performClick();
		ActivityController<ActivityChat> chat = chatFor(main, dao().getCacheUser().appkey);
		((EditText) chat.get().findViewById(R.id.yst_ed_msg)).setText("术后多久能消肿？");
		chat.get().findViewById(R.id.yst_btn_send).performClick();
		// agentGot returns the text the agent side received, so this proves the message left the
		// app.
		assertEquals("术后多久能消肿？", agent.agentGot(main));
		// Exactly one entry: the message just sent.
		assertEquals(1, ((ListView) chat.get().findViewById(R.id.yst_listView)).getAdapter().getCount()); // shown sent
		// With the chat destroyed, the reply is expected to appear as the single notification
		// waited for below.
		chat.pause().stop().destroy();

		agent.agentSays(main, "一般一到两周");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("reply arrived", () -> shadowOf(nm).size() == 1);
		mine.findViewById(R.id.btn_Mine_XiaoXi).performClick();
		MessageListActivity messages = follow(main, MessageListActivity.class);
		ListView list = list(messages.getWindow().getDecorView());
		assertEquals(1, rows(list));
		View row = row(list, 0);
		assertEquals("在线客服", text(row, R.id.tv_msg_Name));
		assertEquals("一般一到两周", text(row, R.id.tv_message_msg));
		assertFalse(text(row, R.id.tv_message_time).isEmpty());
		// The conversation's msgCnt reads "1" after the one reply.
		assertEquals("1", item(list, 0).msgCnt);
	}

	@Test
	public void messageList_opensTheConversation() throws Exception {
		IndexActivity main = main();
		View mine = tab(main, 4);
		mine.findViewById(R.id.tv_Mine_KeFu).performClick();
		// Opens and closes the service chat only so that the message list has a conversation row.
		chatFor(main, dao().getCacheUser().appkey).pause().stop().destroy();
		mine.findViewById(R.id.btn_Mine_XiaoXi).performClick();
		MessageListActivity messages = follow(main, MessageListActivity.class);
		ListView list = list(messages.getWindow().getDecorView());
		assertEquals(1, rows(list));
		row(list, 0).performClick();
		// Read without waiting, as the row click is expected to start the chat straight away.
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals("op_kefu", open.getStringExtra("no"));
		ActivityController<ActivityChat> chat = Robolectric.buildActivity(ActivityChat.class, open).setup();
		assertEquals("在线客服", text(chat.get().getWindow().getDecorView(), R.id.yst_title));
		chat.pause().stop().destroy();
	}

	@Test
	public void miZhenList_andHospitalPage_textConsultOpenTheHospitalsChat() throws Exception {
		IndexActivity main = main();
		// Tab 2 holds the hospital list; more than one row is awaited because rows 0 and 1 are
		// both used.
		ListView hospitals = list(tab(main, 2));
		waitFor("hospitals", () -> rows(hospitals) > 1);
		// The ListView wraps the adapter for its header views; unwrapping gives HospitalAdapter,
		// whose getItem positions have no header offset, matching row(), which adds that offset.
		HospitalAdapter adapter = (HospitalAdapter) ((HeaderViewListAdapter) hospitals.getAdapter()).getWrappedAdapter();
		row(hospitals, 0).findViewById(R.id.btn_text_chart).performClick();
		chatFor(main, adapter.getItem(0).appKey).pause().stop().destroy();

		row(hospitals, 1).performClick();
		HospitalInfoActivity page = follow(main, HospitalInfoActivity.class);
		// A non-empty hospital name marks the page as loaded before its consult button is tapped.
		waitFor("hospital page", () -> text(page.getWindow().getDecorView(), R.id.tv_hospital).length() > 0);
		page.findViewById(R.id.btn_ZhongGuo_Yiyuan).performClick();
		chatFor(page, adapter.getItem(1).appKey).pause().stop().destroy();
	}

	@Test
	public void projectPage_textConsultOpensTheChatOfTheProjectsAppKey() throws Exception {
		// A plain activity is enough as the context ProjectInfoActivity.startActivity starts from;
		// follow then reads that start.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ProjectInfoActivity.startActivity(host, "1");
		ProjectInfoActivity page = follow(host, ProjectInfoActivity.class);
		// The price text gaining its "￥" prefix marks the project data as loaded.
		waitFor("project page", () -> text(page.getWindow().getDecorView(), R.id.tvPricePray).startsWith("￥"));
		page.findViewById(R.id.btn_text_chart).performClick();
		chatFor(page, "hospital1").pause().stop().destroy(); // project 1 belongs to hospital 1 (stubs/api-seed.json: appKey "hospital{i}")
	}

	/** The chat the activity started: for that appKey, with the tenant's service agent assigned by the server. */
	private static ActivityController<ActivityChat> chatFor(Activity from, String appKey) throws Exception {
		assertNotNull(appKey);
		// No wait: the entry tap is expected to have started the chat already.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(ActivityChat.class.getName(), next.getComponent().getClassName());
		// The entry screen sets Const.comId to the appKey before it starts the chat.
		assertEquals(appKey, Const.comId);
		ActivityController<ActivityChat> chat = Robolectric.buildActivity(ActivityChat.class, next).setup();
		TextView title = chat.get().findViewById(R.id.yst_title);
		// The title changes to the agent text only once the server has assigned an agent.
		waitFor("agent assigned", () -> "在线客服".equals(title.getText().toString()));
		return chat;
	}

	private static ChatUserListBean item(ListView l, int i) {
		// Skips header views, as row() does.
		return (ChatUserListBean) l.getAdapter().getItem(i + l.getHeaderViewsCount());
	}
}
