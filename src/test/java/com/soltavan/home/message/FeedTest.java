/*
 * Exercises the class feed on the messages tab: how each content kind draws its row, how page 1 is
 * cached in Setting and shown before the server answers, and how a tapped row opens
 * DetailActivity, which steps between items with its previous and next buttons. feed() is the
 * shared entry that switches MainActivity to the feed list. stepTwiceWhileCommentsLoad holds the
 * stub server's monitor so a comment request stays in flight while the user keeps stepping, then
 * lets the answers and the loads they start finish.
 */
package com.soltavan.home.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.AlbumDetailActivity;
import com.soltavan.home.activity.DetailActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.ShowImageActivity;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.views.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** C8–C9: the class feed and its items. */
public class FeedTest extends MessageTest {

	private static XListView feed(MainActivity main) {
		// Clicking dt_btn swaps the tab's content, so the listview is looked up only after the
		// click.
		click(main.findViewById(R.id.dt_btn));
		return (XListView) main.findViewById(R.id.listview);
	}

	@Test
	public void feedShowsEachKindAndItsCachedFirstPage() throws Exception {
		MainActivity main = messagesTab();
		XListView list = feed(main);
		// Six seeded feed items; this list has no count row, so rows equal items.
		waitFor("the feed", () -> rows(list) == 6);
		View album = row(list, 0), video = row(list, 1), diary = row(list, 2);
		assertEquals("李老师", text(album, R.id.title_text));
		assertEquals("上传了3张照片", text(album, R.id.content_type_text));
		assertEquals("共3张", text(album, R.id.count_text));
		GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(View.GONE, album.findViewById(R.id.video_layout).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_layout).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.photo_gridview).getVisibility());
		assertEquals("今天爸爸妈妈带我去公园，我看到了好多金黄的银杏叶，还喂了小鸭子。", text(diary, R.id.content_text));
		assertEquals(View.GONE, diary.findViewById(R.id.count_text).getVisibility());
		// a row of another kind drawn into the view of a photo or video row shows none of their media
		View reused = list.getAdapter().getView(3, drawnRow(list, 0), list);
		assertEquals(View.GONE, reused.findViewById(R.id.photo_gridview).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(3, drawnRow(list, 1), list).findViewById(R.id.video_layout).getVisibility());

		// a photo of the grid opens the photo viewer at that photo
		click(grid.getChildAt(1));
		assertEquals(ShowImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// page 1 is kept and shown at once the next time, before the server answers
		assertTrue(Setting.getDynamic(RuntimeEnvironment.getApplication()).contains("\"pk_Center\":701"));
		// Emptying the server's feed proves that the next screen's 6 rows come only from the
		// cache.
		server.db.put("feed", new JSONArray());
		MainActivity again = launch(MainActivity.class);
		waitFor("the messages tab", () -> again.findViewById(R.id.dt_btn) != null);
		XListView cached = feed(again);
		assertEquals(6, rows(cached));
		// The server's empty answer is reported by a toast while the cached rows stay.
		waitFor("the empty answer", () -> "老师太忙,忘记更新啦".equals(toast()));

		// after a pull that fails, a new post shows on the next pull, in place of the cached page
		JSONArray feed = (JSONArray) server.db.remove("feed");
		drag(cached, 10, 600);
		finishLoads();
		pass(0);
		// The array put back is the empty one stored earlier, so after the append it holds only
		// post 707.
		server.db.put("feed", feed);
		server.db.getJSONArray("feed").put(new JSONObject().put("pk_Center", 707).put("pk_User", 201).put("ContentType", 0)
				.put("pk_ID", 301).put("EventTitle", "发表了日记").put("CreateDate", "2026-12-01T08:00:00").put("IsPublic", true));
		drag(cached, 10, 600);
		// One row, not seven: the pulled page replaces the six cached rows instead of adding to
		// them.
		waitFor("the new post", () -> rows(cached) == 1);
		assertEquals("李老师", text(row(cached, 0), R.id.title_text));
	}

	@Test
	public void feedItemOpensWithTheFragmentOfItsKind() throws Exception {
		// An extra video item, ContentType 2 and pk_ID 402, brings the feed to 7 rows.
		server.db.getJSONArray("feed").put(new JSONObject().put("pk_Center", 708).put("pk_User", 201).put("ContentType", 2)
				.put("pk_ID", 402).put("EventTitle", "分享了视频").put("CreateDate", "2026-11-20T20:00:00").put("IsPublic", true));
		MainActivity main = messagesTab();
		XListView list = feed(main);
		waitFor("the feed", () -> rows(list) == 7);
		// Row 0 is the album post, whose detail hides comment_btn and lists the photos' comments.
		click(row(list, 0));
		DetailActivity detail = next(main, DetailActivity.class);
		waitFor("the album post", () -> detail.findViewById(R.id.findalbum_text) != null);
		assertEquals("大一班的快乐时光", text(detail, R.id.name_text));
		assertEquals("共3张", text(detail, R.id.count_text));
		assertEquals(View.GONE, detail.findViewById(R.id.comment_btn).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		waitFor("the photos' comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		assertEquals("画得好可爱！", text(row(comments, 1), R.id.content_text));
		click(detail.findViewById(R.id.findalbum_text));
		assertEquals(AlbumDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		click(detail.findViewById(R.id.pre_text));
		// At the first item there is nothing before it, so pre_text only shows a toast.
		assertEquals("没有上一个了", toast());

		click(detail.findViewById(R.id.next_text));
		// next_text replaces the fragment; waiting on both image_layout and the new title ensures
		// the video's fragment, not the old one, is showing.
		waitFor("the video", () -> detail.findViewById(R.id.image_layout) != null && text(detail, R.id.name_text).equals("大一班舞蹈《小星星》"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_btn).getVisibility());
		ListView videoComments = (ListView) detail.findViewById(R.id.listview);
		waitFor("the video's comments", () -> videoComments.getAdapter() != null && videoComments.getAdapter().getCount() == 3);
		assertEquals("谢谢小明妈妈的鼓励。", text(row(videoComments, 1), R.id.content_text));

		click(detail.findViewById(R.id.next_text));
		// The diary's body is a WebView loading the stub server's article page for id 311.
		waitFor("the diary", () -> detail.findViewById(R.id.webview) != null
				&& (StubServer.BASE + "/page/article/311").equals(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl()));
		assertEquals("周末去公园", text(detail, R.id.name_text));

		// a video, then an album, each time stepping on past a diary to the next of its kind while its comments are on their way
		DetailActivity mine = stepTwiceWhileCommentsLoad(main, list, 1);
		assertEquals("户外活动：拍皮球", text(mine, R.id.name_text));
		// An adapter count of 1 is what the list holds when there are no comments.
		assertEquals("no comments on this video", 1, ((ListView) mine.findViewById(R.id.listview)).getAdapter().getCount());
		mine = stepTwiceWhileCommentsLoad(main, list, 4);
		assertEquals("家庭旅行", text(mine, R.id.name_text));
		assertEquals("no comments on its photo", 1, ((ListView) mine.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Opens feed row i and steps on twice, the server held until then. */
	private DetailActivity stepTwiceWhileCommentsLoad(MainActivity main, XListView list, int i) throws Exception {
		// Drains earlier loads so that requestSent sees only the request this step makes.
		finishLoads();
		DetailActivity detail;
		// While this block holds the stub server's monitor, its reply is withheld, so the comment
		// request stays pending while next is pressed.
		synchronized (server) {
			click(row(list, i));
			detail = next(main, DetailActivity.class);
			waitFor("the comments asked for", MessageTest::requestSent);
			for (int k = 0; k < 2; k++) {
				click(detail.findViewById(R.id.next_text));
				// pass(1000) lets the UI handle each step while the first answer is still
				// withheld.
				pass(1000);
			}
		}
		for (int k = 0; k < 2; k++) { // the answers, then the loads they start
			finishLoads();
			pass(0);
		}
		return detail;
	}
}
