/*
 * Covers the broadcasts list on the messages tab, the detail screen it opens, and hiding a
 * broadcast with a long press, checking RadioDao's local copy after each step. The first test also
 * follows the new-replies banner to CommentActivity and reloads the list after a new article
 * arrives. The second steps through the articles in the detail screen. The third holds server
 * answers back with holdLoads() to show that a late answer does not overwrite the item the user
 * has moved to.
 */
package com.soltavan.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.activity.CommentActivity;
import com.soltavan.home.activity.DetailInfoActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.dao.RadioDao;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.views.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import server.StubServer;

/** C5–C7: the broadcasts, reading one, hiding one. */
public class BroadcastTest extends MessageTest {
	/**
	 * The application context, used to open RadioDao and Setting the way the app does.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void broadcastsAreMarkedNewAndHiddenLocally() throws Exception {
		MainActivity main = messagesTab();
		XListView list = broadcasts(main);
		View first = row(list, 0), last = row(list, 2);
		assertEquals("园所安全须知", text(first, R.id.title_text));
		assertEquals("李老师", text(first, R.id.user_text));
		assertEquals(View.VISIBLE, first.findViewById(R.id.new_img).getVisibility());
		assertEquals("no comments on ArticleType 3", View.GONE, first.findViewById(R.id.count_text).getVisibility());
		assertEquals("2", text(last, R.id.count_text));
		// Noread 0 means unread in the store; reading an item later sets it to 1.
		assertEquals("stored unread", 0, new RadioDao(ctx).getRadioById(301).getNoread());

		// the banner of new replies leads to them, and they are not new any more after that
		View banner = main.findViewById(R.id.newtip_count_text);
		assertEquals("有4条新回复", ((TextView) banner).getText().toString());
		// The banner counts 4 new replies. Opening them stores a comment update time, which is
		// what keeps the banner hidden after the reload below.
		click(banner);
		CommentActivity replies = next(main, CommentActivity.class);
		assertEquals("新评论回复", text(replies, R.id.title_text));
		XListView replyList = (XListView) replies.findViewById(R.id.listview);
		// The reply list has a count row above the replies, so 4 replies make 5 rows.
		waitFor("its count row and the 4 replies", () -> rows(replyList) == 5);
		assertTrue(Setting.getCommentUpdateTime(ctx).length() > 0);

		// C7: a finger held on a row hides the broadcast from this phone only, and opens nothing
		hold(row(list, 1));
		// ok_btn confirms the hide in the dialog the hold opened.
		press(R.id.ok_btn);
		waitFor("the row to go", () -> rows(list) == 2);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Hiding sets isdelete to 1 in the store only, while the server still lists 302.
		assertEquals(1, new RadioDao(ctx).getRadioById(302).getIsdelete());
		server.db.getJSONArray("articles").put(new JSONObject().put("pk_Article", 304).put("Title", "元旦放假通知").put("pk_User", 201)
				.put("Updatedate", "2026-12-01T08:00:00").put("pk_Module", 3).put("ArticleType", 1).put("IsPublic", true).put("Body", ""));
		drag(list, 10, 610);
		// The 3 rows are the new article plus the two that were not hidden: 302 stays out through
		// the reload.
		waitFor("the reload", () -> rows(list) == 3);
		assertEquals("元旦放假通知", text(row(list, 0), R.id.title_text));
		assertEquals("冬季作息时间调整通知", text(row(list, 2), R.id.title_text));
		assertEquals("no replies since they were seen", View.GONE, banner.getVisibility());

		// An empty article list answers with a toast.
		server.db.put("articles", new JSONArray());
		drag(list, 10, 610);
		waitFor("the empty answer", () -> "老师太忙,忘记更新啦".equals(toast()));
	}

	@Test
	public void readingABroadcastMarksItReadAndSteps() throws Exception {
		MainActivity main = messagesTab();
		XListView list = broadcasts(main);
		// The new mark goes invisible as soon as the row is clicked, before the detail has loaded.
		click(row(list, 1));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.new_img).getVisibility());
		DetailInfoActivity detail = next(main, DetailInfoActivity.class);
		waitFor("the article", () -> text(detail, R.id.name_text).equals("十一月食谱调整说明"));
		// The body is not part of the screen: the WebView loads the article's page by its id.
		assertEquals(StubServer.BASE + "/page/article/302", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("1", text(detail, R.id.commentcount_text));
		assertEquals(1, new RadioDao(ctx).getRadioById(302).getNoread());

		click(detail.findViewById(R.id.pre_text));
		waitFor("the previous one", () -> text(detail, R.id.name_text).equals("园所安全须知"));
		assertEquals("ArticleType 3 takes no comments", View.GONE, detail.findViewById(R.id.comment_btn).getVisibility());
		click(detail.findViewById(R.id.pre_text));
		// Stepping back from the first item, or forward from the last, only toasts.
		assertEquals("已经是第一条", toast());
		click(detail.findViewById(R.id.next_text));
		waitFor("the middle one", () -> text(detail, R.id.name_text).equals("十一月食谱调整说明"));
		click(detail.findViewById(R.id.next_text));
		waitFor("the last one", () -> text(detail, R.id.name_text).equals("冬季作息时间调整通知"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_btn).getVisibility());
		click(detail.findViewById(R.id.next_text));
		assertEquals("已经是最后一条了", toast());
	}

	@Test
	public void steppingOnBeforeTheAnswersShowsTheItemSteppedTo() throws Exception {
		MainActivity main = messagesTab();
		click(row(broadcasts(main), 0));
		DetailInfoActivity detail = next(main, DetailInfoActivity.class);
		waitFor("the first", () -> text(detail, R.id.name_text).equals("园所安全须知"));
		ListView comments = (ListView) detail.findViewById(R.id.listview);

		// next twice, the first answer still on its way: it is not taken for the item stepped to
		CountDownLatch gate = holdLoads();
		click(detail.findViewById(R.id.next_text));
		gate.countDown();
		finishLoads();
		click(detail.findViewById(R.id.next_text));
		// The 3 rows are the count row plus the last item's 2 comments, so the comments shown
		// belong to that item and not to the middle one.
		waitFor("the last one with its 2 comments", () -> text(detail, R.id.name_text).equals("冬季作息时间调整通知") && rows(comments) == 3);
		assertEquals("2", text(detail, R.id.commentcount_text));
		assertEquals("the middle one was never shown", 0, new RadioDao(ctx).getRadioById(302).getNoread());

		// back one and a pull to refresh before its answer: the comments that pull loads are shown
		gate = holdLoads();
		click(detail.findViewById(R.id.pre_text));
		drag(detail.findViewById(R.id.pull_refresh_scrollview), 10, 610);
		gate.countDown();
		finishLoads();
		pass(0);
		// After the back step and the pull, both the middle item and its comment show. The pull's
		// answer is not dropped even though it arrived while another step was pending.
		assertEquals("十一月食谱调整说明", text(detail, R.id.name_text));
		assertEquals(View.VISIBLE, comments.getVisibility());
		// Row 0 is the count row, so the first comment is row 1.
		assertEquals("孩子很喜欢新的午点。", text(row(comments, 1), R.id.content_text));
	}
}
