/*
 * Robolectric tests of the conversation-list DAO. setUp fixes Const.comId and Const.sta_userNo,
 * then inserts agent rows opA and opB for hosp-1; the tests feed messages through updateLastMsg
 * and read rows back through loadData.
 */
package com.torvero.yst.dao;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torvero.yst.api.Const;
import com.torvero.yst.dao.beans.ChatUserListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatUserListDaoTest {
	private ChatUserListDao dao;
	private String me;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		Const.comId = "hosp-1";
		Const.sta_userNo = "guest1";
		dao = new ChatUserListDao(app);
		me = dao.getMyMD5UID();
		dao.insertOrUpdateUserInfo("opA", "op_a", "A", "", "1", "hosp-1", "hi");
		dao.insertOrUpdateUserInfo("opB", "op_b", "B", "", "1", "hosp-1", "yo");
	}

	private String row(String opID, int field) {
		for (ChatUserListBean b : dao.loadData(1, 20, null)) {
			if (b.opID.equals(opID)) {
				return new String[]{b.lastMsg, b.msgCnt, b.online}[field];
			}
		}
		return null;
	}

	@Test
	public void newMessagesAddToUnreadAndReadingClearsIt() {
		dao.updateLastMsg("opA", me, "第一条", 1, "hosp-1");
		dao.updateLastMsg("opA", me, "http://127.0.0.1/x.jpg", 2, "hosp-1");
		dao.updateLastMsg("opB", me, "B的话", 1, "hosp-1");
		// The image URL shows as 图片, and the counts 1 and 2 add up to 3 unread for opA.
		assertEquals("图片", row("opA", 0));
		assertEquals("3", row("opA", 1));
		// Clearing by guest and opID resets only opA; opB keeps its 1.
		dao.clearMsgNum("guest1", "opA");
		assertEquals("0", row("opA", 1));
		assertEquals("1", row("opB", 1));
	}

	@Test
	public void onlineRowsComeFirst() {
		dao.updateLastMsg("opB", me, "b", 1, "hosp-1");
		dao.updateLastMsg("opA", me, "a", 1, "hosp-1"); // by date and _id alone opA would lead
		// updateOnline is keyed by the user name given at insert (op_a), not by opID; the offline
		// row then drops below opB.
		dao.updateOnline("op_a", false);
		assertEquals("0", row("opA", 2));
		assertEquals("opB", dao.loadData(1, 20, null).get(0).opID);
	}
}
