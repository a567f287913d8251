/*
 * Robolectric tests of the album tab and the screens it opens: album lists, album detail with
 * paged photos, full-screen photos, preview, download, share and video detail. Tests reach screens
 * through album() and show() or by tapping rows from tab(). They check both the drawn views and
 * the stub server's server.db tables. Where a screen must be driven while its first answer is
 * still pending, a test holds the server's lock in a synchronized block and then lets the loads
 * finish with finishLoads(). Timed behaviour is stepped with pass(), and touches are MotionEvents
 * sent straight to a view.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.activity.AlbumDetailActivity;
import com.soltavan.home.activity.MediaDetailActivity;
import com.soltavan.home.activity.PreviewImageActivity;
import com.soltavan.home.activity.ShowImageActivity;
import com.soltavan.home.dao.ResultCacheDao;
import com.soltavan.home.services.DownloadServices;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.ShareSDKUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.PhotoVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import server.StubServer;

public class PhotoTest extends AlbumBase {

	/** Album i of page p of the album tab (signing in as 13800000001 first if needed). */
	AlbumDetailActivity album(int p, int i) throws Exception {
		// main is null until the album tab has been opened, so a second call in the same test goes
		// straight to the tab.
		if (main == null) {
			albumTab("13800000001");
		}
		// The second argument of tab is the row count expected on that page: two albums on page 0
		// and three on page 1.
		click(drawnRow(tab(p, p == 0 ? 2 : 3), i));
		return open(AlbumDetailActivity.class);
	}


	/** Photo i of the album screen, full screen. */
	static ShowImageActivity show(AlbumDetailActivity a, int n, int i) {
		// The album's grid is expected to hold n photos before photo i is tapped and the
		// full-screen activity is picked up.
		click(drawnRow(grid(a, n), i));
		return open(ShowImageActivity.class);
	}

	/** E1: the three pages; page 0 is cached; after a pull to refresh a changed album is marked until opened. */
	@Test
	public void browseAlbums() throws Exception {
		ViewPager pager = albumTab("13800000001");
		// Page 0 lists the class albums, expected to be two.
		ListView classAlbums = page(pager, 0);
		rows(classAlbums, 2);
		assertEquals("大一班的快乐时光", text(drawnRow(classAlbums, 0), R.id.name_text));
		assertEquals("共有3张照片", text(drawnRow(classAlbums, 0), R.id.count_text));
		assertEquals(View.GONE, drawnRow(classAlbums, 0).findViewById(R.id.update_text).getVisibility());
		// Page 0's answer is kept in the result cache under /LoadAlbum1, and the test checks this
		// through the cached text.
		assertTrue(new ResultCacheDao(main).getResultCacheByUri("/LoadAlbum1").contains("秋游"));
		// Changing album 501's update time and name on the server makes the pull to refresh mark
		// its row as changed. Opening the album clears the mark.
		find("albums", "pk_Album", 501).put("UpdateDate", "2026-12-01T08:00:00").put("AlbumName", "快乐时光");
		drag(classAlbums, 10, 600);
		waitFor("the refreshed page", () -> "快乐时光".equals(text(drawnRow(classAlbums, 0), R.id.name_text)));
		assertEquals(View.VISIBLE, drawnRow(classAlbums, 0).findViewById(R.id.update_text).getVisibility());
		click(drawnRow(classAlbums, 0));
		assertEquals(View.GONE, drawnRow(classAlbums, 0).findViewById(R.id.update_text).getVisibility());
		assertEquals("快乐时光", text(open(AlbumDetailActivity.class), R.id.title_text));

		// Page 1 holds my three albums and page 2 the videos, whose rows tell where each came
		// from.
		assertEquals("小明的成长", text(drawnRow(tab(1, 3), 0), R.id.name_text));
		assertEquals(View.VISIBLE, pageView(pager, 1).findViewById(R.id.layout).getVisibility());
		assertEquals("来自：班级视频", text(drawnRow(tab(2, 2), 0), R.id.from_text));
	}

	/** E1: a child whose class has no albums sees the no-data picture. */
	@Test
	public void emptyClassAlbums() throws Exception {
		// The second account's class has no albums, so the list hides and its empty view shows
		// once it has been set.
		ListView classAlbums = page(albumTab("13800000002"), 0);
		waitFor("the no-data picture", () -> classAlbums.getEmptyView() != null);
		assertEquals(View.VISIBLE, classAlbums.getEmptyView().getVisibility());
		assertEquals(View.GONE, classAlbums.getVisibility());
	}

	/** E2: the header, pages of 24 photos, and previous/next album with their end messages. */
	@Test
	public void lookThroughAlbum() throws Exception {
		// 25 copies of photo 601 join its album, giving 3 + 25 = 28 photos: a first page of 24,
		// then 4 more.
		for (int i = 0; i < 25; i++) {
			server.db.getJSONArray("photos").put(new JSONObject(find("photos", "pk_Image", 601).toString())
					.put("pk_Image", 900 + i).put("UpdateDate", "2026-11-01T08:00:00"));
		}
		AlbumDetailActivity a = album(0, 0);
		ListView list = (ListView) a.findViewById(R.id.listview);
		grid(a, 24);
		assertEquals("大一班的快乐时光", text(a, R.id.title_text));
		assertEquals("最后更新：2026-11-25", text(drawnRow(list, 0), R.id.update_time_text));
		assertEquals("共28张", text(drawnRow(list, 0), R.id.count_text));
		assertEquals("记录孩子们在园里的每一天", text(drawnRow(list, 0), R.id.remark_text));
		// The adapter's last position is built and clicked to ask for the rest of the album,
		// taking the grid from 24 to 28.
		click(list.getAdapter().getView(list.getCount() - 1, null, list));
		grid(a, 28);
		// Next moves to the second class album with two photos. One more next, and then two
		// previous, reach both ends and their toasts.
		click(a.findViewById(R.id.next_text));
		grid(a, 2);
		assertEquals("秋游", text(a, R.id.title_text));
		click(a.findViewById(R.id.next_text));
		assertEquals("已经是最后一个相册了", toast());
		click(a.findViewById(R.id.pre_text));
		click(a.findViewById(R.id.pre_text));
		assertEquals("已经是第一个相册了", toast());
	}

	/** E3: "i/N" and the memo; the bars hide by themselves and a tap on the photo brings them back with the shown
	 * photo's memo (none for a photo without one); the preview; photos from the phone's own files. */
	@Test
	public void viewFullScreen() throws Exception {
		// Clearing photo 603's memo makes photo 0 one without a caption. Photo 1 is opened and
		// shown as 2/3.
		find("photos", "pk_Image", 603).put("Memo", "");
		ShowImageActivity s = show(album(0, 0), 3, 1);
		assertEquals("2/3", text(s, R.id.title_text));
		assertEquals("老鹰捉小鸡", text(s, R.id.content_text));
		View top = s.findViewById(R.id.top_layout);
		// pass(2100) lets both bars hide by themselves, with no tap.
		pass(2100);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.bottom_layout).getVisibility());
		ViewPager pager = (ViewPager) s.findViewById(R.id.viewPager);
		tap(pageView(pager, 1).findViewById(R.id.view_img));
		pass(400);
		assertEquals(View.VISIBLE, top.getVisibility());
		pager.setCurrentItem(2);
		assertEquals("3/3", text(s, R.id.title_text));
		// Each tapPhoto toggles the bars. They hide on photo 2, then show on photo 1 with its
		// memo. They hide again, then show on photo 0 with the caption gone, as 603 has none.
		tapPhoto(pager, 2);
		pager.setCurrentItem(1);
		tapPhoto(pager, 1);
		assertEquals("老鹰捉小鸡", text(s, R.id.content_text));
		assertEquals(View.VISIBLE, s.findViewById(R.id.content_text).getVisibility());
		tapPhoto(pager, 1);
		pager.setCurrentItem(0);
		tapPhoto(pager, 0);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.content_text).getVisibility());

		// The preview gets two image names in URL mode, starting at index 1, so its pager has two
		// pages and shows the second.
		WindowsUtil.getInstance().goShowImageActivity(s, new String[] { "a.png", "b.png" }, "URL", 1);
		ViewPager p = (ViewPager) ((ViewGroup) open(PreviewImageActivity.class).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, p.getAdapter().getCount());
		assertEquals(1, p.getCurrentItem());

		// A JPEG in the camera folder is opened in FILE mode. The wait ends once the image view
		// holds a bitmap, 40 pixels wide, decoded from that file.
		PhotoVO mine = new PhotoVO();
		mine.setImagePath(jpeg(new File(FileUtil.getSdcardrootpath() + "/DCIM/Camera/own.jpg")).getPath());
		WindowsUtil.getInstance().goPreviewImageActivity(s, new ArrayList<PhotoVO>(Arrays.asList(mine)), "FILE", 0);
		ImageView own = (ImageView) pageView((ViewPager) open(ShowImageActivity.class).findViewById(R.id.viewPager), 0).findViewById(R.id.view_img);
		waitFor("the photo from its file", () -> own.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) own.getDrawable()).getBitmap().getWidth() == 40);
	}

	/** A tap handed to photo i of the full screen pager (as drag does), once it is told from a double tap and the
	 * caption has followed the bars. */
	static void tapPhoto(ViewPager pager, int i) {
		View v = pageView(pager, i).findViewById(R.id.view_img);
		long t = SystemClock.uptimeMillis();
		// MotionEvent.obtain takes the down time, event time, action, x, y and meta state. A down
		// and an up 50 ms apart at one point make a single tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		pass(700);
	}

	/** E4: collect and uncollect a photo full screen, and a video through its row's long-press panel (the press opens
	 * no video). */
	@Test
	public void collectAndUncollect() throws Exception {
		// Photo 2 of the first class album is 601, not yet a favourite, so its label offers
		// collect.
		ShowImageActivity s = show(album(0, 0), 3, 2);
		assertEquals("收藏", text(s, R.id.collect_text));
		click(s.findViewById(R.id.collect_text));
		waitFor("the collect answer", () -> text(s, R.id.collect_text).equals("取消收藏"));
		assertEquals("已收藏", text(s, R.id.favorite_text));
		// The new favourite on the server belongs to user 101, the signed-in account.
		assertEquals(101, find("collects", "TargetID", 601).getInt("pk_User"));
		click(s.findViewById(R.id.collect_text));
		waitFor("the uncollect answer", () -> find("collects", "TargetID", 601) == null);

		// Video row 0 is already a favourite, so its long-press panel offers uncollect.
		ListView videos = tab(2, 2);
		View held = row(videos, 0);
		long t = SystemClock.uptimeMillis();
		held.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// the finger lifts as soon as the press has been held long enough, before the list is drawn again
		for (int k = 0; k < 50 && drawnRow(videos, 0).findViewById(R.id.add_favorite_layout).getVisibility() != View.VISIBLE; k++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		held.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		pass(0);
		// No activity was started, so the long press did not also open the video.
		assertNull(shadowOf(main).getNextStartedActivity());
		View panel = drawnRow(videos, 0).findViewById(R.id.add_favorite_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("取消收藏", text(panel, R.id.add_favorite_text));
		click(panel);
		waitFor("the row's new label", () -> text(drawnRow(videos, 0), R.id.add_favorite_text).equals("收藏"));
		assertNull(find("collects", "TargetID", 401));
	}

	/** E5: the download service, found by its action, saves the photo under the app's folder. */
	@Test
	public void downloadPhoto() throws Exception {
		ShowImageActivity s = show(album(0, 0), 3, 2);
		click(s.findViewById(R.id.down_text));
		// The started intent is resolved through the package manager, so it must reach
		// DownloadServices by its action and not by class.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadServices.class.getName(), s.getPackageManager().resolveService(sent, 0).serviceInfo.name);
		// The service is built with that intent and started with flags 0 and start id 1. It then
		// saves the file, shows a toast and stops itself.
		DownloadServices service = Robolectric.buildService(DownloadServices.class, sent).create().startCommand(0, 1).get();
		waitFor("the download", () -> "下载完成".equals(toast()));
		assertTrue(new File(FileUtil.getSdcardrootpath() + Global.FILE_IMAGE + "E9C46A.png").length() > 0);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** E6: the share dialog's three targets; choosing one hands the photo to that platform and closes the dialog. */
	@Test
	public void sharePhoto() throws Exception {
		ShowImageActivity s = show(album(0, 0), 3, 0);
		// title_right opens the photo menu, and item2 opens the share dialog. Its three targets
		// are shown, with row 1 the one chosen.
		click(s.findViewById(R.id.title_right));
		assertEquals("分享", text(dialog(), R.id.item2));
		press(R.id.item2);
		android.app.Dialog share = dialog();
		GridView targets = (GridView) share.findViewById(R.id.gridView);
		rows(targets, 3);
		assertEquals("微信好友", text(drawnRow(targets, 1), R.id.shareName));
		targets.performItemClick(drawnRow(targets, 1), 1, 1);
		pass(0);
		assertFalse(share.isShowing());
		// Platform keeps its listener in a private field, read here by reflection. Only the chosen
		// platform got ShareSDKUtil as its listener, and the other has none.
		Field listener = Platform.class.getDeclaredField("listener");
		listener.setAccessible(true);
		assertSame(ShareSDKUtil.getInstance(), listener.get(ShareSDK.getPlatform(Wechat.NAME)));
		assertNull(listener.get(ShareSDK.getPlatform(SinaWeibo.NAME)));
	}

	/** E7: a video row opens its detail; a tap on the cover hands the video's URL to the system; previous/next. */
	@Test
	public void watchVideo() throws Exception {
		albumTab("13800000001");
		click(drawnRow(tab(2, 2), 0));
		MediaDetailActivity m = open(MediaDetailActivity.class);
		assertEquals("大一班舞蹈《小星星》", text(m, R.id.name_text));
		assertEquals("2026-11-24  班级视频", text(m, R.id.update_time_text));
		assertEquals("1", text(m, R.id.praisecount_text));
		// A tap on the cover starts an ACTION_VIEW intent for the video file under the stub
		// server's base address.
		click(m.findViewById(R.id.view_img));
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(StubServer.BASE + "/media/401.mp4", view.getDataString());
		click(m.findViewById(R.id.next_text));
		assertEquals("户外活动：拍皮球", text(m, R.id.name_text));
		click(m.findViewById(R.id.next_text));
		assertEquals("已经是最后一个视频了", toast());
		click(m.findViewById(R.id.pre_text));
		click(m.findViewById(R.id.pre_text));
		assertEquals("已经是第一个视频了", toast());
	}

	/** E2, E7: the next album or video, asked for while the first one still loads, shows only its own photos and comments. */
	@Test
	public void nextWhileLoading() throws Exception {
		// Comment 810 copies comment 804 onto video 402, so the second video has one comment of
		// its own.
		server.db.getJSONArray("comments").put(new JSONObject(find("comments", "pk_Topic", 804).toString()).put("pk_Topic", 810).put("TargetID", 402));
		albumTab("13800000001");
		click(drawnRow(tab(0, 2), 0));
		AlbumDetailActivity a;
		synchronized (server) { // the server answers once the user has moved on
			a = open(AlbumDetailActivity.class);
			click(a.findViewById(R.id.next_text));
		}
		// finishLoads releases the held answers. The screen must show the second album's two
		// photos, not the first album's three.
		finishLoads();
		grid(a, 2);
		assertEquals("秋游", text(a, R.id.title_text));

		click(drawnRow(tab(2, 2), 0));
		MediaDetailActivity m;
		synchronized (server) {
			m = open(MediaDetailActivity.class);
			click(m.findViewById(R.id.next_text));
		}
		finishLoads();
		// The second video shows only its own comment: a count of 1 and two rows in its list.
		pass(0);
		assertEquals("户外活动：拍皮球", text(m, R.id.name_text));
		assertEquals("1", text(m, R.id.commentcount_text));
		assertEquals(2, rows((ListView) m.findViewById(R.id.listview)));
	}

	/** E8: only my own photo can be deleted full screen; the bars then show the photo left; deleting the last one
	 * closes the screen. */
	@Test
	public void deleteOnePhoto() throws Exception {
		// Photo 0 of the first class album was posted by someone else, so delete is refused with a
		// toast.
		ShowImageActivity other = show(album(0, 0), 3, 0);
		click(other.findViewById(R.id.title_right));
		press(R.id.item3);
		assertEquals("只能删除自己发布的照片", toast());

		// Moving 613 into album 512 gives that album two of my own photos, 613 and 614, opened at
		// photo 0.
		find("photos", "pk_Image", 613).put("pk_Album", 512);
		ShowImageActivity s = show(album(1, 1), 2, 0);
		for (int left = 1; left >= 0; left--) {
			click(s.findViewById(R.id.title_right));
			press(R.id.item3);
			press(R.id.ok_btn);
			// left changes on each pass, so the lambda captures a final copy. With one photo left
			// the pager must have one page; with none the screen closes.
			int n = left;
			waitFor("the delete", () -> n > 0 ? ((ViewPager) s.findViewById(R.id.viewPager)).getAdapter().getCount() == n : s.isFinishing());
			if (n > 0) {
				// The bars now show the remaining photo as 1/1 with its memo.
				assertEquals("1/1", text(s, R.id.title_text));
				assertEquals("第一次看大海", text(s, R.id.content_text));
			}
		}
		assertNull(find("photos", "pk_Image", 613));
		assertNull(find("photos", "pk_Image", 614));
	}
}
