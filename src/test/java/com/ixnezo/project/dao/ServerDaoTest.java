package com.ixnezo.project.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.BannerParent;
import com.ixnezo.project.bean.Case;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.project.bean.ConsultTime;
import com.ixnezo.project.bean.Consultation;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.Order;
import com.ixnezo.project.bean.Result_MakeOrder;
import com.ixnezo.project.bean.Result_Order;
import com.ixnezo.project.bean.User;
import com.ixnezo.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ServerDao -> MyResponse -> RequestCallBack round trips against the API stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerDaoTest {

	private static ApiServer server;
	private ServerDao dao;

	interface Job<T> {
		void run(RequestCallBack<T> callBack);
	}

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		useHost(server.getBaseUrl());
	}

	private void useHost(String host) {
		System.setProperty("meirong.api.host", host);
		dao = new ServerDao(RuntimeEnvironment.getApplication());
	}

	/** Runs one call; start() comes first and finish() follows on the main thread. */
	private static <T> NetResponse<T> call(Job<T> job) throws InterruptedException {
		final List<String> events = new ArrayList<String>();
		final List<NetResponse<T>> out = new ArrayList<NetResponse<T>>();
		job.run(new RequestCallBack<T>() {
			@Override
			public void start() {
				events.add("start");
			}

			@Override
			public void finish(NetResponse<T> response) {
				events.add(Looper.myLooper() == Looper.getMainLooper() ? "finish" : "finish off main");
				out.add(response);
			}
		});
		long end = System.currentTimeMillis() + 20000;
		while (out.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals(Arrays.asList("start", "finish"), events);
		return out.get(0);
	}

	private static <T> T ok(NetResponse<T> r) {
		assertTrue(r.netMsg.msg, r.netMsg.success);
		return r.content;
	}

	private User login() throws Exception {
		return ok(call((RequestCallBack<User> cb) -> dao.login("13800000000", "abc123", cb)));
	}

	@Test
	public void account_registerWithSmsCodeThenLogin() throws Exception {
		String phone = "13912345678";
		ok(call((RequestCallBack<String> cb) -> dao.getSmsCode("86c" + phone, 1, cb)));
		String code = server.lastSmsCode(phone);
		User user = ok(call((RequestCallBack<User> cb) -> dao.regist(phone, "pass66", code, cb)));
		assertEquals(phone, user.phone);
		assertEquals(user.user_id, dao.getAccountid());

		dao.clearAccountId();
		assertFalse(dao.isLogin());
		assertEquals(user.user_id, ok(call((RequestCallBack<User> cb) -> dao.login(phone, "pass66", cb))).user_id);
		assertEquals(phone, ok(call(dao::getUserInfo)).phone);
	}

	@Test
	public void browse_pagesFiltersAndBanners() throws Exception {
		List<Hospital> page1 = ok(call((RequestCallBack<List<Hospital>> cb) -> dao.findHospital("", "", 1, cb)));
		List<Hospital> page2 = ok(call((RequestCallBack<List<Hospital>> cb) -> dao.findHospital("", "", 2, cb)));
		assertEquals(20, page1.size());
		Set<String> ids = new HashSet<String>();
		for (Hospital h : page1) ids.add(h.id);
		for (Hospital h : page2) assertTrue(ids.add(h.id));
		assertEquals(28, ids.size());

		List<Hospital> tagged = ok(call((RequestCallBack<List<Hospital>> cb) -> dao.findHospital("隆鼻", "", 1, cb)));
		assertFalse(tagged.isEmpty());
		assertTrue(tagged.size() < 20);
		for (Hospital h : tagged) assertTrue(h.skilled + h.tag, (h.skilled + h.tag).contains("隆鼻"));

		List<FilterFist> shown = ok(call((RequestCallBack<List<FilterFist>> cb) -> dao.firstParts("1", cb)));
		List<FilterFist> all = ok(call((RequestCallBack<List<FilterFist>> cb) -> dao.firstParts("", cb)));
		assertTrue(shown.size() < all.size());

		BannerParent banners = ok(call((RequestCallBack<BannerParent> cb) -> dao.getBanner("1", cb)));
		assertFalse(banners.banner1.isEmpty());
		assertEquals(banners.banner1.size(), dao.getCacheBanner("1").banner1.size());
	}

	@Test
	public void details_hospitalAndCase() throws Exception {
		Hospital h = ok(call((RequestCallBack<Hospital> cb) -> dao.hospitalNewInfo("3", cb)));
		assertEquals("3", h.id);
		assertFalse(h.img_and_video.images.isEmpty());
		Case c = ok(call((RequestCallBack<Case> cb) -> dao.caseInfo("3", cb)));
		assertEquals("3", c.id);
		assertNotNull(c.hospital);
	}

	@Test
	public void praiseAndCollect_toggleTheCurrentState() throws Exception {
		login();
		Case before = ok(call((RequestCallBack<Case> cb) -> dao.caseInfo("2", cb)));
		ok(call((RequestCallBack<String> cb) -> dao.praise("4", "2", before.praise_state == 1 ? "1" : null, cb)));
		ok(call((RequestCallBack<String> cb) -> dao.collection("3", "2", before.state == 1 ? "1" : "", cb)));

		Case after = ok(call((RequestCallBack<Case> cb) -> dao.caseInfo("2", cb)));
		assertEquals(1 - before.praise_state, after.praise_state);
		assertEquals(before.praise + (after.praise_state == 1 ? 1 : -1), after.praise);
		assertEquals(1 - before.state, after.state);
		NetResponse<List<Hospital>> collected = call(cb -> dao.getCollection("3", 1, cb));
		boolean listed = collected.content != null && collected.content.stream().anyMatch(x -> "2".equals(x.id));
		assertEquals(after.state == 1, listed);
	}

	@Test
	public void comments_writtenCommentIsListedFirst() throws Exception {
		User me = login();
		ok(call((RequestCallBack<String> cb) -> dao.writeComment("2", "5", "4", "恢复得很好", cb)));
		Comment first = ok(call((RequestCallBack<List<Comment>> cb) -> dao.getCommentList("2", "5", 1, cb))).get(0);
		assertEquals("恢复得很好", first.content);
		assertEquals(me.nickname, first.nickname);
	}

	@Test
	public void ordersAndPayRecords_newOrderAndPayFailureAreRecorded() throws Exception {
		login();
		Result_Order order = ok(call((RequestCallBack<Result_Order> cb) -> dao.orderNumber("3", "2", "1", "2", "", "", "1",
				"", "", "3800", "", cb)));
		assertFalse(order.order_num.isEmpty());
		Order mine = ok(call((RequestCallBack<List<Order>> cb) -> dao.getOrderInfo(1, cb))).get(0);
		assertEquals(order.order_num, mine.order_num);
		assertEquals("2", mine.num);

		int records = ok(call(dao::getUserMessageInfo)).size();
		ok(call((RequestCallBack<String> cb) -> dao.payFail("2", cb)));
		assertEquals(records + 1, ok(call(dao::getUserMessageInfo)).size());
	}

	@Test
	public void coupons_effectiveByPriceAndUsedByAnOrder() throws Exception {
		ok(call((RequestCallBack<User> cb) -> dao.loginOther("coupon-user", "3", "", "券", cb)));
		List<Coupon> unused = ok(call((RequestCallBack<List<Coupon>> cb) -> dao.getUserCoupon("1", 1, cb)));
		List<Coupon> cheap = ok(call((RequestCallBack<List<Coupon>> cb) -> dao.getEffectiveCoupon("10", "2", cb)));
		List<Coupon> dear = ok(call((RequestCallBack<List<Coupon>> cb) -> dao.getEffectiveCoupon("2000", "2", cb)));
		assertTrue(cheap.size() < dear.size());
		assertTrue(dear.size() <= unused.size());

		Coupon c = dear.get(0);
		ok(call((RequestCallBack<Result_Order> cb) -> dao.orderNumber("1", "1", "1", "2", c.price, c.id, "1", "", "", "2000", "", cb)));
		List<Coupon> used = ok(call((RequestCallBack<List<Coupon>> cb) -> dao.getUserCoupon("2", 1, cb)));
		assertEquals(c.id, used.get(0).id);
	}

	@Test
	public void consultation_bookedSlotTurnsBusy() throws Exception {
		login();
		String ctime = System.currentTimeMillis() / 1000 + "";
		List<ConsultTime> slots = ok(call((RequestCallBack<List<ConsultTime>> cb) -> dao.getConsultTime("4", "2030-01-15", ctime, cb)));
		ConsultTime slot = slots.get(2);
		assertEquals("free", slot.type);
		String when = "2030-01-15 " + slot.time;

		Result_MakeOrder made = ok(call((RequestCallBack<Result_MakeOrder> cb) -> dao.consultation("4", "王", "女", "双眼皮", "1", "26-30", when, "1", "99", cb)));
		assertFalse(made.order_num.isEmpty());
		assertEquals("busy", ok(call((RequestCallBack<List<ConsultTime>> cb) -> dao.getConsultTime("4", "2030-01-15", ctime, cb))).get(2).type);
		Consultation mine = ok(call((RequestCallBack<List<Consultation>> cb) -> dao.getConsultation(1, cb))).get(0);
		assertEquals(made.id, mine.id);
		assertEquals(when, mine.time);
		assertFalse(call((RequestCallBack<Result_MakeOrder> cb) -> dao.consultation("4", "王", "女", "双眼皮", "1", "26-30", when, "1", "99", cb)).netMsg.success);
	}

	@Test
	public void errors_failureEmptyListAndNotJson() throws Exception {
		NetResponse<User> wrong = call((RequestCallBack<User> cb) -> dao.login("13800000000", "wrong1", cb));
		assertFalse(wrong.netMsg.success);
		assertNull(wrong.content);
		assertFalse(dao.isLogin());

		NetResponse<List<Hospital>> none = call(cb -> dao.search("1", 1, "没有这家医院", cb));
		assertFalse(none.netMsg.success);
		assertEquals("200", none.netMsg.error_code);

		useHost(server.getBaseUrl() + "img/"); // the stand-in answers any /img/ path with a PNG
		NetResponse<BannerParent> png = call((RequestCallBack<BannerParent> cb) -> dao.getBanner("1", cb));
		assertFalse(png.netMsg.success);
		assertFalse(png.netMsg.msg.isEmpty());
		assertNull(png.content);
	}
}
