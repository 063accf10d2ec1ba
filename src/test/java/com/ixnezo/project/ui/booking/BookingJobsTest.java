/*
 * Drives the booking, pay center and personal list screens end to end after BookingBase has logged
 * in and reset the form's static free count. Most tests start from the main screen and reach the
 * screen under test through the app's own buttons; one opens the message list directly. Server
 * state that a test needs, such as consultations, orders, coupons used or collections, is arranged
 * first through ServerDao calls that call runs to their answer, and only then are screens opened.
 * Each child screen is opened from the intent its parent started, and its result is handed back
 * with returnResult. Checks rest on shown texts, started intents, toasts, dialog texts and what
 * the server reports afterwards.
 */
package com.ixnezo.project.ui.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.lib.WheelView;
import com.brinodex.meirong.R;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.bean.Coupon;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.Result_MakeOrder;
import com.ixnezo.project.bean.SysMsg;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.PaySucceedActivity;
import com.ixnezo.project.ui.SysMessageListActivity;
import com.ixnezo.project.ui.SetAgePopActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.ui.mine.MyCollectListActivity;
import com.ixnezo.project.ui.mine.MyCouponListActivity;
import com.ixnezo.project.ui.mine.MyOrderListActivity;
import com.ixnezo.project.ui.order.ConsultationListActivity;
import com.ixnezo.project.ui.order.CouponListActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.project.ui.order.SetSubscribeTimeActivity;
import com.ixnezo.project.ui.vip.PartListActivity;
import com.ixnezo.util.NumberUtil;
import com.selvevo.VideoOffice.VOMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Booking, pay center and my lists, each from the main screen through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest extends BookingBase {

	// ---- book a video consultation

	/** MiZhen tab -> a hospital's video button -> the booking form. */
	private MakeOrderInfoActivity bookingForm(boolean free) {
		// Assigns the main field as a side effect so that follow can read what it started.
		// Hospitals are walked in adapter order, past the header views, until the first one whose
		// priceInterview matches the wanted kind. With free true only "0" matches; with free false
		// any other price, such as "99", matches. The loop only stops on a match.
		ListView hospitals = list(tab(main = main(), 2));
		waitUntil(() -> rows(hospitals) > 2);
		for (int i = 0; ; i++) {
			Hospital h = (Hospital) hospitals.getAdapter().getItem(i + hospitals.getHeaderViewsCount());
			if ("0".equals(h.priceInterview) == free) {
				row(hospitals, i).findViewById(R.id.btn_ShiPin).performClick();
				return follow(main, MakeOrderInfoActivity.class);
			}
		}
	}

	/**
	 * The current test's main screen, set by bookingForm, projectPayCenter, fromMine or directly,
	 * and passed to follow as the parent.
	 */
	private IndexActivity main;

	/** Parts (the first two), age (third on the wheel), each through its own screen and result. */
	private static void pickPartsAndAge(MakeOrderInfoActivity form) {
		// Each sub-screen follows one order of steps: click on the form, take the intent the form
		// started, open the child with it, act, then returnResult so the form receives the child's
		// result. Without returnResult the form's field keeps its old text and the assertion
		// fails.
		click(form, R.id.select_part);
		Intent request = started(form);
		PartListActivity parts = open(PartListActivity.class, request);
		GridView grid = parts.findViewById(R.id.beauty_GridView);
		waitUntil(() -> grid.getAdapter().getCount() > 2);
		// Positions 0 and 1 are the first two parts, and the form then shows their names joined by
		// a comma.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.text1).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.text1).performClick();
		click(parts, R.id.beauty_btn_submit);
		returnResult(form, request, parts);
		assertEquals("眼部,鼻部", text(form, R.id.select_part));

		click(form, R.id.select_age);
		request = started(form);
		SetAgePopActivity age = open(SetAgePopActivity.class, request);
		((WheelView) age.findViewById(R.id.wheeView_center)).setCurrentItem(2);
		// Item 2 on the wheel was set just before, so confirming returns the third age range,
		// 21-25岁.
		click(age, R.id.tvok);
		returnResult(form, request, age);
		assertEquals("21-25岁", text(form, R.id.select_age));
	}

	/** Tomorrow on the month grid, then the first free slot. */
	private static void pickTomorrow(MakeOrderInfoActivity form) {
		click(form, R.id.select_date);
		Intent request = started(form);
		SetSubscribeTimeActivity time = open(SetSubscribeTimeActivity.class, request);
		settle();
		// Day cells are found by a tag equal to their yyyy-MM-dd text, so day(1) finds tomorrow.
		View day = withTag(time.findViewById(R.id.calendar), day(1));
		// On the last day of a month tomorrow's cell is not on the shown grid, so the next month
		// is opened and the search is repeated.
		if (day == null) {
			click(time, R.id.calendar_next_month);
			day = withTag(time.findViewById(R.id.calendar), day(1));
		}
		day.performClick();
		GridView slots = time.findViewById(R.id.Gridview_Calendar);
		// A future day lists 14 slots. Position 1 is the second slot, which the form then shows as
		// 09:30.
		waitUntil(() -> slots.getAdapter().getCount() == 14);
		slots.getAdapter().getView(1, null, slots).performClick();
		click(time, R.id.action_bar_right_btn_text);
		returnResult(form, request, time);
		assertEquals(day(1) + " 09:30", text(form, R.id.select_date));
	}

	/**
	 * tag is the receiver of equals, so it must not be null; views whose tag is null simply do not
	 * match.
	 */
	static View withTag(View root, Object tag) {
		return find(root, v -> tag.equals(v.getTag()));
	}

	@Test
	public void bookPaidConsultation_missingPartRefused_unpaidPayCenterReportsAndCloses() {
		MakeOrderInfoActivity form = bookingForm(false);
		assertEquals("王", text(form, R.id.et_XingShi_MeiLiaot_Goutong));
		// Confirming before any part is chosen is refused with a toast, and nothing is started.
		click(form, R.id.btn_QueRen_MeiLieo_GouTong);
		assertEquals("请选择面诊部位", toast());
		pickPartsAndAge(form);
		pickTomorrow(form);
		click(form, R.id.btn_QueRen_MeiLieo_GouTong);

		// For a paid consultation, confirming finishes the form and starts the pay center with
		// payClass TYPE_ORDER_VIDEO.
		Intent payIntent = started(form);
		assertTrue(form.isFinishing());
		assertEquals(PayCenterActivity.TYPE_ORDER_VIDEO, payIntent.getStringExtra("payClass"));
		PayCenterActivity pay = open(PayCenterActivity.class, payIntent);
		assertEquals("面诊价格", text(pay, R.id.tv_Mine_Name_text));
		waitUntil(() -> text(pay, R.id.btn_Youhui).equals("1张可用"));
		// Going to pay here ends with the pay center finishing. The first user message from the
		// server must then mention that the payment was not completed. call asserts that each
		// message request succeeded, so a failed request fails the test.
		click(pay, R.id.tv_QuZhiFu);
		waitUntil(pay::isFinishing);
		waitUntil(() -> call((RequestCallBack<List<SysMsg>> cb) -> dao.getUserMessageInfo(cb)).get(0).content.contains("支付未完成"));
	}

	@Test
	public void bookFreeConsultation_missingDateRefused_goesStraightToVideoRoom() {
		MakeOrderInfoActivity form = bookingForm(true);
		pickPartsAndAge(form);
		// Parts and age are set but no time is set, so confirming is refused with a toast.
		click(form, R.id.btn_QueRen_MeiLieo_GouTong);
		assertEquals("请选择预约时间", toast());
		pickTomorrow(form);
		click(form, R.id.btn_QueRen_MeiLieo_GouTong);

		// A free consultation skips the pay center. The form starts the video room directly,
		// passes the account id and the name 王, and finishes.
		Intent video = started(form);
		assertEquals(VOMainActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(dao.getAccountid(), video.getStringExtra("longin_user_id"));
		assertEquals("王", video.getStringExtra("longin_user_name"));
		assertTrue(form.isFinishing());
	}

	// ---- pay center

	/** Home tab -> a project with a deposit -> buy -> pay center. */
	private PayCenterActivity projectPayCenter() {
		main = main();
		ListView projects = tab(main, 0).findViewById(R.id.id_stickynavlayout_innerscrollview);
		waitUntil(() -> rows(projects) > 0);
		int i = 0;
		// Finds the first goods row whose prepay is exactly "500". The loop only stops on a match.
		while (!"500".equals(((Goods) projects.getAdapter().getItem(i + projects.getHeaderViewsCount())).prepay)) {
			i++;
		}
		row(projects, i).performClick();
		ProjectInfoActivity project = follow(main, ProjectInfoActivity.class);
		waitUntil(() -> text(project, R.id.tvPricePray).equals("￥500"));
		click(project, R.id.btn_shop_Info);
		return follow(project, PayCenterActivity.class);
	}

	@Test
	public void projectOrder_couponRefusedWithZeroDeposit_chosenCouponIsSentWithTheOrder() {
		PayCenterActivity pay = projectPayCenter();
		// A 500 deposit project has two usable coupons.
		waitUntil(() -> text(pay, R.id.btn_Youhui).equals("2张可用"));
		// With zero deposit selected, the coupon row answers with a toast and opens no list.
		click(pay, R.id.rb_zero_pay0);
		click(pay, R.id.layCoupon);
		assertEquals("零定金支付不可以使用优惠券", toast());

		click(pay, R.id.rb_payment_pay0);
		click(pay, R.id.layCoupon);
		Intent request = started(pay);
		CouponListActivity coupons = open(CouponListActivity.class, request);
		ListView l = list(coupons.getWindow().getDecorView());
		assertEquals(2, rows(l));
		// The first coupon row must be the cash coupon, coupon_type 1.
		Coupon cash = (Coupon) l.getAdapter().getItem(l.getHeaderViewsCount());
		assertEquals(1, cash.coupon_type);
		row(l, 0).findViewById(R.id.layout_back).performClick();
		click(coupons, R.id.action_bar_right_btn_text);
		returnResult(pay, request, coupons);
		// The cash coupon takes 50 off the 500 deposit: 500 - 50 = 450 to pay.
		assertEquals("优惠券抵扣￥" + NumberUtil.formatPrice(50d), text(pay, R.id.btn_Youhui));
		assertEquals(NumberUtil.formatPrice(450d), text(pay, R.id.tv_Zhifu_Money_DingDan));

		click(pay, R.id.lay_select_wechat);
		click(pay, R.id.tv_QuZhiFu);
		waitUntil(pay::isFinishing);
		// After paying with WeChat, the user's coupons under state "2", page 1, are fetched. The
		// first of them must be the chosen coupon, which shows the coupon went out with the order.
		List<Coupon> used = call((RequestCallBack<List<Coupon>> cb) -> dao.getUserCoupon("2", 1, cb));
		assertEquals(cash.coupon_id, used.get(0).coupon_id);
	}

	@Test
	public void projectOrder_zeroDepositSkipsPayment() {
		PayCenterActivity pay = projectPayCenter();
		// Zero deposit sets the amount due to 0. Paying then goes straight to the success screen
		// and finishes the pay center.
		click(pay, R.id.rb_zero_pay0);
		assertEquals("0", text(pay, R.id.tv_Zhifu_Money_DingDan));
		click(pay, R.id.tv_QuZhiFu);
		PaySucceedActivity done = follow(pay, PaySucceedActivity.class);
		assertTrue(text(done, R.id.tv_Pinglun).startsWith("项目购买成功"));
		assertTrue(pay.isFinishing());
	}

	// ---- my orders

	private Result_MakeOrder consult(String hospitalId, String time, String format, String price) {
		return call((RequestCallBack<Result_MakeOrder> cb) -> dao.consultation(hospitalId, "王", "女", "眼部", "0", "26-30岁",
				time, format, price, cb));
	}

	/**
	 * Clicks the entry with the given id on the fifth tab (index 4) and returns the screen that
	 * the main activity started.
	 */
	private <A extends Activity> A fromMine(int id, Class<A> cls) {
		main = main();
		click(tab(main, 4), id);
		return follow(main, cls);
	}

	@Test
	public void myOrders_unpaidConsultationPaidByTheTestShowsPaySucceed() {
		String orderNum = consult("1", day(1) + " 10:00", "2", "99").order_num;
		// The first effective coupon for 99 is saved onto the order, so the pay center later asks
		// for 99 - 50 = 49.
		Coupon cash = call((RequestCallBack<List<Coupon>> cb) -> dao.getEffectiveCoupon("99", "1", cb)).get(0);
		call((RequestCallBack<String> cb) -> dao.saveOrderInfo(orderNum, cash.id, cb));
		sleep(1100); // the payment window opens after the second the order was placed in
		MyOrderListActivity orders = fromMine(R.id.tv_Mine_DingDan, MyOrderListActivity.class);
		ListView l = list(orders.getWindow().getDecorView());
		waitUntil(() -> rows(l) == 1);
		View row = row(l, 0);
		assertEquals(day(1) + " 10:00", text(row, R.id.tvTimeConsalution));
		assertEquals("去支付", text(row, R.id.tvOrderState));
		// Pressing the 去支付 state starts the pay center for this order_num.
		row.findViewById(R.id.tvOrderState).performClick();

		Intent payIntent = started(orders);
		assertEquals(orderNum, payIntent.getStringExtra("order_num"));
		// The order is marked paid on PayTask before the pay center opens, so paying ends on the
		// success screen that names 视频面诊.
		PayTask.markPaid(orderNum);
		PayCenterActivity pay = open(PayCenterActivity.class, payIntent);
		assertEquals(NumberUtil.formatPrice(49d), text(pay, R.id.tv_Zhifu_Money_DingDan));
		click(pay, R.id.tv_QuZhiFu);
		PaySucceedActivity done = follow(pay, PaySucceedActivity.class);
		assertTrue(text(done, R.id.tv_Pinglun).contains("视频面诊"));
	}

	@Test
	public void myOrders_enterVideoOnlyInItsWindow_copyCode_delete() {
		// Three orders are arranged: a consultation with no time whose id is kept, one booked for
		// tomorrow at 10:00, and an unpaid product order. Rows come back as product, tomorrow,
		// now.
		String nowId = consult("1", "", "2", "0").id;
		consult("3", day(1) + " 10:00", "1", "0");
		call((RequestCallBack<Object> cb) -> dao.orderNumber("2", "1", "", "1", "0", null, "50", "2", "修复精华", "168", null,
				(RequestCallBack) cb));
		MyOrderListActivity orders = fromMine(R.id.tv_Mine_DingDan, MyOrderListActivity.class);
		ListView l = list(orders.getWindow().getDecorView());
		waitUntil(() -> rows(l) == 3);

		View product = row(l, 0), tomorrow = row(l, 1), now = row(l, 2);
		assertEquals("去支付", text(product, R.id.tvOrderState));
		assertEquals("已预约", text(tomorrow, R.id.tvOrderState));
		// Tomorrow's booking is outside its entry window, so entering shows the 10-minute dialog
		// and starts nothing.
		tomorrow.findViewById(R.id.btnEnter).performClick();
		assertEquals("咪诊开始前10分钟才可进入噢", dialogText());
		assertNull(shadowOf(orders).getNextStartedActivity());
		// The timeless consultation enters at once and passes its own id as longin_consult_id.
		now.findViewById(R.id.btnEnter).performClick();
		Intent video = started(orders);
		assertEquals(VOMainActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(nowId, video.getStringExtra("longin_consult_id"));

		String code = text(product, R.id.tvCode);
		// A long press on the code copies its text to the clipboard.
		product.findViewById(R.id.tvCode).performLongClick();
		ClipboardManager clip = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clip.getText().toString());

		// A long press on the row itself opens a delete dialog. Its btnOk removes the order, which
		// leaves two rows and starts no screen.
		assertTrue(product.performLongClick());
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOk);
		waitUntil(() -> rows(l) == 2);
		assertNull(shadowOf(orders).getNextStartedActivity());
	}

	// ---- my consultations

	@Test
	public void myConsultations_enterVideoInWindow_bookAgainWhenDone() {
		consult("1", "", "2", "0");
		consult("2", day(1) + " 10:00", "2", "129");
		String done = consult("3", "", "2", "0").id;
		// This consultation is moved to state "3", which its row shows as 已完成 with the 再来一次
		// button.
		call((RequestCallBack<String> cb) -> dao.modifyUserConsultationState(done, "3", cb));
		main = main();
		// The consultation list is reached through the left action bar button of the third tab.
		click(tab(main, 2), R.id.action_bar_left_btn_text);
		ConsultationListActivity records = follow(main, ConsultationListActivity.class);
		ListView l = list(records.getWindow().getDecorView());
		waitUntil(() -> rows(l) == 3);

		View again = row(l, 0), tomorrow = row(l, 1), now = row(l, 2);
		assertEquals("已完成", text(again, R.id.tv_Meiliao_YiWanCheng));
		assertEquals(day(1) + " 10:00", text(tomorrow, R.id.tv_Meiliao_Mianzhen_Time));
		assertEquals("直接进入", text(tomorrow, R.id.btn_ZaiLai_Yici));
		tomorrow.findViewById(R.id.btn_ZaiLai_Yici).performClick();
		assertEquals("咪诊开始前10分钟才可进入噢", dialogText());
		now.findViewById(R.id.btn_ZaiLai_Yici).performClick();
		assertEquals(VOMainActivity.class.getName(), started(records).getComponent().getClassName());

		assertEquals("再来一次", text(again, R.id.btn_ZaiLai_Yici));
		// 再来一次 starts the booking form with the id "3", the hospital this consultation was booked
		// at.
		again.findViewById(R.id.btn_ZaiLai_Yici).performClick();
		Intent form = started(records);
		assertEquals(MakeOrderInfoActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("3", form.getStringExtra("id"));
	}

	// ---- my coupons

	@Test
	public void myCoupons_threeTabsByState() {
		// A project order for 3800 with a 50 coupon uses one of the four seeded coupons. The tabs
		// then hold 2 unused, 1 used and 1 expired.
		call((RequestCallBack<Object> cb) -> dao.orderNumber("1", "1", "2", "2", "50", "1", "450", "1", "项目", "3800", null,
				(RequestCallBack) cb));
		MyCouponListActivity coupons = fromMine(R.id.tv_Mine_YouHuiJun, MyCouponListActivity.class);
		String[] states = { "未使用", "已使用", "已过期" };
		int[] counts = { 2, 1, 1 };
		for (int t = 0; t < 3; t++) {
			ListView l = list(page(coupons, t));
			int n = counts[t];
			// n copies the count into a local that the lambda can capture.
			waitUntil(() -> rows(l) == n);
			assertEquals(states[t], text(row(l, 0), R.id.tv_item_coupon_state));
		}
	}

	/**
	 * The fragment comes from the adapter's getItem. Its view only appears if getItem hands back
	 * the fragment the pager attached.
	 */
	static View page(Activity a, int i) {
		ViewPager pager = a.findViewById(R.id.viewPager);
		pager.setCurrentItem(i);
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
		waitUntil(() -> f.getView() != null);
		return f.getView();
	}

	// ---- my collections

	@Test
	public void myCollections_fourTabs_uncollectedProjectLeavesTheList() {
		for (String type : new String[] { "1", "2", "3", "4" }) {
			// Collects item "1" under each of the four types, one per tab.
			call((RequestCallBack<String> cb) -> dao.collection(type, "1", null, cb));
		}
		MyCollectListActivity collect = fromMine(R.id.tv_Mine_ShouCang, MyCollectListActivity.class);
		// Tabs are visited from last to first, so the walk ends on tab 0, whose project row is
		// clicked next.
		for (int t = 3; t >= 0; t--) {
			ListView l = list(page(collect, t));
			waitUntil(() -> rows(l) == 1);
		}
		ListView projects = list(page(collect, 0));
		row(projects, 0).performClick();
		ProjectInfoActivity project = follow(collect, ProjectInfoActivity.class);
		waitUntil(() -> text(project, R.id.tvPricePray).startsWith("￥"));
		// Uncollecting from the project screen removes the project from the project tab that is
		// still open.
		click(project, R.id.collect_iv);
		waitUntil(() -> rows(projects) == 0);
	}

	@Test
	public void orderMessage_longPressAsksToDeleteWithoutOpeningTheProduct() {
		call((RequestCallBack<Object> cb) -> dao.orderNumber("2", "1", "", "1", "0", null, "50", "2", "修复精华", "168", null,
				(RequestCallBack) cb));
		SysMessageListActivity sys = open(SysMessageListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SysMessageListActivity.class));
		ListView rows = list(sys.getWindow().getDecorView());
		waitUntil(() -> rows.getChildCount() > rows.getHeaderViewsCount());
		View order = rows.getChildAt(rows.getHeaderViewsCount()); // newest first: the order's message
		// A down event and an up event one second apart, with the main looper advanced by that
		// second between them, form a long press. The dialog must be showing and no activity may
		// be started, so the long press did not also trigger the row's click.
		long t = SystemClock.uptimeMillis();
		order.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		order.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(sys).getNextStartedActivity());
	}
}
