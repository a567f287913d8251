/*
 * Drives the contact-book screens against the stub server's data. The week list of
 * RelationBookMainActivity opens RelationDetailActivity for one week, where the teacher's side is
 * read-only and the parent's side can be edited. The first test walks terms and weeks forward and
 * back, checking the toast shown at each end. The second test rates one item, which is stored at
 * once, then submits the parent's words and relaunches the list to see that week marked as filled.
 * The static helpers pick each screen's listview and read one text from a drawn row.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.RelationBookMainActivity;
import com.soltavan.home.activity.RelationDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** F3 the contact book, teacher's side; F4 the parent's side. */
public class BookletTest extends EduTest {

	@Test
	public void teachersSideListsTheWeeksOfATermAndShowsAWeek() throws Exception {
		RelationBookMainActivity main = launch(RelationBookMainActivity.class);
		// The wait is on the adapter, not on the activity starting, because getAdapter() is null
		// until then and the getCount() calls below would fail.
		waitFor("the weeks", () -> weeks(main).getAdapter() != null);
		assertEquals("2025年春季学期", text(main, R.id.term_text));
		assertEquals(3, weeks(main).getAdapter().getCount());
		assertEquals("已填写", rowText(weeks(main), 0, R.id.status_text));
		assertEquals("未填写", rowText(weeks(main), 1, R.id.status_text));
		// The newest term is shown first, so stepping forward only toasts and leaves the term as
		// it is.
		click(main.findViewById(R.id.next_text));
		assertEquals("没有下一个了", toast());
		click(main.findViewById(R.id.last_text));
		// The older term has 2 weeks and the current one has 3, so the row count tells the two
		// apart and also covers the load.
		waitFor("the older term", () -> weeks(main).getAdapter().getCount() == 2);
		assertEquals("2024年秋季学期", text(main, R.id.term_text));
		click(main.findViewById(R.id.last_text));
		assertEquals("没有上一个了", toast());
		click(main.findViewById(R.id.next_text));
		waitFor("the newer term", () -> weeks(main).getAdapter().getCount() == 3);

		tap(weeks(main).getChildAt(0));
		RelationDetailActivity d = next(main, RelationDetailActivity.class);
		waitFor("the teacher's words", () -> text(d, R.id.content_edit).length() > 0);
		assertEquals("第1周(02月17 - 02月21) 在幼儿园", text(d, R.id.week_text));
		assertEquals("小明这周主动帮老师摆放餐具，很棒！", text(d, R.id.content_edit));
		// The teacher's side is read-only, so its edit field is disabled.
		assertFalse(d.findViewById(R.id.content_edit).isEnabled());
		assertEquals("棒极了", rowText(items(d), 0, R.id.level_text));
		assertEquals("进步啦", rowText(items(d), 1, R.id.level_text));
		assertEquals("加油哦", rowText(items(d), 2, R.id.level_text));
		// From the week of row 0, next_btn reports that there is no next week, while pre_btn walks
		// on to weeks 2 and 3. Each week is identified by its content text.
		click(d.findViewById(R.id.next_btn));
		assertEquals("没有下一个了", toast());
		click(d.findViewById(R.id.pre_btn));
		waitFor("week 2", () -> text(d, R.id.content_edit).equals("午睡有进步，能按时入睡。"));
		click(d.findViewById(R.id.pre_btn));
		// Week 3 has no teacher's words, so the edit shows the not-filled text in their place.
		waitFor("week 3", () -> text(d, R.id.content_edit).equals("未填写"));
		click(d.findViewById(R.id.pre_btn));
		assertEquals("没有上一个了", toast());
	}

	@Test
	public void parentsSideSavesARatingAtOnceAndTheWordsOnSubmit() throws Exception {
		RelationBookMainActivity main = launch(RelationBookMainActivity.class);
		waitFor("the weeks", () -> weeks(main).getAdapter() != null);
		tap(weeks(main).getChildAt(1));
		RelationDetailActivity d = next(main, RelationDetailActivity.class);
		waitFor("the teacher's side", () -> text(d, R.id.content_edit).length() > 0);
		// On the teacher's side, change_btn switches to the parent's side, and the enabled edit
		// marks that switch.
		click(d.findViewById(R.id.change_btn));
		waitFor("the parent's side", () -> d.findViewById(R.id.content_edit).isEnabled());
		assertEquals("第2周(02月24 - 02月28) 在家", text(d, R.id.week_text));
		// Week 2 has no parent's words or rating yet: the edit is empty and item row 1 asks for a
		// choice.
		assertEquals("", text(d, R.id.content_edit));
		assertEquals("请选择", rowText(items(d), 1, R.id.level_text));

		// Tapping an item row opens its level menu. Choosing item2 sends the rating at once,
		// without the submit button.
		click(items(d).getChildAt(1));
		press(R.id.item2);
		waitFor("the rating is sent", () -> "提交成功".equals(toast()));
		// The stored rating is keyed by user, week (pk_Views), side (pk_Type) and item. The second
		// menu entry is stored as Level 1, and the row then shows the same level name the
		// teacher's side uses for row 1.
		JSONObject rated = find("bookletEvals", "pk_User", 101, "pk_Views", 4, "pk_Type", 1, "pk_Item", 2);
		assertNotNull(rated);
		assertEquals(1, rated.getInt("Level"));
		assertEquals("进步啦", rowText(items(d), 1, R.id.level_text));

		// With the edit still empty, submitting only toasts.
		click(d.findViewById(R.id.change_btn));
		assertEquals("请填写家长的话", toast());
		type(d.findViewById(R.id.content_edit), "这周在家学会了系鞋带。");
		click(d.findViewById(R.id.change_btn));
		waitFor("the words are sent", () -> "提交成功".equals(toast()));
		// A fresh launch reloads the weeks, so the filled status of row 1 comes from the server
		// and not from the open detail screen.
		RelationBookMainActivity again = launch(RelationBookMainActivity.class);
		waitFor("the weeks", () -> weeks(again).getAdapter() != null);
		assertEquals("已填写", rowText(weeks(again), 1, R.id.status_text));

		// the parent's side shows what was saved
		click(d.findViewById(R.id.title_right));
		// After two taps on title_right the detail is back on the parent's side. It must show the
		// submitted words in a field that is still editable.
		click(d.findViewById(R.id.title_right));
		waitFor("the parent's side again", () -> text(d, R.id.content_edit).equals("这周在家学会了系鞋带。"));
		assertTrue(d.findViewById(R.id.content_edit).isEnabled());
	}

	static ListView weeks(RelationBookMainActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static ListView items(RelationDetailActivity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/**
	 * Both screens use the same listview id, so this one helper reads week statuses and item
	 * levels alike.
	 */
	static String rowText(ListView list, int row, int id) {
		return text(drawnRow(list, row), id);
	}
}
