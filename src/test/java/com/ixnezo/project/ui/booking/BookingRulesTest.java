/*
 * Checks one rule at a time for the booking, pay and list screens, against a bare host activity
 * created before each test. The rules are which coupons the pay center offers, the price after
 * each coupon type, the state texts the order and consultation adapters give for each code, which
 * time slots are listed or refused, when the video room opens, and how part selections join.
 * Screens are started from the host through their own static start methods and opened from the
 * intent the host recorded. Adapters are driven directly with beans built by hand.
 */
package com.ixnezo.project.ui.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brinodex.meirong.R;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ConsultationListAdapter;
import com.ixnezo.project.adapter.FirstPartsBeautyAdapter;
import com.ixnezo.project.adapter.OrderListAdapter;
import com.ixnezo.project.bean.ConsultTime;
import com.ixnezo.project.bean.Consultation;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.project.bean.FilterFist;
import com.ixnezo.project.bean.Order;
import com.ixnezo.project.bean.Result_MakeOrder;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.order.SetSubscribeTimeActivity;
import com.ixnezo.project.util.VideoUtil;
import com.ixnezo.util.NumberUtil;
import com.selvevo.VideoOffice.VOMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Rules the booking, pay and list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest extends BookingBase {

	/**
	 * A plain activity used as the starting point and adapter context, created anew for each test.
	 */
	private Activity host;

	@Before
	public void host() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Starts the pay center for the given prepay, price and payClass and opens it from the host's
	 * started intent. It returns once the coupon button text ends in 张可用.
	 */
	private PayCenterActivity payCenter(String prepay, String price, String payClass) {
		PayCenterActivity.startActivity(host, false, null, null, null, true, "1", "1", "x", "", prepay, price, "1", payClass, null);
		PayCenterActivity pay = open(PayCenterActivity.class, started(host));
		waitUntil(() -> text(pay, R.id.btn_Youhui).endsWith("张可用"));
		return pay;
	}

	/**
	 * For type 1, price is the amount off; for type 2 it is a rate; for type 3 it is the
	 * threshold, and cut is the amount off. The cases below use them this way.
	 */
	private static Coupon coupon(int type, String price, String cut) {
		Coupon c = new Coupon();
		c.id = "9";
		c.coupon_id = "1";
		c.coupon_type = type;
		c.price = price;
		c.cut = cut;
		return c;
	}

	@Test
	public void couponsOfferedFitTheOrderKindAndPrice_priceAfterCouponPerCouponType() {
		// seed coupons: cash 50 (all kinds), 10% off (projects), 100 off from 1000 (projects, products), one expired
		assertEquals("1张可用", text(payCenter("99", "99", PayCenterActivity.TYPE_ORDER_VIDEO), R.id.btn_Youhui));
		// A 99 video order and a 168 product each get only the cash coupon, since 168 is under the
		// 1000 threshold. A 9800 project gets all three live coupons.
		assertEquals("1张可用", text(payCenter("50", "168", PayCenterActivity.TYPE_ORDER_PRODUCT), R.id.btn_Youhui));
		assertEquals("3张可用", text(payCenter("1000", "9800", PayCenterActivity.TYPE_ORDER_PROJECT), R.id.btn_Youhui));

		PayCenterActivity pay = payCenter("500", "3800", PayCenterActivity.TYPE_ORDER_PROJECT);
		click(pay, R.id.layCoupon);
		Intent request = started(pay);
		// Each case works on the 500 deposit of a 3800 project. Cash 50 leaves 450. A 0.9 rate
		// takes 10% of 3800, which is 380, off the deposit, leaving 120. 100 off from 1000 leaves
		// 400. Cash 600 exceeds the deposit, and the amount due floors at 0.01. No coupon restores
		// 500.
		Object[][] cases = { { coupon(1, "50", "0"), 450d }, { coupon(2, "0.9", "0"), 500 - 380d },
				{ coupon(3, "1000", "100"), 400d }, { coupon(1, "600", "0"), 0.01d }, { null, 500d } };
		for (Object[] c : cases) {
			// Results go to the same request without the list being reopened, so each case
			// replaces the coupon before it.
			shadowOf(pay).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("coupon", (Coupon) c[0]));
			assertEquals(NumberUtil.formatPrice((double) c[1]), text(pay, R.id.tv_Zhifu_Money_DingDan));
		}
	}

	/**
	 * Loads a single order into the adapter and reads the state text from the row view at position
	 * 0.
	 */
	private static String state(OrderListAdapter a, Order o) {
		a.setData(Arrays.asList(o));
		return text(a.getView(0, null, null), R.id.tvOrderState);
	}

	/**
	 * details_state 1 keeps the item on sale, since 0 shows 已下架. time is the placing time in epoch
	 * seconds, placedSecondsAgo before now.
	 */
	private static Order order(int type, int state, int cState, long placedSecondsAgo) {
		Order o = new Order();
		o.type = type;
		o.state = state;
		o.c_state = cState;
		o.details_state = 1;
		o.time = String.valueOf(new Date().getTime() / 1000 - placedSecondsAgo);
		return o;
	}

	@Test
	public void orderAndConsultationStatesShownPerStateCode() {
		OrderListAdapter orders = new OrderListAdapter(host);
		String[] product = { "去支付", "已支付", "去支付", "已完成" };
		for (int s = 1; s <= 4; s++) {
			assertEquals(product[s - 1], state(orders, order(1, s, 0, 0)));
		}
		Order soldOut = order(2, 1, 0, 0);
		soldOut.details_state = 0;
		assertEquals("已下架", state(orders, soldOut));
		String[] paidConsult = { "已预约", "进行中", "已完成", "已失效" };
		// Paid consultations (type 3, state 2) take their text from c_state. Only c_state 1 and 2
		// keep the enter button visible.
		for (int c = 1; c <= 4; c++) {
			assertEquals(paidConsult[c - 1], state(orders, order(3, 2, c, 0)));
			assertEquals(c <= 2 ? View.VISIBLE : View.GONE, orders.getView(0, null, null).findViewById(R.id.btnEnter).getVisibility());
		}
		// An unpaid consultation is still payable one minute after it was placed but shows 已失效 six
		// minutes after.
		assertEquals("去支付", state(orders, order(3, 1, 0, 60)));
		assertEquals("已失效", state(orders, order(3, 1, 0, 6 * 60)));

		ConsultationListAdapter consults = new ConsultationListAdapter(host);
		String[][] shown = { { "已预约", "直接进入" }, { "进行中", "直接进入" }, { "已完成", "再来一次" }, { "已失效", "再来一次" } };
		// Consultation rows take text and action from state alone: 1 and 2 offer 直接进入, 3 and 4
		// offer 再来一次.
		for (int s = 1; s <= 4; s++) {
			Consultation c = new Consultation();
			c.state = String.valueOf(s);
			consults.setData(Arrays.asList(c));
			View row = consults.getView(0, null, null);
			assertEquals(shown[s - 1][0], text(row, R.id.tv_Meiliao_YiWanCheng));
			assertEquals(shown[s - 1][1], text(row, R.id.btn_ZaiLai_Yici));
		}
	}

	/**
	 * Opens the slot screen for the given date from the host and returns its grid once the grid is
	 * enabled.
	 */
	private GridView slots(String date) {
		SetSubscribeTimeActivity.startActivityForResult(host, "2", date, null, 5);
		SetSubscribeTimeActivity time = open(SetSubscribeTimeActivity.class, started(host));
		GridView grid = time.findViewById(R.id.Gridview_Calendar);
		settle();
		waitUntil(grid::isEnabled);
		return grid;
	}

	private static List<String> times(GridView g) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			l.add(((ConsultTime) g.getAdapter().getItem(i)).time);
		}
		return l;
	}

	@Test
	public void timeSlots_busyOnesCannotBeChosen_pastOnesAndTheNextWithinHalfAnHourAreHidden() {
		// Booking tomorrow at 10:00 makes index 2 busy, since slots run 09:00, 09:30, 10:00, 10:30
		// and so on. Choosing it leaves nothing chosen, so confirming is refused, while index 3
		// returns 10:30.
		call((RequestCallBack<Result_MakeOrder> cb) -> dao.consultation("2", "王", "女", "眼部", "0", "26-30岁", day(1) + " 10:00", "1", "0", cb));
		GridView tomorrow = slots(day(1));
		assertEquals(14, tomorrow.getCount());
		assertEquals("busy", ((ConsultTime) tomorrow.getAdapter().getItem(2)).type);
		tomorrow.getAdapter().getView(2, null, tomorrow).performClick();
		Activity time = (Activity) tomorrow.getContext();
		click(time, R.id.action_bar_right_btn_text);
		assertEquals("请选择预约时间", toast());
		tomorrow.getAdapter().getView(3, null, tomorrow).performClick();
		click(time, R.id.action_bar_right_btn_text);
		assertEquals("10:30", shadowOf(time).getResultIntent().getStringExtra("slot"));

		// A past day lists no slots.
		assertEquals(0, slots(day(-1)).getCount());

		Calendar before, after;
		List<String> today;
		do { // again if the hour or the half-hour turned while the screen loaded
			before = Calendar.getInstance();
			today = times(slots(day(0)));
			after = Calendar.getInstance();
		} while (before.get(Calendar.HOUR_OF_DAY) != after.get(Calendar.HOUR_OF_DAY)
				|| before.get(Calendar.MINUTE) > 30 != after.get(Calendar.MINUTE) > 30);
		// Today should list tomorrow's slots whose hour is after the current hour, less the first
		// of them once past the half hour. At 13:40, for example, slots from 14:00 on qualify, and
		// 14:00 is dropped, so 14:30 comes first.
		List<String> expected = new ArrayList<String>();
		for (String t : times(tomorrow)) {
			if (Integer.parseInt(t.substring(0, 2)) > after.get(Calendar.HOUR_OF_DAY)) {
				expected.add(t);
			}
		}
		if (after.get(Calendar.MINUTE) > 30 && !expected.isEmpty()) {
			expected.remove(0);
		}
		assertEquals(expected, today);
	}

	@Test
	public void videoRoomOpensFromTenMinutesBeforeToAnHourAfterTheStart() throws Exception {
		// Start times are epoch seconds. 9 and 0 minutes from now, and 59 minutes ago, open the
		// room; 11 minutes ahead or 61 minutes ago show the 10-minute dialog instead.
		String[] inside = { at(9), at(0), at(-59) }, outside = { at(11), at(-61) };
		for (String start : inside) {
			VideoUtil.checkVideo(host, "1", "王", "7", start, null);
			assertEquals(VOMainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		}
		for (String start : outside) {
			VideoUtil.checkVideo(host, "1", "王", "7", start, null);
			assertNull(shadowOf(host).getNextStartedActivity());
			assertEquals("咪诊开始前10分钟才可进入噢", dialogText());
		}
	}

	private static FilterFist part(String id, String name) {
		FilterFist f = new FilterFist();
		f.id = id;
		f.name = name;
		return f;
	}

	@Test
	public void partsJoinSelectedNamesAndIds_allSelectsEveryPartAndSendsNone() {
		// Selecting 鼻部 alone yields its name and id. With 全部 at id 0 in front, clicking it reports
		// empty names and ids. Clicking 鼻部 at position 2 then leaves only 眼部 in both.
		FirstPartsBeautyAdapter parts = new FirstPartsBeautyAdapter(host);
		parts.setData(Arrays.asList(part("1", "眼部"), part("2", "鼻部")));
		parts.getView(1, null, null).findViewById(R.id.text1).performClick();
		assertEquals("鼻部", parts.getSelectsNames());
		assertEquals("2", parts.getSelectsIds());

		parts.setData(Arrays.asList(part("0", "全部"), part("1", "眼部"), part("2", "鼻部")));
		parts.getView(0, null, null).findViewById(R.id.text1).performClick();
		assertEquals("", parts.getSelectsNames());
		assertEquals("", parts.getSelectsIds());
		parts.getView(2, null, null).findViewById(R.id.text1).performClick();
		assertEquals("眼部", parts.getSelectsNames());
		assertEquals("1", parts.getSelectsIds());
	}
}
