/*
 * Drives the comment-and-reply screen with Robolectric against the stub server's seeded comments.
 * Each test signs in, launches CommentActivity and checks its list, title filter menu, reply box,
 * deletion and the activities its detail dialog starts. The helpers filter and choose read the
 * shared screen and list fields, so a test must set both right after launch and before calling
 * either. Row counts always include one count row at the top, so n comments are awaited as n + 1
 * rows.
 */
package com.soltavan.home.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soltavan.home.R;
import com.soltavan.home.activity.CommentActivity;
import com.soltavan.home.activity.DetailInfoActivity;
import com.soltavan.home.activity.MediaDetailActivity;
import com.soltavan.home.activity.ShowImageActivity;
import com.soltavan.home.vo.RadioVO;
import com.soltavan.home.views.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** C10: the comments and replies that involve me, filtered, answered and followed to their content. */
public class CommentTest extends MessageTest {
	/**
	 * Assigned by each test right after launch; filter and choose depend on it.
	 */
	private CommentActivity screen;
	private XListView list;

	/** Picks a kind in the title's filter menu and waits for its rows (after the count row). */
	private void filter(int item, String title, int count) {
		click(screen.findViewById(R.id.title_text));
		popup(item);
		assertEquals(title, text(screen, R.id.title_text));
		// The extra row is the count row at index 0, so 4 comments mean 5 rows.
		waitFor(count + " comments", () -> rows(list) == count + 1);
	}

	/** Taps row pos, then 回复 (item1) or 查看详情 (item2) in its dialog. */
	private void choose(int pos, int item) {
		click(row(list, pos));
		press(item);
	}

	@Test
	public void commentsInvolvingMeFilterReplyAndLeadToTheirContent() throws Exception {
		signIn("13800000001", "123456");
		screen = launch(CommentActivity.class);
		list = (XListView) screen.findViewById(R.id.listview);
		// 8 seeded comments plus the count row make 9.
		waitFor("all 8 comments", () -> rows(list) == 9);
		assertEquals("评论回复", text(screen, R.id.title_text));
		filter(R.id.my_pub_text, "我发表的", 4);
		filter(R.id.pl_my_text, "评论我的", 4);
		// Checked while the 评论我的 filter is still on, before the list is switched back to all.
		assertEquals("评论了 “周末去公园”", text(row(list, 2), R.id.topiccontent_text));
		filter(R.id.all_text, "评论回复", 8);

		// 回复 on the teacher's answer under the video
		choose(2, R.id.item1);
		// Choosing 回复 reveals the send box; sending it empty must be refused with a toast.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.send_pl_layout).getVisibility());
		click(screen.findViewById(R.id.send_btn));
		assertEquals("评论内容不能为空", toast());
		type(screen.findViewById(R.id.content_edit), "谢谢老师");
		click(screen.findViewById(R.id.send_btn));
		// A successful reply adds one row, from 9 to 10, and it shows first, right after the count
		// row.
		waitFor("my reply among all", () -> rows(list) == 10);
		assertEquals("谢谢老师", text(row(list, 1), R.id.content_text));
		JSONArray all = server.db.getJSONArray("comments");
		// The stub server appends the reply last; it must carry the answered comment's target and
		// post ids, 401 and 805.
		JSONObject reply = all.getJSONObject(all.length() - 1);
		assertEquals(401, reply.getInt("TargetID"));
		assertEquals(805, reply.getInt("pk_Posts"));

		// D2 here too: my own reply can go again
		click(row(list, 1).findViewById(R.id.delete_text));
		press(R.id.ok_btn);
		// Deleting takes the list back to 9 rows.
		waitFor("my reply to go", () -> rows(list) == 9);

		// 查看详情: an article opens as a one-item broadcast list, a photo and a video after their details load
		choose(4, R.id.item2);
		// The article is opened without a wait, unlike the photo and video below, which start
		// their activities only after their details load.
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailInfoActivity.class.getName(), article.getComponent().getClassName());
		ArrayList<?> one = (ArrayList<?>) article.getSerializableExtra("data");
		assertEquals(1, one.size());
		assertEquals(311, ((RadioVO) one.get(0)).getPk_Article());
		assertEquals(4, ((RadioVO) one.get(0)).getArticleType());
		choose(6, R.id.item2);
		// peekNextStartedActivity leaves the intent queued, so the next line can still take it.
		waitFor("the photo", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(ShowImageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		choose(2, R.id.item2);
		waitFor("the video", () -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(MediaDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** The new replies (from the broadcasts' banner) go on past a full first page. */
	@Test
	public void newRepliesPastAFullPage() throws Exception {
		for (int i = 0; i < 24; i++) {
			// 24 extra comments, pk_Topic 900 to 923 on target 311, fill a whole first page.
			server.db.getJSONArray("comments").put(new JSONObject().put("pk_Topic", 900 + i).put("ContentType", 0).put("TargetID", 311)
					.put("UserID", 201).put("Content", "写得好" + i).put("UserIP", "").put("CreateDate", "2026-11-30T10:00:00").put("pk_Posts", 0)
					.put("pUserId", 0).put("TopicContent", ""));
		}
		signIn("13800000001", "123456");
		// The launch intent carries an empty extras Bundle rather than none, which is what sets
		// this launch apart from the plain one in the other test.
		screen = launch(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtras(new Bundle()));
		list = (XListView) screen.findViewById(R.id.listview);
		// First page: 24 rows plus the count row make 25.
		waitFor("the count row and a page of 24", () -> rows(list) == 25);
		click(drawnRow(list, 25)); // the footer under the rows loads more
		// The next page brings the remaining 4: 25 + 4 = 29.
		waitFor("the other 4", () -> rows(list) == 29);
	}
}
