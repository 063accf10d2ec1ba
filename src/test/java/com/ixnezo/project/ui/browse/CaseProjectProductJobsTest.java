/*
 * Robolectric tests of the case, project and product screens against the test server. Each test
 * walks from IndexActivity, or from a directly opened activity, through a list, its filter popup
 * and a detail page. Lists are checked by their row counts after a pull-up or scroll, and filters
 * through the action-bar popup's chips and submit button. Detail pages are checked for praise,
 * collect, share, booking and buying by the icon or activity each tap produces. caseOnServer reads
 * the case back through the DAO, so a count shown on screen can be compared with what the server
 * stored.
 */
package com.ixnezo.project.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinodex.meirong.R;
import com.ixnezo.net.NetResponse;
import com.ixnezo.net.RequestCallBack;
import com.ixnezo.project.adapter.ProductAdapter;
import com.ixnezo.project.bean.Case;
import com.ixnezo.project.bean.Goods;
import com.ixnezo.project.ui.CommentListActivity;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.LoginActivity;
import com.ixnezo.project.ui.PayCenterActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.SharePopActivity;
import com.ixnezo.project.ui.hospital.CaseInfoActivity;
import com.ixnezo.project.ui.hospital.CaseListActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.hospital.ProductInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectInfoActivity;
import com.ixnezo.project.ui.hospital.ProjectListActivity;
import com.ixnezo.project.ui.order.MakeOrderInfoActivity;
import com.ixnezo.ui.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Cases, projects and products. */
@RunWith(RobolectricTestRunner.class)
public class CaseProjectProductJobsTest extends BrowseBase {

	/**
	 * Returns the resource id that the image's current drawable was created from, so the collected
	 * and uncollected icons can be told apart by id.
	 */
	static int collectIcon(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Reads a case through the DAO callback. The one-element array lets the anonymous callback
	 * hand its result out, and the wait lasts until finish has stored a non-null content; start
	 * has nothing to do.
	 */
	static Case caseOnServer(String id) {
		Case[] out = new Case[1];
		dao().caseInfo(id, new RequestCallBack<Case>() {
			public void start() {
			}

			public void finish(NetResponse<Case> r) {
				out[0] = r.content;
			}
		});
		waitUntil(() -> out[0] != null);
		return out[0];
	}

	/** Taps the praise view and waits for its count to move. */
	static int praise(android.app.Activity a, int id) {
		// The text is read before the tap so the wait can end on any change. The assertion then
		// requires a move of exactly one in either direction, since a repeated tap may take the
		// praise back.
		String before = text(a, id);
		view(a, id).performClick();
		waitUntil(() -> !before.equals(text(a, id)));
		int after = Integer.parseInt(text(a, id));
		assertEquals(1, Math.abs(after - Integer.parseInt(before)));
		return after;
	}

	@Test
	public void cases_listPagesFiltersAndOpensTheTappedCase() {
		login();
		IndexActivity main = main();
		view(main, R.id.rb_beauty_change).performClick();
		CaseListActivity list = follow(main, CaseListActivity.class);
		ListView rows = list(list.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 20);
		pullUp(list.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 30);
		// Rows 0 and 2 are each opened twice, once through clickRow and once by a direct
		// performItemClick at the position plus the header count; both routes must start the
		// detail with the same case id.
		for (int row : new int[] { 0, 2 }) {
			String id = ((Case) rows.getItemAtPosition(row + rows.getHeaderViewsCount())).id;
			clickRow(rows, row);
			assertEquals(id, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
			int position = row + rows.getHeaderViewsCount();
			rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getItemIdAtPosition(position));
			assertEquals("the list's header row is not counted", id, shadowOf(list).getNextStartedActivity().getStringExtra("id"));
		}

		view(list, R.id.action_bar_right_btn_text).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		withText(popup.findViewById(R.id.beauty_GridView), "眼部").performClick();
		popup.findViewById(R.id.beauty_btn_submit).performClick();
		// Submitting the 眼部 chip must shrink the list to six rows, and every item name must be one
		// of the three names in the expected string.
		waitUntil(() -> rows(rows) == 6);
		for (int i = 0; i < 6; i++) {
			String item = ((Case) rows.getItemAtPosition(i + rows.getHeaderViewsCount())).item_name;
			assertTrue(item, "双眼皮 开眼角 去眼袋".contains(item));
		}
	}

	@Test
	public void cases_detailPraiseCollectShareAndLinks() {
		login();
		CaseInfoActivity info = open(CaseInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CaseInfoActivity.class).putExtra("id", "4"));
		waitUntil(() -> !text(info, R.id.tv_Title_anli).isEmpty());
		Case before = caseOnServer("4");
		int once = praise(info, R.id.tv_Zan_Tuobian);
		// After one tap the on-screen count must equal the server's praise, and a second tap must
		// bring it back to the server's earlier value.
		assertEquals(once, caseOnServer("4").praise);
		assertEquals(before.praise, praise(info, R.id.tv_Zan_Tuobian));

		ImageView collect = view(info, R.id.right_btn_collect);
		// The expected icon follows the case's state before the tap: state 0 expects img_collect_s
		// and any other state expects collect_0. The server's state must then differ from its
		// earlier value.
		int collected = before.state == 0 ? R.drawable.img_collect_s : R.drawable.collect_0;
		collect.performClick();
		waitUntil(() -> collectIcon(collect) == collected);
		assertNotEquals(before.state, caseOnServer("4").state);

		view(info, R.id.right_left_btn).performClick();
		follow(info, SharePopActivity.class);
		view(info, R.id.tv_Hospital_Name).performClick();
		assertEquals(before.hospital_id, follow(info, HospitalInfoActivity.class).getIntent().getStringExtra("id"));
		view(info, R.id.tv_Project_Name).performClick();
		assertEquals(before.item_id, follow(info, ProjectInfoActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void projects_categoryFilterAndDetailWithPraiseCollectShareBuyAndBooking() {
		IndexActivity main = main();
		// The category grid on this tab fills in later, so the test waits for the grid to exist
		// and then for six cells. It taps the first cell, whose list must be titled 眼部 and hold
		// six projects.
		view(main, R.id.radioBtn1).performClick();
		waitUntil(() -> main.findViewById(R.id.gridView_Meihang) != null);
		GridView grid = view(main, R.id.gridView_Meihang);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
		grid.getAdapter().getView(0, null, grid).performClick();
		ProjectListActivity list = follow(main, ProjectListActivity.class);
		assertEquals("眼部", text(list, R.id.action_bar_title));
		ListView rows = list(list.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 6);

		settle(); // second-level filters
		view(list, R.id.action_bar_right_btn_text).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		withText(popup.findViewById(R.id.beauty_GridView), "双眼皮").performClick();
		popup.findViewById(R.id.beauty_btn_submit).performClick();
		waitUntil(() -> rows(rows) == 2);
		// Row 1 of the two filtered projects is opened. Its name must appear as the detail title,
		// and its id must end the URL the detail's web view last loaded.
		Goods project = (Goods) rows.getItemAtPosition(1 + rows.getHeaderViewsCount());
		assertTrue(project.name, project.name.contains("双眼皮"));

		clickRow(rows, 1);
		ProjectInfoActivity info = follow(list, ProjectInfoActivity.class);
		waitUntil(() -> project.name.equals(text(info, R.id.tv_Xiangmu_Name)));
		waitUntil(() -> String.valueOf(shadowOf((WebView) view(info, R.id.webview)).getLastLoadedUrl()).endsWith("id=" + project.id));
		waitUntil(() -> rows(view(info, R.id.list_PingJia)) == 2); // first page: the first two comments
		view(info, R.id.tv_sum_Pinglun).performClick();
		Intent comments = started(info, CommentListActivity.class);
		assertEquals("2", comments.getStringExtra("type"));
		assertEquals(project.id, comments.getStringExtra("id"));
		// Before login the buy button must lead to LoginActivity; after login the same button must
		// lead to PayCenterActivity.
		view(info, R.id.btn_shop_Info).performClick();
		follow(info, LoginActivity.class);

		login();
		praise(info, R.id.tv_Zan_Xiangmu);
		ImageView collect = view(info, R.id.collect_iv);
		int icon = collectIcon(collect);
		collect.performClick();
		waitUntil(() -> collectIcon(collect) != icon);
		view(info, R.id.iv_share_product).performClick();
		follow(info, SharePopActivity.class);
		view(info, R.id.btn_shop_Info).performClick();
		follow(info, PayCenterActivity.class);
		view(info, R.id.imgBtnVideo).performClick();
		// The activity started by the video button appears only after the tap has been handled, so
		// the test waits for it before following it to MakeOrderInfoActivity.
		waitUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
		follow(info, MakeOrderInfoActivity.class);
	}

	@Test
	public void products_homeListPagesAndDetailCountsCollectsSharesAndBuys() {
		login();
		IndexActivity main = main();
		view(main, R.id.btn1).performClick();
		ListView products = productList(main);
		waitUntil(() -> rows(products) == 20);
		scrollToEnd(products);
		waitUntil(() -> rows(products) == 25);
		// Row 21 lies on the second page: 20 rows from the first page plus five after the scroll
		// make 25.
		Goods product = (Goods) products.getItemAtPosition(21 + products.getHeaderViewsCount());
		clickRow(products, 21);
		ProductInfoActivity info = follow(main, ProductInfoActivity.class);
		waitUntil(() -> product.name.equals(text(info, R.id.tv_product_name)));

		// Two adds and one remove must leave a quantity of 2, which the booking flow later passes
		// to PayCenterActivity as the num extra.
		view(info, R.id.ib_add_number).performClick();
		view(info, R.id.ib_add_number).performClick();
		view(info, R.id.ib_remove_number).performClick();
		assertEquals("2", text(info, R.id.tv_project_number));

		ImageView collect = view(info, R.id.iv_collect_product);
		int icon = collectIcon(collect);
		collect.performClick();
		waitUntil(() -> collectIcon(collect) != icon);
		view(info, R.id.iv_share_product).performClick();
		follow(info, SharePopActivity.class);

		BannerView banner = view(info, R.id.product_banner);
		clickBanner(banner, 1);
		follow(info, PhotoViewActivity.class);

		// Booking goes through the reserve button, the confirm button and the dialog's bottom OK
		// button. The pay screen must then receive the chosen quantity and the product id.
		view(info, R.id.btn_product_yu_ding).performClick();
		view(info, R.id.btn_comfirm).performClick();
		clickDialogButton(com.ixnezo.R.id.btnOkBottom);
		PayCenterActivity pay = follow(info, PayCenterActivity.class);
		assertEquals("2", pay.getIntent().getStringExtra("num"));
		assertEquals(product.id, pay.getIntent().getStringExtra("id"));
	}

	/** The home tab's product list (second page of the home pager). */
	static ListView productList(IndexActivity main) {
		// The pager must hold both pages before the search starts. Each page's inner list is
		// checked, and the one backed by ProductAdapter is returned, so the order of the pages
		// does not matter.
		android.support.v4.view.ViewPager pager = view(main, R.id.id_stickynavlayout_viewpager);
		waitUntil(() -> pager.getChildCount() == 2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView l = pager.getChildAt(i).findViewById(R.id.id_stickynavlayout_innerscrollview);
			if (l.getAdapter() instanceof ProductAdapter) {
				return l;
			}
		}
		throw new AssertionError("no product list");
	}

	@Test
	public void projectPage_recreatedAsOnRotation_keepsOneOfEachPart() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectInfoActivity.class).putExtra("id", "1");
		// setup takes the activity through its start-up lifecycle, and recreate then rebuilds it
		// the way a rotation would.
		ActivityController<ProjectInfoActivity> page = Robolectric.buildActivity(ProjectInfoActivity.class, intent).setup();
		page.recreate(); // the fragment manager restores both parts
		ProjectInfoActivity info = page.get();
		// Exactly two fragments after recreation means the restored ones were kept and not added a
		// second time; the project name must still load.
		assertEquals(2, info.getSupportFragmentManager().getFragments().size());
		waitUntil(() -> !text(info, R.id.tv_Xiangmu_Name).isEmpty());
	}
}
