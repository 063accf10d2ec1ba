/*
 * Robolectric tests of the hospital list, the hospital detail with its tabs, expert pages and
 * hospital comments, run against the test server. Two helpers support them: one builds the intent
 * for a hospital id, and one collects the tab lists by walking the view tree. The tests then wait
 * for rows and check filters, started intents, the dial URI and praise counts read back through
 * the DAO. The expert test drives VideoPlayerActivity by hand to its prepared state. The comment
 * test writes a comment and returns RESULT_OK to the comment list, which must then show the new
 * comment first.
 */
package com.ixnezo.project.ui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.VideoView;

import com.brinodex.meirong.R;
import com.ixnezo.project.bean.Comment;
import com.ixnezo.project.bean.Hospital;
import com.ixnezo.project.bean.TeamDetail;
import com.ixnezo.project.ui.CommentActivity;
import com.ixnezo.project.ui.CommentCheckActivity;
import com.ixnezo.project.ui.CommentListActivity;
import com.ixnezo.project.ui.IndexActivity;
import com.ixnezo.project.ui.PhotoViewActivity;
import com.ixnezo.project.ui.VideoPlayerActivity;
import com.ixnezo.project.ui.hospital.HospitalInfoActivity;
import com.ixnezo.project.ui.hospital.HospitalListActivity;
import com.ixnezo.project.ui.hospital.HospitalPhotoActivity;
import com.ixnezo.project.ui.hospital.TeamInfoActivity;
import com.ixnezo.project.ui.hospital.TeamInfoActivity0;
import com.ixnezo.ui.FlowLayout;
import com.ixnezo.ui.ScoreBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Hospitals, experts and comments. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJobsTest extends BrowseBase {

	/**
	 * Intent for HospitalInfoActivity that carries the hospital id as the id extra.
	 */
	static Intent hospital(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), HospitalInfoActivity.class).putExtra("id", id);
	}

	/** The lists inside the hospital's four tabs, in tab order (experts, cases, projects, products). */
	static List<ListView> tabLists(View root, List<ListView> out) {
		// A matching list is added before its children are visited, so out follows the depth-first
		// order of the view tree. Matches are appended, so each caller passes in a fresh empty
		// list.
		if (root instanceof ListView && root.getId() == R.id.id_stickynavlayout_innerscrollview) {
			out.add((ListView) root);
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				tabLists(((android.view.ViewGroup) root).getChildAt(i), out);
			}
		}
		return out;
	}

	@Test
	public void hospitals_listPagesFiltersAndOpensTheTappedHospital() {
		IndexActivity main = main();
		view(main, R.id.rb_find_hospital).performClick();
		HospitalListActivity list = follow(main, HospitalListActivity.class);
		ListView rows = list(list.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 20);
		pullUp(list.getWindow().getDecorView());
		// A pull-up appends a second page of eight rows, taking the list from 20 to 28.
		waitUntil(() -> rows(rows) == 28);

		view(list, R.id.action_bar_right_btn_text).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		FlowLayout chips = popup.findViewById(R.id.beauty_GridView);
		withText(chips, "隆鼻").performClick();
		popup.findViewById(R.id.beauty_btn_submit).performClick();
		// A filtered result must fit on one page, with more than zero and fewer than 20 rows.
		// Every row must contain 隆鼻 in its skilled or tag text.
		waitUntil(() -> rows(rows) > 0 && rows(rows) < 20);
		for (int i = 0; i < rows(rows); i++) {
			Hospital h = (Hospital) rows.getItemAtPosition(i + rows.getHeaderViewsCount());
			assertTrue(h.skilled + h.tag, (h.skilled + h.tag).contains("隆鼻"));
		}

		Hospital second = (Hospital) rows.getItemAtPosition(1 + rows.getHeaderViewsCount());
		clickRow(rows, 1);
		HospitalInfoActivity info = follow(list, HospitalInfoActivity.class);
		waitUntil(() -> second.name.equals(text(info, R.id.tv_hospital)));
		// The rating bar may differ from the hospital's score string by up to half a star.
		assertEquals(Float.parseFloat(second.score), ((RatingBar) view(info, R.id.ratingbar)).getRating(), 0.5);
		// There must be one tag cell for each comma-separated entry: a tag of "a,b,c" expects
		// three cells.
		assertEquals(second.tag.split(",").length, ((android.widget.GridView) view(info, R.id.tv_tag_yiyuan_0)).getAdapter().getCount());
		waitUntil(() -> tabLists(info.getWindow().getDecorView(), new ArrayList<>()).size() == 4);
		List<ListView> tabs = tabLists(info.getWindow().getDecorView(), new ArrayList<>());
		// The radio ids are paired with the lists by index, so radioBtn1 goes with the first list
		// and radioBtn0 with the second.
		int[] radios = { R.id.radioBtn1_Yiyuan_Info, R.id.radioBtn0_Yiyuan_Info, R.id.radioBtn2_Yiyuan_Info, R.id.radioBtn3_Yiyuan_Info };
		for (int i = 0; i < 4; i++) {
			view(info, radios[i]).performClick(); // tabs load when shown
			ListView tab = tabs.get(i);
			waitUntil(() -> tab.getAdapter() != null && rows(tab) > 0);
			Hospital row = (Hospital) tab.getItemAtPosition(tab.getHeaderViewsCount());
			// The first row of each tab must belong to the opened hospital, either by name in
			// hospital or by id in hospital_id.
			assertTrue(row.name, second.name.equals(row.hospital) || second.id.equals(row.hospital_id));
		}

		view(info, R.id.btn_Phone_Yiyuan).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		// The phone button must start an intent whose data string is tel: followed by the
		// hospital's phone.
		assertEquals("tel:" + second.phone, dial.getDataString());
		view(info, R.id.linear_Yiyuan_jieshoa).performClick();
		follow(info, HospitalPhotoActivity.class);
	}

	@Test
	public void hospitals_miZhenTabListsAndPages() {
		IndexActivity main = main();
		view(main, R.id.radioBtn2).performClick();
		waitUntil(() -> main.findViewById(R.id.listview_refresh) != null);
		ListView rows = list(main.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 20);
		pullUp(main.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 28);
		// Row 27 is the last of the 28 rows and the eighth on the second page. Its id must arrive
		// as the extra of the activity started next.
		clickRow(rows, 27);
		assertEquals(((Hospital) rows.getItemAtPosition(27 + rows.getHeaderViewsCount())).id,
				shadowOf(main).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void experts_openByPositionPraiseAndShowPhotoAndVideo() {
		login();
		HospitalInfoActivity info = open(HospitalInfoActivity.class, hospital("3"));
		waitUntil(() -> tabLists(info.getWindow().getDecorView(), new ArrayList<>()).size() == 4);
		ListView experts = tabLists(info.getWindow().getDecorView(), new ArrayList<>()).get(0);
		// Hospital 3 lists two experts. Row 0 opens TeamInfoActivity0 and row 1 opens
		// TeamInfoActivity, whose id extra is used for the server check.
		waitUntil(() -> rows(experts) == 2);
		clickRow(experts, 0); // 陈面诊师3: no position
		follow(info, TeamInfoActivity0.class);
		clickRow(experts, 1);
		TeamInfoActivity team = follow(info, TeamInfoActivity.class);
		waitUntil(() -> !text(team, R.id.tv_Zhuanjia_Name).isEmpty());
		String id = team.getIntent().getStringExtra("id");

		int before = Integer.parseInt(text(team, R.id.tv_Zan_ZhuanJia_Info));
		view(team, R.id.tv_Zan_ZhuanJia_Info).performClick();
		// The count is compared as text until it changes. The new value must differ from the old
		// by exactly one and must equal the praise that getTeamInfo returns.
		waitUntil(() -> !String.valueOf(before).equals(text(team, R.id.tv_Zan_ZhuanJia_Info)));
		int after = Integer.parseInt(text(team, R.id.tv_Zan_ZhuanJia_Info));
		assertEquals(1, Math.abs(after - before));
		TeamDetail[] onServer = new TeamDetail[1];
		dao().getTeamInfo(id, new com.ixnezo.net.RequestCallBack<TeamDetail>() {
			public void start() {
			}

			public void finish(com.ixnezo.net.NetResponse<TeamDetail> r) {
				onServer[0] = r.content;
			}
		});
		waitUntil(() -> onServer[0] != null);
		assertEquals(after, onServer[0].praise);

		view(team, R.id.im_Zhuanjia).performClick();
		follow(team, PhotoViewActivity.class);
		assertEquals(View.VISIBLE, view(team, R.id.video_ZhuanJia).getVisibility());
		view(team, R.id.video_ZhuanJia).performClick();
		Intent video = started(team, VideoPlayerActivity.class);
		// built up to resume: its buffer spinner turns until the player reports prepared
		ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, video)
				.create().start().resume();
		VideoView screen = player.get().findViewById(R.id.video_play);
		assertTrue(shadowOf(screen).getVideoURIString().endsWith("video/expert31.mp4"));
		// The shadow plays no media, so a 60-second duration is set and the prepared listener is
		// called by hand, as if the player had finished preparing.
		shadowOf(screen).setDuration(60000);
		shadowOf(screen).getOnPreparedListener().onPrepared(null);
		player.visible();
		// Once prepared and visible, the video must be in the started state and the buffer layout
		// must be gone.
		assertEquals(ShadowVideoView.START, shadowOf(screen).getCurrentVideoState());
		assertEquals(View.GONE, view(player.get(), R.id.lay_buffer).getVisibility());

	}

	@Test
	public void comments_hospitalListPagesAndANewCommentShowsFirst() {
		login();
		HospitalInfoActivity info = open(HospitalInfoActivity.class, hospital("1"));
		waitUntil(() -> !text(info, R.id.tv_hospital).isEmpty());
		view(info, R.id.linear_comment).performClick();
		CommentListActivity comments = follow(info, CommentListActivity.class);
		ListView rows = list(comments.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 20);
		pullUp(comments.getWindow().getDecorView());
		waitUntil(() -> rows(rows) == 25);

		view(comments, R.id.action_bar_right_btn_text).performClick();
		Intent write = shadowOf(comments).peekNextStartedActivity();
		CommentActivity compose = follow(comments, CommentActivity.class);
		view(compose, R.id.btnSubmit).performClick();
		settle();
		assertNull("empty text is refused", shadowOf(compose).getNextStartedActivity());

		((EditText) view(compose, R.id.et_PingLun_NeiRong)).setText("环境很好");
		ScoreBar score = view(compose, R.id.ratingBar1);
		float left = -60 * compose.getResources().getDisplayMetrics().density; // a finger slid off the bar's left end
		// A press and release left of the bar must clamp the star count to zero.
		score.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, 5, 0));
		score.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left, 5, 0));
		assertEquals(0, score.getStarCount());
		// 20dp stars, 20dp apart: x = 126dp lies in the fourth unit, which counts three whole stars
		float x = 126 * compose.getResources().getDisplayMetrics().density;
		score.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		score.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertEquals(3, score.getStarCount());
		view(compose, R.id.btnSubmit).performClick();
		waitUntil(() -> shadowOf(compose).peekNextStartedActivity() != null);
		follow(compose, CommentCheckActivity.class);

		// The compose intent was captured by peek before follow, so it can be answered with
		// RESULT_OK. The list must then show the new comment first, with score 3, and only one
		// page of 20 rows.
		shadowOf(comments).receiveResult(write, Activity.RESULT_OK, null);
		waitUntil(() -> "环境很好".equals(((Comment) rows.getItemAtPosition(rows.getHeaderViewsCount())).content));
		assertEquals("3", ((Comment) rows.getItemAtPosition(rows.getHeaderViewsCount())).score);
		assertEquals("the reload starts again at page 1", 20, rows(rows));
	}
}
