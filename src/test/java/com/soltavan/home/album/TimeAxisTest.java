/*
 * Robolectric tests of the time axis screen. mine() signs in with a fixed phone number, walks from
 * the album tab to the user's own time axis and returns the activity controller, so each test
 * starts from the same six-row list. The tests read rows by position and fire clicks and long
 * presses. They feed gallery, camera and crop results back through the shadow activity. After each
 * action they check both the screen and the stub server's data. The last test opens the diary
 * category screen on its own, from a signed-in blank activity.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.DetailActivity;
import com.soltavan.home.activity.DiaryTypeManageActivity;
import com.soltavan.home.activity.TimeAxisActivity;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.WindowsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

public class TimeAxisTest extends AlbumBase {

	/**
	 * The test waits for three rows on the album pager's second page before the click, so the time
	 * axis link is tapped only after that page has loaded. The controller is returned instead of
	 * the activity so that a test can drive pause and resume.
	 */
	ActivityController<TimeAxisActivity> mine() throws Exception {
		ViewPager pager = albumTab("13800000001");
		tapMain(R.id.tab_2_text);
		rows(page(pager, 1), 3);
		click(pageView(pager, 1).findViewById(R.id.time_axis_text));
		return nextScreen(TimeAxisActivity.class);
	}

	/** E16: my time axis (header, edit button, new-diary row, entries; a row opens the feed detail; a pull reloads it);
	 * someone else's. */
	@Test
	public void timeAxes() throws Exception {
		TimeAxisActivity t = mine().get();
		ListView axis = (ListView) t.findViewById(R.id.listview);
		// Row 0 is the header with the name and row 1 is the new-diary row. Rows 2 and 3 are the
		// first entry's text and its photos. The asserts below index into this layout.
		rows(axis, 6);
		synchronized (server) { // the list is scrolled while the reload is on its way
			// The first drag, from y 10 to 600, pulls the list down from its top to start the
			// reload. The second drag scrolls it back up.
			drag(axis, 10, 600);
			drag(axis, 400, 10);
		}
		// The list still has six rows after the reload, so reloading replaces the entries instead
		// of appending duplicates.
		rows(axis, 6);
		assertEquals("周末去公园", text(row(axis, 2), R.id.title_text));
		assertEquals("小明", text(drawnRow(axis, 0), R.id.name_text));
		assertEquals(View.VISIBLE, t.findViewById(R.id.title_edit).getVisibility());
		click(drawnRow(axis, 1).findViewById(R.id.new_diary_btn));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		View diary = drawnRow(axis, 2);
		assertEquals("周末去公园", text(diary, R.id.title_text));
		assertEquals("11.21", text(diary, R.id.time_text));
		assertEquals("2026", text(diary, R.id.year_text));
		View photos = drawnRow(axis, 3);
		assertEquals("共2张", text(photos, R.id.imagecount_text));
		assertEquals(2, ((GridView) photos.findViewById(R.id.listview_item_gridview)).getAdapter().getCount());
		click(diary);
		Intent detail = shadowOf(t).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 2 is sent as position 0, because the two leading rows are not counted in the
		// position given to the detail screen.
		assertEquals(0, detail.getIntExtra("poisition", -1));

		// 201 is another user here, so the same activity shows a three-row axis with the edit
		// button hidden.
		WindowsUtil.getInstance().goTimeAxisActivity(t, 201);
		TimeAxisActivity other = open(TimeAxisActivity.class);
		ListView theirs = (ListView) other.findViewById(R.id.listview);
		rows(theirs, 3);
		assertEquals(View.INVISIBLE, other.findViewById(R.id.title_edit).getVisibility());
		assertEquals("大一班的快乐时光", text(drawnRow(theirs, 1), R.id.title_text));
	}

	/** E17: a new cover from the gallery, cropped at 3:2, then uploaded, also after a screen over it paused it without
	 * stopping it; the camera's shot goes to the crop too. */
	@Test
	public void changeCover() throws Exception {
		ActivityController<TimeAxisActivity> ctl = mine();
		TimeAxisActivity t = ctl.get();
		rows((ListView) t.findViewById(R.id.listview), 6);
		// Pausing and resuming without stopping must leave the cover click and the result handling
		// working.
		ctl.pause().resume();
		click(t.findViewById(R.id.bg_img));
		assertEquals("选择手机图片", text(dialog(), R.id.item1));
		press(R.id.item1);
		IntentForResult pick = shadowOf(t).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri chosen = Uri.fromFile(jpeg(new File(FileUtil.getSdcardrootpath() + "/DCIM/Camera/bg.jpg")));
		shadowOf(t).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		IntentForResult crop = shadowOf(t).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());
		// The crop is requested at 3:2, width to height. For example, outputX 600 and outputY 400
		// give 1200 on both sides.
		assertEquals(2 * crop.intent.getIntExtra("outputX", 0), 3 * crop.intent.getIntExtra("outputY", 0));
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back inline in the data extra, and the activity uploads it
		// before showing the toast awaited below.
		shadowOf(t).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor("the upload", () -> "封面已更换".equals(toast()));
		assertTrue(server.db.getJSONObject("timelineCovers").getString("101").contains("/files/"));

		click(t.findViewById(R.id.bg_img));
		press(R.id.item2);
		IntentForResult camera = shadowOf(t).getNextStartedActivityForResult();
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(shot);
		// The camera result carries no intent, so the activity must find the shot at the
		// EXTRA_OUTPUT path it chose. The next request is the crop of that same file.
		shadowOf(t).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(shot), shadowOf(t).getNextStartedActivityForResult().intent.getData());
	}

	/** E18: a long press on my entry (which opens nothing else), the confirm, and the entry is gone. */
	@Test
	public void deleteEntry() throws Exception {
		TimeAxisActivity t = mine().get();
		ListView axis = (ListView) t.findViewById(R.id.listview);
		rows(axis, 6);
		hold(row(axis, 2));
		// The long press must not also open the detail screen, as a short click on that row does.
		assertNull(shadowOf(t).getNextStartedActivity());
		assertEquals("确定删除吗？", text(dialog(), R.id.message_text));
		press(R.id.ok_btn);
		// Afterwards there is one row fewer, feed 703 is gone from the server, and the next entry
		// has moved up into row 2.
		rows(axis, 5);
		assertNull(find("feed", "pk_Center", 703));
		assertEquals("小明的成长", text(drawnRow(axis, 2), R.id.title_text));
	}

	/** E19: the diary categories screen lists its three built-in categories. */
	@Test
	public void diaryCategories() throws Exception {
		signIn("13800000001", "123456");
		// A plain activity serves only as the caller that the launch method needs.
		WindowsUtil.getInstance().goDiaryTypeManageActivity(Robolectric.setupActivity(Activity.class));
		ListView list = (ListView) open(DiaryTypeManageActivity.class).findViewById(R.id.listview);
		rows(list, 3);
		assertEquals("个人日记（不可编辑、删除）", text(drawnRow(list, 0), R.id.diary_type_text));
		assertEquals("天南地北", text(drawnRow(list, 2), R.id.diary_type_text));
	}
}
