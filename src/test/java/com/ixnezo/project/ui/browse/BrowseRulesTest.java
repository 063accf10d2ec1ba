/*
 * Two Robolectric tests of the rules the browse screens depend on. The first opens the hospital,
 * news and case lists against the test server, then points the meirong.api.host system property at
 * an address where nothing answers. It reopens the same lists and checks that their rows, the
 * first news page and the case filter chips still appear. The second test calls ServerDao's
 * search-history methods directly: it saves twelve terms and one repeat, reads back what is kept,
 * saves an empty term and then clears the history.
 */
package com.ixnezo.project.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brinodex.meirong.R;
import com.ixnezo.project.bean.News;
import com.ixnezo.project.bean.SearchPrompt;
import com.ixnezo.project.dao.ServerDao;
import com.ixnezo.project.ui.NewsListActivity;
import com.ixnezo.project.ui.hospital.CaseListActivity;
import com.ixnezo.project.ui.hospital.HospitalListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the browse jobs rest on: list caches and search history. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest extends BrowseBase {

	/**
	 * Builds an explicit intent for the given activity from the Robolectric application, with no
	 * extras, so each open call starts the screen in its plain form.
	 */
	static Intent to(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void listCaches_showWhatTheLastVisitWroteWhenTheServerIsGone() {
		HospitalListActivity hospitals = open(HospitalListActivity.class, to(HospitalListActivity.class));
		waitUntil(() -> rows(list(hospitals.getWindow().getDecorView())) == 20);
		NewsListActivity news = open(NewsListActivity.class, to(NewsListActivity.class));
		ListView newsRows = list(news.getWindow().getDecorView());
		waitUntil(() -> rows(newsRows) == 20);
		// News gets a second page before the host is switched: a pull-up grows the list from 20 to
		// 24 rows, so the reopened list must choose which page to show first.
		pullUp(news.getWindow().getDecorView());
		waitUntil(() -> rows(newsRows) == 24);
		CaseListActivity cases = open(CaseListActivity.class, to(CaseListActivity.class));
		waitUntil(() -> rows(list(cases.getWindow().getDecorView())) == 20);
		settle();

		System.setProperty("meirong.api.host", "http://127.0.0.1:9/"); // nothing listens there
		HospitalListActivity hospitalsAgain = open(HospitalListActivity.class, to(HospitalListActivity.class));
		assertEquals(20, rows(list(hospitalsAgain.getWindow().getDecorView())));
		NewsListActivity newsAgain = open(NewsListActivity.class, to(NewsListActivity.class));
		ListView again = list(newsAgain.getWindow().getDecorView());
		assertEquals("page 1 is what the list shows first", 20, rows(again));
		// The first item after the header rows has id 1, which shows the reopened list starts at
		// page one and not at the appended page.
		assertEquals("1", ((News) again.getItemAtPosition(again.getHeaderViewsCount())).id);
		CaseListActivity casesAgain = open(CaseListActivity.class, to(CaseListActivity.class));
		view(casesAgain, R.id.action_bar_right_btn_text).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The 眼部 chip in the filter popup's grid can only come from the earlier visit, because the
		// host no longer answers.
		assertNotNull("filters come from the cache", withText(popup.findViewById(R.id.beauty_GridView), "眼部"));
		settle();
	}

	@Test
	public void searchHistory_newestFirstNoRepeatsAtMostTen() {
		ServerDao dao = dao();
		for (int i = 1; i <= 12; i++) {
			// Saves 词1 through 词12 in order, which is two more than the ten entries the history is
			// expected to keep.
			dao.saveSearchHistoty("词" + i);
		}
		// Saving 词5 a second time must move it to the front instead of adding a second copy.
		dao.saveSearchHistoty("词5");
		List<String> kept = new ArrayList<>();
		for (SearchPrompt p : dao.getCacheSearchHistory()) {
			kept.add(p.chinese);
		}
		assertEquals(10, kept.size());
		// Worked trace: after twelve saves the kept ten are 词12 down to 词3, because 词1 and 词2
		// dropped out. Saving 词5 again removes its old entry and puts it first, so 词3 still fits
		// as the tenth entry.
		assertEquals(List.of("词5", "词12", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3"), kept);
		// An empty term is not stored, so the count stays at ten.
		dao.saveSearchHistoty("");
		assertEquals(10, dao.getCacheSearchHistory().size());
		dao.clearSearchHistory();
		assertTrue(dao.getCacheSearchHistory().isEmpty());
	}
}
