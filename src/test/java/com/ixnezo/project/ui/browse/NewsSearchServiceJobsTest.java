/*
 * Robolectric tests of news, search, the service screen, banner viewers, the share popup and
 * system messages. Two helpers support them: one collects the inner ListView of every
 * PullToRefreshListView under a view, and one climbs to the nearest ancestor with a click listener
 * and clicks it. Each test reaches a screen from IndexActivity or opens an activity with an
 * intent, waits for rows from the test server and checks the next started activity and its extras.
 * The share test finds the chosen platform in log lines tagged UMSocialService.
 */
package com.ixnezo.project.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.SearchPrompt;
import com.ixnezo.project.bean.ServiceBean;
import com.ixnezo.project.bean.SysMsg;
import com.ixnezo.project.ui.ArticleInfoActivity;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.MessageListActivity;
import com.ixnezo.project.ui.NewsListActivity;
import com.ixnezo.project.ui.PhotoViewWithTextActivity;
import com.ixnezo.project.ui.SearchActivity;
import com.ixnezo.project.ui.SearchResultActivity;
import com.ixnezo.project.ui.ServiceActivity;
import com.ixnezo.project.ui.SharePopActivity;
import com.ixnezo.project.ui.SysMessageListActivity;
import com.ixnezo.project.ui.VideoPlayerActivity;
import com.ixnezo.project.ui.WebViewActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.ui.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** News, search, service and viewers, share, system messages. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchServiceJobsTest extends BrowseBase {

	/**
	 * Stops at each PullToRefreshListView instead of searching inside it and adds the list it
	 * wraps. Other groups are searched child by child in tree order, so each caller passes in a
	 * fresh list.
	 */
	static List<ListView> refreshLists(View root, List<ListView> out) {
		if (root instanceof PullToRefreshListView) {
			out.add(((PullToRefreshListView) root).getRefreshableView());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				refreshLists(((ViewGroup) root).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * The view itself is clicked if it has a listener; otherwise the nearest parent with one is
	 * clicked.
	 */
	static void clickWithin(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	@Test
	public void news_listPagesAndOpensArticlesOrTheirTargets() {
		login();
		IndexActivity main = main();
		view(main, R.id.layNews).performClick();
		NewsListActivity list = follow(main, NewsListActivity.class);
		ListView rows = list(list.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 20);
		pullUp(list.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 24);
		// The first row view is built straight from the adapter so its author field can be read;
		// that field must show 07-01.
		View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("07-01", ((TextView) first.findViewById(R.id.tvAuthor)).getText().toString());

		News hospitalNews = (News) rows.getItemAtPosition(2 + rows.getHeaderViewsCount()); // type 1
		clickRow(rows, 2);
		// The type 1 row must open HospitalInfoActivity with the row's jump_id as its id extra.
		assertEquals(hospitalNews.jump_id, follow(list, HospitalInfoActivity.class).getIntent().getStringExtra("id"));
		News article = (News) rows.getItemAtPosition(rows.getHeaderViewsCount()); // type 5
		clickRow(rows, 0);
		ArticleInfoActivity info = follow(list, ArticleInfoActivity.class);
		waitUntil(() -> article.title.equals(text(info, R.id.tvNewsTitle1)));
		// The view count on the detail must be the row's browses_num plus one.
		assertEquals(String.valueOf(article.browses_num + 1), text(info, R.id.tvCountLook));
		assertEquals("07-01", text(info, R.id.tvTime));

		String collected = text(info, R.id.tvCountLCollect);
		view(info, R.id.imgBtnCollect).performClick();
		waitUntil(() -> !collected.equals(text(info, R.id.tvCountLCollect)));
		// The collect count must change and differ from its earlier value by exactly one.
		assertEquals(1, Math.abs(Integer.parseInt(text(info, R.id.tvCountLCollect)) - Integer.parseInt(collected)));
		view(info, R.id.imgBtnShare).performClick();
		assertEquals(article.title, follow(info, SharePopActivity.class).getIntent().getStringExtra("title"));
	}

	@Test
	public void search_historyIsSavedShownAndClearedAndResultsFillFourTabs() {
		IndexActivity main = main();
		view(main, R.id.img_touch).performClick();
		SearchActivity search = follow(main, SearchActivity.class);
		EditText box = view(search, R.id.tv_Auto_Complete);
		box.setText("隆鼻");
		// The first search only stores 隆鼻 in the history. Its started intent is taken and dropped
		// so that follow after the second search finds SearchResultActivity.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(search).getNextStartedActivity();
		box.setText("双眼皮");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultActivity result = follow(search, SearchResultActivity.class);
		assertEquals("双眼皮", text(result, R.id.action_bar_title));

		int[] tabs = { R.id.radioBtn0_Search_Result, R.id.radioBtn1_Search_Result, R.id.radioBtn2_Search_Result,
				R.id.radioBtn3_Search_Result };
		// The result lists are found as four pull-to-refresh lists and paired with the radio ids
		// by index.
		waitUntil(() -> refreshLists(result.getWindow().getDecorView(), new ArrayList<>()).size() == 4);
		List<ListView> lists = refreshLists(result.getWindow().getDecorView(), new ArrayList<>());
		for (int i = 0; i < 4; i++) {
			view(result, tabs[i]).performClick();
			ListView l = lists.get(i);
			waitUntil(() -> l.getAdapter() != null && rows(l) > 0);
			Hospital first = (Hospital) l.getItemAtPosition(l.getHeaderViewsCount());
			// The first row of each tab is read as a Hospital and must contain 双眼皮 in its name or
			// skilled text.
			assertTrue(first.name + first.skilled, (first.name + first.skilled).contains("双眼皮"));
		}

		view(main, R.id.img_touch).performClick();
		SearchActivity again = follow(main, SearchActivity.class);
		ListView history = view(again, R.id.listview);
		// The history shows the newest search first: 双眼皮 at position 0 and 隆鼻 at position 1.
		assertEquals("双眼皮", ((SearchPrompt) history.getItemAtPosition(0)).chinese);
		assertEquals("隆鼻", ((SearchPrompt) history.getItemAtPosition(1)).chinese);
		view(again, R.id.btnClear).performClick();
		// Clearing needs the dialog's OK. After it, both the shown list and the DAO's cache must
		// be empty.
		clickDialogButton(R.id.btnOk);
		assertEquals(0, history.getCount());
		assertTrue(dao().getCacheSearchHistory().isEmpty());
	}

	@Test
	public void service_bannerTabsAndPages_andTheViewersOfAHospital() {
		IndexActivity main = main();
		view(main, R.id.rb_promise_serve).performClick();
		ServiceActivity service = follow(main, ServiceActivity.class);
		BannerView banner = view(service, R.id.id_stickynavlayout_topview);
		waitUntil(() -> bannerPages(banner) == 1);
		waitUntil(() -> service.findViewById(R.id.id_stickynavlayout_innerscrollview) != null);
		ListView services = view(service, R.id.id_stickynavlayout_innerscrollview);
		waitUntil(() -> rows(services) == 3);
		ServiceBean second = (ServiceBean) services.getItemAtPosition(1);
		// The tap goes to the title view inside the row, not to the row itself. Some extra of the
		// started WebViewActivity, whatever its key, must equal that row's title.
		services.getAdapter().getView(1, null, services).findViewById(R.id.tv_title).performClick();
		WebViewActivity page = follow(service, WebViewActivity.class);
		android.os.Bundle extras = page.getIntent().getExtras();
		assertTrue(extras.keySet().stream().anyMatch(k -> second.title.equals(String.valueOf(extras.get(k)))));
		view(service, R.id.rabtn_1).performClick();
		// Pressing rabtn_1 must produce a webView that has loaded some URL.
		waitUntil(() -> service.findViewById(R.id.webView) != null
				&& shadowOf((WebView) view(service, R.id.webView)).getLastLoadedUrl() != null);

		HospitalInfoActivity hospital = open(HospitalInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HospitalInfoActivity.class).putExtra("id", "2"));
		BannerView photos = view(hospital, R.id.banner_hospital);
		clickBanner(photos, 0); // the hospital's video comes first
		started(hospital, VideoPlayerActivity.class);
		// Banner page 2 must open PhotoViewWithTextActivity.
		clickBanner(photos, 2);
		follow(hospital, PhotoViewWithTextActivity.class);
	}

	@Test
	public void share_eachPlatformSharesAndCloses_cancelCloses() {
		int[] buttons = { R.id.rBtn0, R.id.rBtn1, R.id.rBtn2, R.id.rBtn3, R.id.rBtn4, R.id.share_cancel };
		// The expected platform for each button is matched by index. Cancel expects null: the
		// popup must close without writing any share line.
		String[] platforms = { "WEIXIN_CIRCLE", "WEIXIN", "QQ", "QZONE", "SINA", null };
		for (int i = 0; i < buttons.length; i++) {
			// The log is cleared each round, so a share line left by an earlier button cannot be
			// read.
			ShadowLog.clear();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePopActivity.class)
					.putExtra("title", "案例").putExtra("content", "案例").putExtra("url", server.getBaseUrl());
			Activity pop = open(SharePopActivity.class, intent);
			view(pop, buttons[i]).performClick();
			waitUntil(pop::isFinishing);
			String shared = null;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMSocialService")) {
				if (item.msg.startsWith("share to ")) {
					// The platform is the text after the nine characters of "share to " and up to
					// the first colon; if several lines match, the last one wins.
					shared = item.msg.substring(9, item.msg.indexOf(':'));
				}
			}
			assertEquals(platforms[i], shared);
		}
	}

	@Test
	public void systemMessages_fromMineMessagesHeader() {
		login();
		IndexActivity main = main();
		view(main, R.id.radioBtn4).performClick();
		waitUntil(() -> main.findViewById(R.id.btn_Mine_XiaoXi) != null);
		view(main, R.id.btn_Mine_XiaoXi).performClick();
		MessageListActivity messages = follow(main, MessageListActivity.class);
		waitUntil(() -> !text(messages, R.id.tv_message_msg).isEmpty());
		// The message header is tapped through its nearest clickable ancestor. The first row of
		// the system message list must carry the same text the header showed.
		clickWithin(view(messages, R.id.tv_message_msg));
		SysMessageListActivity sys = follow(messages, SysMessageListActivity.class);
		ListView rows = list(sys.getWindow().getDecorView());
		waitUntil(() -> rows(rows) > 0);
		assertEquals(text(messages, R.id.tv_message_msg),
				((SysMsg) rows.getItemAtPosition(rows.getHeaderViewsCount())).content);
	}
}
