/*
 * Tests the album rules that sit below the screens. These are the updated mark and the per-user
 * answer cache, failed and paged loads of the album lists, and the upload screen's photo limit and
 * album choice. They also include the selection state kept in static fields of the favourites and
 * album editing screens, folder grouping in PhotoUtil, and JsonResultUtil's readers. Most tests
 * shape the test server's db first, then drive the album tab through AlbumBase. The static
 * selection fields are given stale values before a screen opens, to show that the screen resets
 * them.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.CollectActivity;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.activity.SelectAlbumActivity;
import com.soltavan.home.activity.TimeAxisActivity;
import com.soltavan.home.activity.UploadPhotoActivity;
import com.soltavan.home.dao.AlbumUpdateTimeDao;
import com.soltavan.home.dao.ResultCacheDao;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.PhotoUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.CancleCollectVO;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.PhotoVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumRulesTest extends AlbumBase {
	static final JsonResultUtil J = JsonResultUtil.getInstance();

	/**
	 * Builds a one-page answer holding only album 501, where only the name and UpdateDate vary.
	 * The keys are unquoted and the strings single-quoted, and the reader accepts this.
	 */
	static String albums(String name, String date) {
		return "{result:'success',data:{pageindex:0,total:1,datadetail:[{pk_Album:501,AlbumName:'" + name + "',UpdateDate:'" + date
				+ "',ImageCount:3,CoverPath:'',Memo:'',pk_Menu:1,PraiseCount:0,CommentCount:0,Flag:1,pk_Module:2}]}}";
	}

	/** An album is marked once when its date (not its time) differs from the one stored; page 0 is kept per
	 * user and shown when the server does not answer. */
	@Test
	public void albumCacheAndUpdatedMarks() throws Exception {
		signIn("13800000001", "123456");
		Context app = RuntimeEnvironment.getApplication();
		AlbumUpdateTimeDao times = new AlbumUpdateTimeDao(app);
		// On first sight of album 501 there is no mark, and the date part of UpdateDate is stored.
		assertFalse(J.getAlbumList(albums("a", "2026-11-25T11:00:00"), times).get(0).isUpdate());
		assertEquals("2026-11-25", times.getUpdateTimeById(501));
		// Same day, later time: the stored date matches, so there is still no mark.
		assertFalse(J.getAlbumList(albums("a", "2026-11-25T18:30:00"), times).get(0).isUpdate());
		// The next day the date differs, so the album is marked and the new date stored. Repeating
		// the same answer finds the dates equal and drops the mark, so each change is marked once.
		assertTrue(J.getAlbumList(albums("a", "2026-11-26T08:00:00"), times).get(0).isUpdate());
		assertFalse(J.getAlbumList(albums("a", "2026-11-26T08:00:00"), times).get(0).isUpdate());

		ResultCacheDao cache = new ResultCacheDao(app);
		// Saving twice under one uri leaves the latest answer to be read back, which the album
		// name shows.
		cache.saveResultCache("/LoadAlbum1", albums("旧的", "2026-11-01T08:00:00"));
		cache.saveResultCache("/LoadAlbum1", albums("缓存的相册", "2026-11-01T08:00:00"));
		// Nothing was saved under the my-albums uri.
		assertNull(cache.getResultCacheByUri("/LoadAlbum2"));
		// With the albums table gone the server has no answer for the list, so the class album
		// page shows the cached page 0.
		server.db.remove("albums");
		ListView classAlbums = page(albumTab(), 0);
		rows(classAlbums, 1);
		assertEquals("缓存的相册", text(drawnRow(classAlbums, 0), R.id.name_text));
		// Signing in as another user leaves nothing under that uri, so the cache belongs to one
		// user.
		signIn("13800000002", "123456");
		assertNull(new ResultCacheDao(app).getResultCacheByUri("/LoadAlbum1"));
	}

	/** Loads that the server does not answer: a refresh keeps the cached first page of my albums, and a later page
	 * of class albums adds nothing to the albums shown. */
	@Test
	public void failedLoads() throws Exception {
		ListView classAlbums = fullClassAlbumPage();
		// A pull refresh of a full page ends with the same 24 rows.
		drag(classAlbums, 10, 600);
		finishLoads();
		rows(classAlbums, 24);
		ListView mine = tab(1, 3);
		// Removing the albums now makes the next refresh of my albums fail; the cache still holds
		// the earlier first page.
		server.db.remove("albums");
		drag(mine, 10, 600);
		finishLoads();
		pass(0);
		assertTrue(new ResultCacheDao(main).getResultCacheByUri("/LoadAlbum2").contains("小明的成长"));
		tab(0, 24);
		// The last adapter position lies past the 24 albums; clicking it asks for the next page,
		// which fails and adds no row.
		click(classAlbums.getAdapter().getView(classAlbums.getCount() - 1, null, classAlbums));
		finishLoads();
		pass(0);
		assertEquals(24, rows(classAlbums));
	}

	/** A full first page of class albums offers the next page at the list's end, with no refresh first. */
	@Test
	public void aFullPageLetsTheNextLoad() throws Exception {
		ListView classAlbums = fullClassAlbumPage();
		// Reaching the last of the 24 rows brings the footer that offers more into the layout.
		row(classAlbums, 23);
		View more = classAlbums.findViewById(R.id.xlistview_footer_content);
		assertEquals("load more is offered", View.VISIBLE, more.getVisibility());
		tap(more);
		// The tap loads the next page, which holds the 25th album.
		rows(classAlbums, 25);
	}

	/** Leaving the album tab before its first pages arrive: their answers come to a detached fragment. */
	@Test
	public void leavingTheTabWhileItLoads() throws Exception {
		signIn("13800000001", "123456");
		main = mainScreen();
		// Holding the server's lock while switching tabs means the first pages come back only
		// after the album fragment is gone.
		synchronized (server) {
			tap(main.findViewById(R.id.main_radio_2));
			waitFor("the album tab", () -> main.findViewById(R.id.viewpager) != null);
			tap(main.findViewById(R.id.main_radio_1));
			waitFor("the home tab", () -> main.findViewById(R.id.viewpager) == null);
		}
		finishLoads();
		pass(0);
		// Coming back must load again and show albums, so the late answers left the tab usable.
		tap(main.findViewById(R.id.main_radio_2));
		ListView classAlbums = page((ViewPager) main.findViewById(R.id.viewpager), 0);
		waitFor("the class albums", () -> rows(classAlbums) > 0);
	}

	/** 25 class albums on the server: the class album page once it shows the first 24. */
	ListView fullClassAlbumPage() throws Exception {
		// The test data has two class albums; 23 copies of album 502 with pks 900 to 922 make 25,
		// one more than a page of 24.
		for (int i = 0; i < 23; i++) {
			// The copy is made through a new JSONObject from the string, so changing its pk leaves
			// album 502 untouched.
			server.db.getJSONArray("albums").put(new JSONObject(find("albums", "pk_Album", 502).toString()).put("pk_Album", 900 + i));
		}
		ListView classAlbums = page(albumTab("13800000001"), 0);
		rows(classAlbums, 24);
		return classAlbums;
	}

	/** The "请选择相册" check, removing a photo (the gallery's file stays), the ten-photo limit over camera and picker
	 * (both uploaded), and backing out of the album chooser. */
	@Test
	public void uploadLimitAndAlbumChoice() throws Exception {
		signIn("13800000001", "123456");
		ArrayList<String> picked = new ArrayList<String>();
		// Eight gallery pictures, as if picked from the camera folder.
		for (int i = 0; i < 8; i++) {
			picked.add(jpeg(new File(FileUtil.getSdcardrootpath() + "/DCIM/Camera/p" + i + ".jpg")).getPath());
		}
		WindowsUtil.getInstance().goUploadPhotoActivity(Robolectric.setupActivity(Activity.class), new ArrayList<String>(picked));
		UploadPhotoActivity u = open(UploadPhotoActivity.class);
		GridView grid = (GridView) u.findViewById(R.id.photo_gridview);
		// Eight photos plus the add cell make nine items.
		assertEquals(9, grid.getCount());
		click(u.findViewById(R.id.title_right));
		assertEquals("请选择相册", toast());
		grid.performItemClick(drawnRow(grid, 0), 0, 0);
		assertEquals("确定删除这张照片吗？", text(dialog(), R.id.message_text));
		press(R.id.ok_btn);
		assertEquals(8, grid.getCount());
		// Removing a photo drops only the entry; the picked file stays on disk.
		assertTrue(new File(picked.get(7)).exists());

		// After the deletion, position 7 is the add cell, and item2 takes a photo.
		grid.performItemClick(drawnRow(grid, 7), 7, 7);
		press(R.id.item2);
		IntentForResult camera = shadowOf(u).getNextStartedActivityForResult();
		// Writes a JPEG at the intent's output uri before reporting RESULT_OK, as a camera would.
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(u).receiveResult(camera.intent, Activity.RESULT_OK, null);
		grid.performItemClick(drawnRow(grid, 8), 8, 8);
		press(R.id.item1);
		IntentForResult picker = shadowOf(u).getNextStartedActivityForResult();
		// With eight photos now on the screen, the picker is allowed 10 - 8 = 2 more.
		assertEquals(2, picker.intent.getIntExtra("max_num", 0));
		ArrayList<String> more = new ArrayList<String>(picked.subList(0, 2));
		shadowOf(u).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_", more));
		// Ten photos plus the add cell make eleven items, and a further pick is refused at the
		// ten-photo limit.
		assertEquals(11, grid.getCount());
		grid.performItemClick(drawnRow(grid, 10), 10, 10);
		press(R.id.item1);
		assertEquals("一次最多上传10张照片", toast());

		click(u.findViewById(R.id.name_layout));
		SelectAlbumActivity s = open(SelectAlbumActivity.class);
		// Finishing the chooser without a choice and returning leaves the upload screen open.
		s.finish();
		back(u, s);
		assertFalse(u.isFinishing());
		click(u.findViewById(R.id.name_layout));
		s = open(SelectAlbumActivity.class);
		ListView albums = (ListView) s.findViewById(R.id.listview);
		rows(albums, 3);
		albums.performItemClick(drawnRow(albums, 2), 2, 2);
		back(u, s);
		// With an album chosen, the upload runs and opens the time axis, and the server has
		// received all ten files.
		click(u.findViewById(R.id.title_right));
		open(TimeAxisActivity.class);
		assertEquals(10, server.files.size());
	}

	/** The favourites screen starts with no selection; a long press selects, a box unselects; select all keeps
	 * only the shown tab's rows. The album editor keeps "id," lists and select all clears single picks. */
	@Test
	public void selectionLists() throws Exception {
		// Stale static selections are set before the screens open, so the asserts show that each
		// screen clears them.
		CollectActivity.checked.add(new CancleCollectVO(1, 1, 1));
		EditAlbumActivity.checkedIds = "999,";
		albumTab("13800000001");
		tapMain(R.id.title_left);
		CollectActivity c = open(CollectActivity.class);
		assertTrue(CollectActivity.checked.isEmpty());
		GridView mine = CollectTest.grid(c, 0);
		rows(mine, 1);
		row(mine, 0).performLongClick();
		// A long press selects photo 612, the first row of the favourites.
		assertEquals(612, CollectActivity.checked.get(0).getID());
		click(row(mine, 0).findViewById(R.id.check_box));
		assertTrue(CollectActivity.checked.isEmpty());
		// With nothing selected the remove action is disabled.
		assertFalse(c.findViewById(R.id.remove_text).isEnabled());
		click(c.findViewById(R.id.check_all_box));
		assertEquals(612, CollectActivity.all.get(0).getID());
		click(c.findViewById(R.id.tab_2_text));
		rows(CollectTest.grid(c, 1), 1);
		// After the tab switch, all must hold only the second tab's single row, 602.
		waitFor("the shown tab's rows", () -> CollectActivity.all.size() == 1 && CollectActivity.all.get(0).getID() == 602);

		rowAction(manage().get(), 0, R.id.edit_photo_text);
		EditAlbumActivity e = open(EditAlbumActivity.class);
		grid(e, 3);
		click(e.findViewById(R.id.title_right));
		// The title button leaves checkedIds empty, dropping the stale value.
		assertEquals("", EditAlbumActivity.checkedIds);
		row(grid(e, 3), 0).performLongClick();
		assertEquals("612,", EditAlbumActivity.checkedIds);
		click(row(grid(e, 3), 2).findViewById(R.id.check_box));
		click(row(grid(e, 3), 0).findViewById(R.id.check_box));
		// Ids are kept as "id," entries, so selecting 613 and then unselecting 612 leaves "613,".
		assertEquals("613,", EditAlbumActivity.checkedIds);
		click(e.findViewById(R.id.check_all_box));
		// Select all clears the single picks and fills allIds in the grid's order.
		assertEquals("", EditAlbumActivity.checkedIds);
		assertEquals("612,611,613,", EditAlbumActivity.allIds);
	}

	/** Folders are grouped by their own name, counted, and covered by their first picture. */
	@Test
	public void photoFolders() throws Exception {
		String sd = FileUtil.getSdcardrootpath();
		// Two folders named Camera under different parents, plus a screenshot folder, give two
		// groups when grouped by folder name.
		List<File> files = Arrays.asList(new File(sd + "/DCIM/Camera/a.jpg"), new File(sd + "/DCIM/Camera/b.jpg"),
				new File(sd + "/Pictures/Screenshots/c.jpg"), new File(sd + "/backup/Camera/d.jpg"));
		mediaStore(files);
		PhotoUtil util = PhotoUtil.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<AlbumVO> folders = util.getAlbumVOs();
		assertEquals(2, folders.size());
		assertEquals("Camera", folders.get(0).mName);
		// Camera counts three files and takes the first sorted path, a.jpg, as its cover.
		assertEquals("3", folders.get(0).mNum);
		assertEquals(files.get(0).getPath(), folders.get(0).mCoverUrl);
		assertEquals("1", folders.get(1).mNum);
		assertEquals(Arrays.asList(files.get(2).getPath()), util.getPhotos("Screenshots"));
		// A path with no folder name gives an empty dir.
		assertEquals("", PhotoUtil.getDir("/a.jpg"));
	}

	/** The readers of photo, album and time-axis answers. */
	@Test
	public void jsonReaders() throws Exception {
		ArrayList<PhotoVO> photos = J.json2PhotoList("{data:{datadetail:[{pk_Image:611,ImageName:'a',ThumbnailPath:'t',ImagePath:'i',"
				+ "UpdateDate:'2026-11-20T18:00:00.123',Memo:'m',pk_Module:2,pk_Menu:7,ContentType:1,PraiseCount:1,CommentCount:2,"
				+ "IsCollect:true,pk_User:101},{pk_Image:612},{pk_Image:613}]}}");
		// The two entries that carry only pk_Image add no photo, which leaves one.
		assertEquals(1, photos.size());
		// T becomes a space and the milliseconds are dropped.
		assertEquals("2026-11-20 18:00:00", photos.get(0).getUpdateDate());
		assertEquals(101, photos.get(0).getPk_user());
		// pk_Menu goes to the photo's nested vo.
		assertEquals(7, photos.get(0).getVo().getPk_Menu());
		assertEquals(1, J.getAlbumList(albums("a", "2026-11-25T11:00:00")).get(0).getFlag());
		DynamicVO post = J.json2timeaxisList("{Data:[{pk_Center:704,pk_Module:2,ContentType:3,CreateDate:'2026-11-20T18:00:00',"
				+ "IsDetail:1,AppContent:{pk_User:101,Name:'n',FaceUrl:'f',pk_UserType:5,pk_Module:2,ContentType:3,Data:{title:'t',"
				+ "Content:'c',pk_ID:511,CoverPath:'p',Count:2,pk_Menu:2,FileList:[{pk_Image:611,ImageName:'a',ImagesMemo:'m',"
				+ "ImageUrl:'u',ImageTUrl:'tu',pk_User:101,UpadateCreate:'2026-11-20T18:00:00'},{pk_Image:612,ImageName:'b',"
				+ "ImagesMemo:'',ImageUrl:'u2',ImageTUrl:'t2',pk_User:101,UpadateCreate:'2026-11-20T18:00:00'}]}}}]}").get(0);
		// The target ids join the FileList pk_Image values with commas.
		assertEquals("611,612", post.getTargetIDs());
		PhotoVO second = post.getAppContent().getAppCpntent().getData().get(1);
		// Files get ContentType 1 whatever the post's own 3, and they take pk_Menu from the post's
		// Data.
		assertEquals(1, second.getContentType());
		assertEquals(2, second.getPk_Menu());
		// ImageTUrl becomes the thumbnail path.
		assertEquals("tu", post.getAppContent().getAppCpntent().getData().get(0).getThumbnailPath());
	}
}
