/*
 * Covers parents' experiences around the assessment overview. The overview pages through other
 * parents' experiences, the write screen checks and saves a new one, and the user's own list
 * expands rows to edit or delete them. Each save or delete is also checked in the stub server's
 * evalExps table through find(), not only on screen. The static helpers join the ExpParentVO
 * contents of the overview adapter and pick rows from EvalExpListActivity's listView.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;

import com.soltavan.home.R;
import com.soltavan.home.activity.AdvantageAssessmentActivity;
import com.soltavan.home.activity.EvalExpListActivity;
import com.soltavan.home.activity.EvalExpWriteActivity;
import com.soltavan.home.vo.ExpParentVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** F10 other parents' experiences, F11 writing one, F12 managing mine. */
public class ExperienceTest extends EduTest {

	@Test
	public void overviewShowsOtherParentsExperiencesFourAtATime() {
		AdvantageAssessmentActivity a = AssessmentTest.overview();
		// exps() returns the adapter, which stays null until the experiences arrive.
		waitFor("the experiences", () -> exps(a) != null);
		assertEquals("孩子喜欢边玩边学，我们换了讲故事的方式。|多带孩子跳绳，跳跃能力进步很快。|坚持每天整理玩具，两周就养成习惯了。|了解了孩子的气质，沟通更顺了。",
				contents(exps(a)));
		assertEquals("刘朵朵", ((ExpParentVO) exps(a).getItem(0)).Name);
		// The old adapter is kept so the wait can spot the page swap by identity. A count would
		// not show the return to page 1, which brings back 4 items again.
		ListAdapter first = exps(a);
		click(a.findViewById(R.id.more_exp_btn));
		waitFor("page 2", () -> exps(a) != first);
		assertEquals("果果属于慢热型，我们会多给他一些时间。|测完才发现朵朵对音乐特别敏感。", contents(exps(a)));
		ListAdapter second = exps(a);
		// Page 2 holds only 2 experiences, fewer than a page, so the button wraps back to the
		// first page of 4.
		click(a.findViewById(R.id.more_exp_btn));
		waitFor("page 1 again", () -> exps(a) != second);
		assertEquals(4, exps(a).getCount());
	}

	@Test
	public void writingAnExperienceChecksItAndOpensMyList() throws Exception {
		AdvantageAssessmentActivity a = AssessmentTest.overview();
		click(a.findViewById(R.id.write_exp_text));
		EvalExpWriteActivity w = next(a, EvalExpWriteActivity.class);
		click(w.findViewById(R.id.title_right));
		assertEquals("心得内容不能为空", toast());
		type(w.findViewById(R.id.content_edit), "测评很有意思");
		// The counter shows what is left: the six characters typed leave 94 of 100.
		assertEquals("心得可输入94字", text(w, R.id.num_text));
		click(w.findViewById(R.id.title_right));
		// The write screen finishes when the save succeeds, and the wait watches for that before
		// reading the toast.
		waitFor("the experience is saved", w::isFinishing);
		assertEquals("发表成功", toast());
		// The saved row carries pk_Cate "1", and the list below names that category in its
		// cate_text.
		assertEquals("1", find("evalExps", "pk_User", 101, "ExpContent", "测评很有意思").getString("pk_Cate"));
		EvalExpListActivity mine = next(w, EvalExpListActivity.class);
		// User 101 already had one experience, so the new one makes 2 rows and is listed first.
		waitFor("my experiences", () -> rows(list(mine)) == 2);
		assertEquals("测评很有意思", text(row(mine, 0), R.id.content_text));
		assertEquals("评测项目：多元智能", text(row(mine, 0), R.id.cate_text));
	}

	@Test
	public void myExperiencesExpandToEditAndDelete() throws Exception {
		AdvantageAssessmentActivity a = AssessmentTest.overview();
		click(a.findViewById(R.id.title_right));
		EvalExpListActivity mine = next(a, EvalExpListActivity.class);
		waitFor("my experiences", () -> rows(list(mine)) == 1);
		// Rows start collapsed, and tapping content_layout opens more_layout.
		View more = row(mine, 0).findViewById(R.id.more_layout);
		assertEquals(View.GONE, more.getVisibility());
		tap(row(mine, 0).findViewById(R.id.content_layout));
		// The row is looked up again after the tap, since a redraw can replace the view fetched
		// before it.
		assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.more_layout).getVisibility());

		click(row(mine, 0).findViewById(R.id.edit_layout));
		EvalExpWriteActivity w = next(mine, EvalExpWriteActivity.class);
		assertEquals("了解了孩子的气质，沟通更顺了。", text(w, R.id.content_edit));
		type(w.findViewById(R.id.content_edit), "沟通更顺了，脾气也小了。");
		click(w.findViewById(R.id.title_right));
		waitFor("the edit is saved", w::isFinishing);
		assertEquals("修改成功", toast());
		// pk_Exp 3 is the experience user 101 started with. The edit changes it in place instead
		// of adding a row.
		assertEquals("沟通更顺了，脾气也小了。", find("evalExps", "pk_Exp", 3).getString("ExpContent"));

		// Saving an edit opens a new EvalExpListActivity, so the checks move to that instance.
		EvalExpListActivity edited = next(w, EvalExpListActivity.class);
		waitFor("the edited list", () -> rows(list(edited)) == 1);
		assertEquals("沟通更顺了，脾气也小了。", text(row(edited, 0), R.id.content_text));
		// more_img opens the same panel that the content tap opened before, giving access to
		// delete_layout.
		tap(row(edited, 0).findViewById(R.id.more_img));
		click(row(edited, 0).findViewById(R.id.delete_layout));
		assertEquals("确定删除这条评测心得吗？", text(dialog(), R.id.message_text));
		// Confirming deletes on the server as well: the list empties and pk_Exp 3 is gone from
		// evalExps.
		press(R.id.ok_btn);
		waitFor("the delete", () -> rows(list(edited)) == 0);
		assertEquals("删除成功", toast());
		assertNull(find("evalExps", "pk_Exp", 3));
	}

	@Test
	public void myFullPageLetsTheNextLoadAndAFailedRefreshCanBeRepeated() throws Exception {
		// The 24 extra experiences fill the first page exactly, which is what makes load more
		// appear. With the one user 101 already had there are 25, so page two brings one row.
		JSONArray exps = server.db.getJSONArray("evalExps");
		for (int i = 0; i < 24; i++) {
			exps.put(new JSONObject().put("pk_Exp", String.valueOf(10 + i)).put("pk_User", 101).put("pk_Cate", "1")
					.put("ExpContent", "心得" + i).put("CreateDate", "2025-03-05T10:00:00"));
		}
		EvalExpListActivity mine = launch(EvalExpListActivity.class);
		waitFor("my first page", () -> rows(list(mine)) == 24);
		// With the table removed the refresh fails. Putting it back lets the next pull succeed,
		// which shows the failure did not leave the list stuck.
		server.db.remove("evalExps");
		QaTest.refreshFails(list(mine));
		server.db.put("evalExps", exps);
		drag(list(mine), 10, 610);
		waitFor("my refreshed first page", () -> rows(list(mine)) == 24);

		// Row 23 is requested first so the end of the list, and with it the footer, is drawn
		// before the footer is looked up.
		row(mine, 23);
		View more = list(mine).findViewById(R.id.xlistview_footer_content);
		assertEquals("load more is offered", View.VISIBLE, more.getVisibility());
		tap(more);
		waitFor("my second page", () -> rows(list(mine)) == 25);
		// Row 24 is the experience user 101 started with, listed after all the added ones.
		assertEquals("了解了孩子的气质，沟通更顺了。", text(row(mine, 24), R.id.content_text));
	}

	static ListAdapter exps(AdvantageAssessmentActivity a) {
		return ((android.widget.ListView) a.findViewById(R.id.exp_list)).getAdapter();
	}

	/**
	 * Joins the contents with | so a whole page compares in one assertion. An empty adapter gives
	 * an empty string.
	 */
	static String contents(ListAdapter exps) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < exps.getCount(); i++) {
			b.append(i > 0 ? "|" : "").append(((ExpParentVO) exps.getItem(i)).ExpContent);
		}
		return b.toString();
	}

	static android.widget.ListView list(EvalExpListActivity a) {
		return (android.widget.ListView) a.findViewById(R.id.listView);
	}

	static View row(EvalExpListActivity a, int i) {
		return row(list(a), i);
	}
}
