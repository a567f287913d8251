/*
 * Robolectric tests of the two favourites screens. One is CollectActivity, opened from the album
 * tab's left title button; the other is FavoriteActivity, launched directly after sign-in. Each
 * test adds rows to the stub server's server.db tables before opening a screen. It then drives
 * tabs, drags, long presses and dialogs and checks both the drawn views and what is left in the
 * collects table. CollectActivity.checked is a static list that outlives a screen, so tests clear
 * or copy it before relying on it.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.soltavan.home.R;
import com.soltavan.home.activity.CollectActivity;
import com.soltavan.home.activity.FavoriteActivity;
import com.soltavan.home.activity.ShowImageActivity;
import com.soltavan.home.vo.CancleCollectVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class CollectTest extends AlbumBase {

	/**
	 * Opens the album tab for the first test account and taps the title-left button. It returns
	 * the controller of the started CollectActivity so a test can pause and resume it later. Tests
	 * seed server.db before calling this.
	 */
	ActivityController<CollectActivity> favourites() throws Exception {
		albumTab("13800000001");
		tapMain(R.id.title_left);
		return nextScreen(CollectActivity.class);
	}

	/**
	 * Returns the photo grid on ViewPager page `page`: page 0 holds my albums' favourites and page
	 * 1 the class's.
	 */
	static GridView grid(CollectActivity c, int page) {
		return (GridView) pageView((ViewPager) c.findViewById(R.id.viewpager), page).findViewById(R.id.photo_gridview);
	}

	/** E9: my albums' and the class's favourite photos (pages of 24, again after a pull to refresh), then the videos;
	 * the shown page reloads on return. */
	@Test
	public void browseFavourites() throws Exception {
		// Adds 30 copies of photo 604 (ids 900 to 929), each made a favourite of user 101. With
		// the one already there, the class page holds 31 photos: a first page of 24, then 7 more.
		for (int i = 0; i < 30; i++) {
			// Parsing the text of photo 604 builds a new JSONObject, so changing pk_Image leaves
			// 604 itself unchanged.
			server.db.getJSONArray("photos").put(new JSONObject(find("photos", "pk_Image", 604).toString()).put("pk_Image", 900 + i));
			server.db.getJSONArray("collects").put(new JSONObject().put("pk_Collect", 10 + i).put("pk_User", 101)
					.put("ContentType", 1).put("TargetID", 900 + i).put("CreateDate", "2026-11-01T08:00:00"));
		}
		ActivityController<CollectActivity> ctl = favourites();
		CollectActivity c = ctl.get();
		GridView mine = grid(c, 0);
		rows(mine, 1);
		click(c.findViewById(R.id.tab_2_text));
		GridView classPhotos = grid(c, 1);
		rows(classPhotos, 24);
		// The grid sits two levels inside a ScrollView, and the drags are sent to that scroll
		// view's parent.
		ScrollView scroll = (ScrollView) classPhotos.getParent().getParent();
		// Scrolling to the bottom first makes the upward drag ask for the next page, taking the
		// grid from 24 to 31 photos.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag((View) scroll.getParent(), 300, 0);
		rows(classPhotos, 31);
		scroll.scrollTo(0, 0);
		// A downward pull from the top reloads only the first page, back to 24; a second upward
		// drag from the bottom brings the 7 back.
		drag((View) scroll.getParent(), 10, 600);
		rows(classPhotos, 24);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag((View) scroll.getParent(), 300, 0);
		rows(classPhotos, 31);
		click(c.findViewById(R.id.tab_3_text));
		ListView videos = (ListView) pageView((ViewPager) c.findViewById(R.id.viewpager), 2).findViewById(R.id.listview);
		rows(videos, 1);
		assertEquals("大一班舞蹈《小星星》", text(drawnRow(videos, 0), R.id.name_text));

		// Switches back to my favourites so that its one photo row is drawn and can be opened full
		// screen.
		click(c.findViewById(R.id.tab_1_text));
		click(drawnRow(mine, 0));
		ShowImageActivity s = open(ShowImageActivity.class);
		click(s.findViewById(R.id.collect_text));
		waitFor("the uncollect answer", () -> text(s, R.id.collect_text).equals("收藏"));
		// Pausing and resuming the controller stands for returning to this screen. The shown page
		// reloads and no longer holds the photo uncollected full screen.
		ctl.pause().resume();
		rows(mine, 0);
	}

	/** E10: a long press starts selecting; select all and remove sends the shown photos to /CancelCollect. */
	@Test
	public void removeFavouritesInBulk() throws Exception {
		CollectActivity c = favourites().get();
		click(c.findViewById(R.id.tab_2_text));
		GridView classPhotos = grid(c, 1);
		rows(classPhotos, 1);
		// The long press starts selection: the bottom bar and the row's check box become visible.
		row(classPhotos, 0).performLongClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(View.VISIBLE, row(classPhotos, 0).findViewById(R.id.check_box).getVisibility());
		// leaving selection drops what was picked, so a new long press picks the photo again
		click(c.findViewById(R.id.cancle_text));
		row(classPhotos, 0).performLongClick();
		assertTrue(((CheckBox) row(classPhotos, 0).findViewById(R.id.check_box)).isChecked());
		click(c.findViewById(R.id.check_all_box));
		click(c.findViewById(R.id.remove_text));
		assertEquals("确定取消收藏？", text(dialog(), R.id.message_text));
		press(R.id.ok_btn);
		rows(classPhotos, 0);
		assertEquals(View.GONE, c.findViewById(R.id.bottom_layout).getVisibility());
		// Select all covers only the class page. Photo 602's favourite is gone, while 612's, which
		// is not on this page, stays.
		assertNull(find("collects", "TargetID", 602));
		assertNotNull(find("collects", "TargetID", 612));
	}

	/** E10: a row that the list draws again for another photo or video keeps what is selected as it was. */
	@Test
	public void redrawnRowsKeepSelection() throws Exception {
		// Copies favourites 1 and 3 under new ids with targets 601 and 402, so the class photo
		// page and the video page each hold two rows.
		server.db.getJSONArray("collects").put(new JSONObject(find("collects", "pk_Collect", 1).toString()).put("pk_Collect", 4).put("TargetID", 601))
				.put(new JSONObject(find("collects", "pk_Collect", 3).toString()).put("pk_Collect", 5).put("TargetID", 402));
		CollectActivity c = favourites().get();
		for (int page = 1; page <= 2; page++) {
			click(c.findViewById(page == 1 ? R.id.tab_2_text : R.id.tab_3_text));
			View v = pageView((ViewPager) c.findViewById(R.id.viewpager), page);
			AdapterView<?> list = (AdapterView<?>) v.findViewById(page == 1 ? R.id.photo_gridview : R.id.listview);
			rows(list, 2);
			// Cancelling first drops any selection left over from the previous page, since
			// CollectActivity.checked is static.
			click(c.findViewById(R.id.cancle_text));
			row(list, 0).performLongClick();
			// A copy is taken because checked is the same static list that the redraw could
			// change.
			List<CancleCollectVO> selected = new ArrayList<CancleCollectVO>(CollectActivity.checked);
			// the list draws its second row into the first row's view, as it does when scrolling
			list.getAdapter().getView(page == 1 ? 1 : 2, row(list, 0), list);
			assertEquals(selected, CollectActivity.checked);
		}
	}

	/** E9: the favourites screen that no menu opens shows the same favourites when started. */
	@Test
	public void favoriteScreen() throws Exception {
		// The screen is launched straight after sign-in. Its page 0 is a list whose single row
		// holds a grid of my favourite photos, one photo here.
		signIn("13800000001", "123456");
		FavoriteActivity f = launch(FavoriteActivity.class);
		ListView mine = (ListView) pageView((ViewPager) f.findViewById(R.id.viewpager), 0).findViewById(R.id.listview);
		rows(mine, 1);
		assertEquals(1, ((GridView) drawnRow(mine, 0).findViewById(R.id.photo_gridview)).getCount());
		click(f.findViewById(R.id.tab_3_text));
		ListView videos = (ListView) pageView((ViewPager) f.findViewById(R.id.viewpager), 2).findViewById(R.id.listview);
		rows(videos, 1);
		assertEquals("来自：班级视频", text(drawnRow(videos, 0), R.id.from_text));
	}
}
