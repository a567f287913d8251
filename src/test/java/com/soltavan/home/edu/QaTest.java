/*
 * Exercises the question list reached through WindowsUtil, in mode 0 for the common questions and
 * mode 1 for the user's own. It also covers the detail of an answered and an unanswered question,
 * and the form for asking one. open() starts QuestionListActivity from a bare Activity the way the
 * app routes there, and waits for the first load. refreshFails() is shared with ExperienceTest: it
 * pulls a list down while the stub server lacks the table and waits for the header progress bar to
 * end.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.QuestionDetailActivity;
import com.soltavan.home.activity.QuestionListActivity;
import com.soltavan.home.activity.QuestionPutActivity;
import com.soltavan.home.tools.WindowsUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** F13 the questions and answers, F14 asking a question. */
public class QaTest extends EduTest {

	@Test
	public void listOpensAnAnsweredAndAnUnansweredQuestion() throws Exception {
		// Mode 0 is the common list. title_right later switches it to the user's own questions.
		QuestionListActivity list = open(0);
		assertEquals("常见问答", text(list, R.id.title_text));
		assertEquals("入园总是哭闹", cell(list, 0, R.id.qatitle_text));
		assertEquals("！未解决", cell(list, 0, R.id.is_answer_text));
		assertEquals("√已解决", cell(list, 1, R.id.is_answer_text));

		tap(row(list, 1));
		QuestionDetailActivity answered = next(list, QuestionDetailActivity.class);
		assertEquals("孩子挑食怎么办", text(answered, R.id.qatitle_text));
		assertEquals("√已解决", text(answered, R.id.status_text));
		// Only an answered question shows jd_layout, holding the answer and its time. The time is
		// shown with a space where the server sends a T.
		assertEquals(View.VISIBLE, answered.findViewById(R.id.jd_layout).getVisibility());
		assertEquals("把青菜做成孩子喜欢的形状，家长也要带头吃。", text(answered, R.id.jdcontent_text));
		assertEquals("2025-03-02 09:00:00", text(answered, R.id.answertime_text));
		tap(row(list, 0));
		QuestionDetailActivity open = next(list, QuestionDetailActivity.class);
		assertEquals("！未解决", text(open, R.id.status_text));
		// The unanswered status is shown disabled and the answer block is hidden.
		assertFalse(open.findViewById(R.id.status_text).isEnabled());
		assertEquals(View.GONE, open.findViewById(R.id.jd_layout).getVisibility());

		click(list.findViewById(R.id.title_right));
		// User 101 has one question, so the switch shows as the list dropping to one row.
		waitFor("my questions", () -> rows(list) == 1);
		assertEquals("我的问答", text(list, R.id.title_text));
		assertEquals("我要提问", text(list, R.id.title_right));
	}

	@Test
	public void askingAQuestionChecksTheTitleAndShowsItInMyList() throws Exception {
		// Removing entry 1 of qas leaves user 101 with no question, so the mode 1 list starts
		// empty.
		server.db.getJSONArray("qas").remove(1);
		QuestionListActivity mine = open(1);
		// An empty list hides listView and shows nomore_layout in its place.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.nomore_layout).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.listView).getVisibility());
		click(mine.findViewById(R.id.qa_btn));
		QuestionPutActivity put = next(mine, QuestionPutActivity.class);
		// Sending without a title only toasts.
		click(put.findViewById(R.id.title_right));
		assertEquals("请描述你的问题", toast());
		type(put.findViewById(R.id.title_edit), "午睡睡不着");
		// The counter is the typed length over the limit: five characters of 20.
		assertEquals("5/20", text(put, R.id.count_text));
		type(put.findViewById(R.id.content_edit), "中午总是不肯睡");
		click(put.findViewById(R.id.title_right));
		waitFor("the question is sent", put::isFinishing);
		assertEquals("提问成功", toast());
		// The progress dialog must not outlive the finished form, and the assertion checks that it
		// has closed.
		assertFalse("the progress closes with the form", dialog().isShowing());
		// A successful question opens a new QuestionListActivity on the user's own questions,
		// where the new one shows as unanswered.
		QuestionListActivity after = next(put, QuestionListActivity.class);
		waitFor("my questions", () -> rows(after) == 1);
		assertEquals("午睡睡不着", cell(after, 0, R.id.qatitle_text));
		assertEquals("！未解决", cell(after, 0, R.id.is_answer_text));
		assertTrue(find("qas", "QA_Title", "午睡睡不着").getString("QA_Content").equals("中午总是不肯睡"));
	}

	@Test
	public void aFullPageLetsTheNextLoadAndAFailedRefreshCanBeRepeated() throws Exception {
		// The 23 added questions join the two already seeded, making 25, one more than the first
		// page of 24. The 25th, an older seeded one, is what page two loads.
		JSONArray qas = server.db.getJSONArray("qas");
		for (int i = 0; i < 23; i++) {
			qas.put(new JSONObject().put("pk_QA", 10 + i).put("pk_User", 102).put("QA_Title", "问题" + i).put("QA_Content", "")
					.put("QA_Answer", "").put("Answer_Date", "").put("CreateDate", "2025-03-06T20:00:00"));
		}
		QuestionListActivity list = open(0);
		waitFor("the first page", () -> rows(list) == 24);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// a refresh that fails ends its indicator, so a later pull refreshes again
		server.db.remove("qas");
		refreshFails(lv);
		server.db.put("qas", qas);
		drag(lv, 10, 610);
		waitFor("the refreshed first page", () -> rows(list) == 24);

		// Requesting the last row of the first page scrolls the footer into view so it can be
		// found.
		row(lv, 23);
		View more = lv.findViewById(R.id.xlistview_footer_content);
		assertEquals("load more is offered", View.VISIBLE, more.getVisibility());
		tap(more);
		waitFor("the second page", () -> rows(list) == 25);
		assertEquals("孩子挑食怎么办", cell(list, 24, R.id.qatitle_text));
	}

	/** Pulls the list down to refresh while the server fails, and waits until its indicator ends. */
	static void refreshFails(ListView lv) {
		// The progress bar is checked right after the drag. The wait below therefore proves that a
		// refresh began and that the failure then ended it.
		drag(lv, 10, 610);
		View loading = lv.findViewById(R.id.xlistview_header_progressbar);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// If a failed refresh left the indicator visible, this wait would run out and the test
		// would fail.
		waitFor("the refresh indicator to end", () -> loading.getVisibility() != View.VISIBLE);
	}

	/** Opens the list the way the app does, through WindowsUtil. */
	static QuestionListActivity open(int mySelf) {
		// A plain Activity, built and set up by Robolectric, is the starting point passed to
		// goQuestionListActivity.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		WindowsUtil.getInstance().goQuestionListActivity(from, mySelf);
		QuestionListActivity list = next(from, QuestionListActivity.class);
		waitFor("the questions", () -> rows(list) >= 0);
		return list;
	}

	static int rows(QuestionListActivity a) {
		return rows((ListView) a.findViewById(R.id.listView));
	}

	static View row(QuestionListActivity a, int i) {
		return row((ListView) a.findViewById(R.id.listView), i);
	}

	/**
	 * Reads one TextView of row i, so tests compare single cells by their ids.
	 */
	static String cell(QuestionListActivity a, int i, int id) {
		return text(row(a, i), id);
	}
}
