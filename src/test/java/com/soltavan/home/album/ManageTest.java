package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.AlbumNewActivity;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.activity.ManageAlbumActivity;
import com.soltavan.home.activity.SelectAlbumActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ManageTest extends AlbumBase {

	/** E11: my albums; delete one; on leaving, the album tab reloads without it. */
	@Test
	public void manageAlbums() throws Exception {
		ManageAlbumActivity m = manage().get();
		ListView list = (ListView) m.findViewById(R.id.listview);
		assertEquals("家庭旅行", text(row(list, 1), R.id.name_text));
		rowAction(m, 1, R.id.delete_album_text);
		press(R.id.ok_btn);
		rows(list, 2);
		assertNull(find("albums", "pk_Album", 512));
		m.onBackPressed();
		ListView mine = page((ViewPager) main.findViewById(R.id.viewpager), 1);
		rows(mine, 2);
		assertEquals("我的画作", text(drawnRow(mine, 1), R.id.name_text));
	}

	/** E12 (with E4 and E8): the cover, the photo dialog's collect, deleting checked photos, moving all. */
	@Test
	public void organiseAlbum() throws Exception {
		ManageAlbumActivity m = manage().get();
		rowAction(m, 0, R.id.edit_photo_text);
		EditAlbumActivity e = open(EditAlbumActivity.class);
		GridView g = grid(e, 3);
		assertEquals("小明的成长", text(row((ListView) e.findViewById(R.id.listview), 0), R.id.name_text));
		assertEquals(View.VISIBLE, row(g, 1).findViewById(R.id.cover_text).getVisibility());
		click(row(g, 0));
		assertEquals("取消收藏", text(dialog(), R.id.item2));
		press(R.id.item1);
		waitFor("the new cover", () -> row(grid(e, 3), 0).findViewById(R.id.cover_text).getVisibility() == View.VISIBLE);
		assertEquals(612, find("albums", "pk_Album", 511).getInt("Cover"));
		click(row(grid(e, 3), 0));
		press(R.id.item2);
		waitFor("the uncollect", () -> find("collects", "TargetID", 612) == null);

		click(e.findViewById(R.id.title_right));
		assertEquals(View.VISIBLE, e.findViewById(R.id.bottom_layout).getVisibility());
		click(row(grid(e, 3), 0).findViewById(R.id.check_box));
		click(row(grid(e, 3), 2).findViewById(R.id.check_box));
		click(e.findViewById(R.id.delete_text));
		press(R.id.ok_btn);
		grid(e, 1);
		assertNull(find("photos", "pk_Image", 613));

		click(e.findViewById(R.id.title_right));
		click(e.findViewById(R.id.check_all_box));
		grid(e, 1);
		click(e.findViewById(R.id.move_text));
		SelectAlbumActivity s = open(SelectAlbumActivity.class);
		ListView albums = (ListView) s.findViewById(R.id.listview);
		rows(albums, 3);
		assertEquals("家庭旅行", text(drawnRow(albums, 1), R.id.name_text));
		albums.performItemClick(drawnRow(albums, 1), 1, 1);
		waitFor("the move", s::isFinishing);
		assertEquals(512, find("photos", "pk_Image", 611).getInt("pk_Album"));
	}

	/** E13: editing an album keeps its id; creating one checks its name and description and sends the visibility. */
	@Test
	public void createAndEditAlbum() throws Exception {
		ActivityController<ManageAlbumActivity> ctl = manage();
		ManageAlbumActivity m = ctl.get();
		rowAction(m, 2, R.id.edit_album_text);
		AlbumNewActivity a = open(AlbumNewActivity.class);
		assertEquals("编辑相册", text(a, R.id.title_text));
		assertEquals("我的画作", text(a, R.id.title_edit));
		((EditText) a.findViewById(R.id.title_edit)).setText("小明的画");
		click(a.findViewById(R.id.title_right));
		waitFor("the save", a::isFinishing);
		assertEquals("小明的画", find("albums", "pk_Album", 513).getString("AlbumName"));

		click(m.findViewById(R.id.title_right));
		a = open(AlbumNewActivity.class);
		click(a.findViewById(R.id.title_right));
		assertEquals("相册名称不能为空", toast());
		((EditText) a.findViewById(R.id.title_edit)).setText("运动会");
		click(a.findViewById(R.id.title_right));
		assertEquals("相册描述不能为空", toast());
		((EditText) a.findViewById(R.id.content_edit)).setText("跑步比赛");
		assertEquals("描述可输入196字", text(a, R.id.num_text));
		click(a.findViewById(R.id.visible_range_check));
		click(a.findViewById(R.id.title_right));
		waitFor("the save", a::isFinishing);
		assertEquals(4, find("albums", "AlbumName", "运动会").getInt("RightType"));
		ctl.pause().resume();
		rows((ListView) m.findViewById(R.id.listview), 4);
	}
}
