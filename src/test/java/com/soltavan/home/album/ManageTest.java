/*
 * Robolectric tests of album management. ManageAlbumActivity lists my albums with per-row actions
 * that open EditAlbumActivity for photos and AlbumNewActivity for creating or renaming.
 * EditAlbumActivity in turn opens SelectAlbumActivity to move photos. Tests drive these screens
 * and check both the drawn views and the server.db tables. Selections are read from static strings
 * such as EditAlbumActivity.checkedIds and FavoriteActivity.allIds and checkedIds, each a list of
 * ids every one followed by a comma. Because those strings outlive one screen, the favourites test
 * clears them first. The box helpers reach a photo's check box inside those grids.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.AlbumNewActivity;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.activity.FavoriteActivity;
import com.soltavan.home.activity.ManageAlbumActivity;
import com.soltavan.home.activity.SelectAlbumActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ManageTest extends AlbumBase {

	/** E11: my albums; delete one (once collapsed, its row's view shows the next album in full); on leaving, the
	 * album tab reloads without it. */
	@Test
	public void manageAlbums() throws Exception {
		ManageAlbumActivity m = manage().get();
		ListView list = (ListView) m.findViewById(R.id.listview);
		// Row 1 is album 512, the one deleted below.
		assertEquals("家庭旅行", text(row(list, 1), R.id.name_text));
		// Picks row 1's delete action. Confirming it takes the list from three albums to two and
		// removes 512 on the server.
		rowAction(m, 1, R.id.delete_album_text);
		press(R.id.ok_btn);
		rows(list, 2);
		assertNull(find("albums", "pk_Album", 512));
		// Gives the deleted row time to collapse before its view is reused for the next album.
		pass(1000);
		click(row(list, 1).findViewById(R.id.more_img));
		View next = row(list, 1);
		assertEquals("我的画作", text(next, R.id.name_text));
		assertEquals(View.VISIBLE, next.getVisibility());
		// After more_img is tapped, row 1 must be drawn taller than row 0, which shows its view
		// did not keep the deleted album's collapsed height.
		assertTrue(next.getHeight() > row(list, 0).getHeight());
		// Leaving returns to the main album tab, whose page 1 must reload with the two albums
		// left.
		m.onBackPressed();
		ListView mine = page((ViewPager) main.findViewById(R.id.viewpager), 1);
		rows(mine, 2);
		assertEquals("我的画作", text(drawnRow(mine, 1), R.id.name_text));
	}

	/** E12 (with E4 and E8): the cover, the photo dialog's collect, deleting checked photos, moving all. */
	@Test
	public void organiseAlbum() throws Exception {
		ManageAlbumActivity m = manage().get();
		// Opens the photo editor for row 0, album 511, whose grid holds three photos with photo 1
		// as the cover.
		rowAction(m, 0, R.id.edit_photo_text);
		EditAlbumActivity e = open(EditAlbumActivity.class);
		GridView g = grid(e, 3);
		assertEquals("小明的成长", text(row((ListView) e.findViewById(R.id.listview), 0), R.id.name_text));
		assertEquals(View.VISIBLE, row(g, 1).findViewById(R.id.cover_text).getVisibility());
		// Photo 0 is 612, already a favourite, so its dialog offers uncollect. item1 makes 612 the
		// album's cover.
		click(row(g, 0));
		assertEquals("取消收藏", text(dialog(), R.id.item2));
		press(R.id.item1);
		waitFor("the new cover", () -> row(grid(e, 3), 0).findViewById(R.id.cover_text).getVisibility() == View.VISIBLE);
		assertEquals(612, find("albums", "pk_Album", 511).getInt("Cover"));
		click(row(grid(e, 3), 0));
		press(R.id.item2);
		waitFor("the uncollect", () -> find("collects", "TargetID", 612) == null);

		// title_right enters edit mode with its bottom bar. Checking photos 0 and 2 and deleting
		// them leaves one photo, 611, and removes 613 on the server.
		click(e.findViewById(R.id.title_right));
		assertEquals(View.VISIBLE, e.findViewById(R.id.bottom_layout).getVisibility());
		click(row(grid(e, 3), 0).findViewById(R.id.check_box));
		click(row(grid(e, 3), 2).findViewById(R.id.check_box));
		click(e.findViewById(R.id.delete_text));
		press(R.id.ok_btn);
		grid(e, 1);
		assertNull(find("photos", "pk_Image", 613));

		click(e.findViewById(R.id.title_right));
		// Select all then move passes the one photo left. Picking row 1 (album 512) of the three
		// albums finishes the picker and moves 611 there.
		click(e.findViewById(R.id.check_all_box));
		grid(e, 1);
		click(e.findViewById(R.id.move_text));
		SelectAlbumActivity s = open(SelectAlbumActivity.class);
		ListView albums = (ListView) s.findViewById(R.id.listview);
		rows(albums, 3);
		assertEquals("家庭旅行", text(drawnRow(albums, 1), R.id.name_text));
		// Position and id 1 both name the second album in the picker.
		albums.performItemClick(drawnRow(albums, 1), 1, 1);
		waitFor("the move", s::isFinishing);
		assertEquals(512, find("photos", "pk_Image", 611).getInt("pk_Album"));
	}

	/** E13: editing an album keeps its id; creating one checks its name and description and sends the visibility. */
	@Test
	public void createAndEditAlbum() throws Exception {
		ActivityController<ManageAlbumActivity> ctl = manage();
		ManageAlbumActivity m = ctl.get();
		// Row 2 is album 513. The form opens titled for editing with its name filled, and saving
		// keeps the id, so 513 gets the new name.
		rowAction(m, 2, R.id.edit_album_text);
		AlbumNewActivity a = open(AlbumNewActivity.class);
		assertEquals("编辑相册", text(a, R.id.title_text));
		assertEquals("我的画作", text(a, R.id.title_edit));
		((EditText) a.findViewById(R.id.title_edit)).setText("小明的画");
		click(a.findViewById(R.id.title_right));
		waitFor("the save", a::isFinishing);
		assertEquals("小明的画", find("albums", "pk_Album", 513).getString("AlbumName"));

		// The manage screen's title_right opens the same form empty, for a new album.
		click(m.findViewById(R.id.title_right));
		a = open(AlbumNewActivity.class);
		// Saving checks the name first and then the description, and shows a toast for whichever
		// is empty.
		click(a.findViewById(R.id.title_right));
		assertEquals("相册名称不能为空", toast());
		((EditText) a.findViewById(R.id.title_edit)).setText("运动会");
		click(a.findViewById(R.id.title_right));
		assertEquals("相册描述不能为空", toast());
		((EditText) a.findViewById(R.id.content_edit)).setText("跑步比赛");
		// The counter shows what is left of the description: four characters typed leave 196, so
		// the limit is 200.
		assertEquals("描述可输入196字", text(a, R.id.num_text));
		// Ticking the visibility box is what the saved album's RightType of 4 reflects.
		click(a.findViewById(R.id.visible_range_check));
		click(a.findViewById(R.id.title_right));
		waitFor("the save", a::isFinishing);
		assertEquals(4, find("albums", "AlbumName", "运动会").getInt("RightType"));
		// Returning reloads the list: the three albums plus the new one make 4.
		ctl.pause().resume();
		ListView list = (ListView) m.findViewById(R.id.listview);
		rows(list, 4);
		// a reload that fails on return leaves none of the old rows on screen
		server.db.remove("albums");
		ctl.pause().resume();
		// Once the failed reload is handled, only the list's header and footer views may remain as
		// children.
		waitFor("the list without the albums", () -> list.getChildCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
	}

	/** The check box of photo i in the album editor's grid of n photos, or in the first grid of a favourites list. */
	static CheckBox box(EditAlbumActivity e, int n, int i) {
		return (CheckBox) row(grid(e, n), i).findViewById(R.id.check_box);
	}

	static CheckBox box(ListView favourites, int i) {
		// Row 0 of a favourites list holds its photos in an inner GridView, so photo i is a cell
		// of that grid.
		return (CheckBox) row((GridView) row(favourites, 0).findViewById(R.id.photo_gridview), i).findViewById(R.id.check_box);
	}

	/** E12 selecting: edit mode before the first page has arrived; leaving edit mode ends select-all; ids ending in
	 * another's; delete with select-all. */
	@Test
	public void selectPhotos() throws Exception {
		// Photo 11 copies 611, so its id is the tail of 611's. It shows at index 3 of the album's
		// grid of four.
		server.db.getJSONArray("photos").put(new JSONObject(find("photos", "pk_Image", 611).toString()).put("pk_Image", 11)
				.put("UpdateDate", "2026-11-01T08:00:00"));
		rowAction(manage().get(), 0, R.id.edit_photo_text);
		EditAlbumActivity e;
		synchronized (server) { // the server answers nothing until the block ends
			e = open(EditAlbumActivity.class);
			// Edit mode is entered before the first page has arrived, and its bottom bar must
			// still show once the photos load.
			click(e.findViewById(R.id.title_right));
		}
		assertEquals(View.VISIBLE, e.findViewById(R.id.bottom_layout).getVisibility());
		// Select all, then leaving and re-entering edit mode, must end select-all. Ticking photo 2
		// alone then makes move send only "613,".
		click(e.findViewById(R.id.check_all_box));
		click(e.findViewById(R.id.title_right));
		click(e.findViewById(R.id.title_right));
		click(box(e, 4, 2));
		click(e.findViewById(R.id.move_text));
		assertEquals("613,", started(SelectAlbumActivity.class).getStringExtra("ids"));
		// Unticks 613 again so the next checks start from nothing.
		click(box(e, 4, 2));

		// Ticking photos 1 and 3 gives "611,11,". Unticking 11 must leave "611," whole, even
		// though 11 ends 611.
		click(box(e, 4, 1));
		click(box(e, 4, 3));
		assertEquals("611,11,", EditAlbumActivity.checkedIds);
		click(box(e, 4, 3));
		assertEquals("611,", EditAlbumActivity.checkedIds);
		// Deleting the single pick removes 611 and keeps photo 11 of the same album.
		click(e.findViewById(R.id.delete_text));
		press(R.id.ok_btn);
		grid(e, 3);
		assertNull(find("photos", "pk_Image", 611));
		assertNotNull(find("photos", "pk_Image", 11));

		// Select all with delete asks for confirmation and, once confirmed, empties album 511.
		click(e.findViewById(R.id.check_all_box));
		click(e.findViewById(R.id.delete_text));
		assertTrue(dialog().isShowing());
		press(R.id.ok_btn);
		grid(e, 0);
		assertNull(find("photos", "pk_Album", 511));
	}

	/** E9's second favourites screen: ids ending in another's; a return appends nothing; after a long press select-all
	 * ticks all, and off shows the single picks again; remove asks to confirm; a pull reloads; a second visit of the
	 * video tab appends nothing. */
	@Test
	public void favouriteScreen() throws Exception {
		// Adds photo 12, a copy of 611, as a favourite of user 101, so my favourites hold 612 and
		// 12 and one id ends in the other.
		server.db.getJSONArray("photos").put(new JSONObject(find("photos", "pk_Image", 611).toString()).put("pk_Image", 12));
		server.db.getJSONArray("collects").put(new JSONObject().put("pk_Collect", 9).put("pk_User", 101).put("ContentType", 1)
				.put("TargetID", 12).put("CreateDate", "2026-11-01T08:00:00"));
		// allIds and checkedIds are static and keep their values between tests, so they are
		// cleared before the screen is built.
		FavoriteActivity.allIds = "";
		FavoriteActivity.checkedIds = "";
		signIn("13800000001", "123456");
		// setup() creates, starts and resumes the activity. The controller is kept so the test can
		// pause and resume it later.
		ActivityController<FavoriteActivity> ctl = Robolectric.buildActivity(FavoriteActivity.class).setup();
		FavoriteActivity f = ctl.get();
		ViewPager pager = (ViewPager) f.findViewById(R.id.viewpager);
		ListView mine = page(pager, 0);
		rows(mine, 1);
		assertEquals(2, ((GridView) row(mine, 0).findViewById(R.id.photo_gridview)).getCount());
		// allIds lists every favourite shown, each id followed by a comma, in the grid's order.
		assertEquals("612,12,", FavoriteActivity.allIds);
		// A pause and resume must not append the same row again: after the loads finish, the list
		// still holds one row.
		ctl.pause().resume();
		finishLoads();
		pass(20);
		assertEquals(1, rows(mine));
		// The long press opens the bottom bar. Ticking photo 0 and then select-all ticks both;
		// turning select-all off returns to photo 0 alone.
		row((GridView) row(mine, 0).findViewById(R.id.photo_gridview), 0).performLongClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.bottom_layout).getVisibility());
		click(box(mine, 0));
		click(f.findViewById(R.id.check_all_box));
		assertTrue(box(mine, 1).isChecked());
		click(f.findViewById(R.id.check_all_box));
		assertTrue(box(mine, 0).isChecked());
		assertFalse(box(mine, 1).isChecked());
		// Ticking and unticking photo 12 changes checkedIds to "612,12," and then back to "612,".
		click(box(mine, 1));
		assertEquals("612,12,", FavoriteActivity.checkedIds);
		click(box(mine, 1));
		assertEquals("612,", FavoriteActivity.checkedIds);
		click(f.findViewById(R.id.remove_text));
		assertEquals("确定取消收藏吗？", text(dialog(), R.id.message_text));
		// Cancel closes the dialog and leaves the favourites as they were.
		press(R.id.cancle_btn);

		// A third favourite, photo 611, appears only after the pull reloads the list, still one
		// row but now with three photos.
		server.db.getJSONArray("collects").put(new JSONObject().put("pk_Collect", 8).put("pk_User", 101).put("ContentType", 1)
				.put("TargetID", 611).put("CreateDate", "2026-11-30T08:00:00"));
		drag(mine, 10, 600);
		waitFor("the reloaded favourites", () -> rows(mine) == 1
				&& ((GridView) drawnRow(mine, 0).findViewById(R.id.photo_gridview)).getCount() == 3);
		click(f.findViewById(R.id.tab_3_text));
		ListView videos = page(pager, 2);
		rows(videos, 1);
		// Leaving the video tab and coming back must not append its row a second time.
		click(f.findViewById(R.id.tab_1_text));
		click(f.findViewById(R.id.tab_3_text));
		finishLoads();
		pass(20);
		assertEquals(1, rows(videos));
	}
}
