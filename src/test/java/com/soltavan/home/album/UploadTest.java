/*
 * Robolectric tests of adding to the album: photos from the camera, photos from the device's image
 * picker, and a written diary, each ending on the user's time axis. entry() finds a posted item
 * there by its title. After each upload the tests check the stub server's stored files and
 * records. Each flow starts from the album tab's add popup. The second photo flow starts from the
 * time axis that the first one left open.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.R;
import com.soltavan.home.activity.SelectAlbumActivity;
import com.soltavan.home.activity.SelectPictureActivity;
import com.soltavan.home.activity.TimeAxisActivity;
import com.soltavan.home.activity.UploadPhotoActivity;
import com.soltavan.home.activity.WriteDiaryActivity;
import com.soltavan.home.tools.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.Arrays;

public class UploadTest extends AlbumBase {

	/** The time axis row with that title, once the axis has n rows. */
	static View entry(TimeAxisActivity t, int n, String title) {
		ListView axis = (ListView) t.findViewById(R.id.listview);
		rows(axis, n);
		// The loop starts at 2 to skip the header and the new-diary row, which carry no entry
		// title. n must be the row count the axis reaches.
		for (int i = 2; i < n; i++) {
			if (text(drawnRow(axis, i), R.id.title_text).equals(title)) {
				return drawnRow(axis, i);
			}
		}
		// Failing here names the missing title, instead of a null view failing later.
		throw new AssertionError("no entry " + title);
	}

	/** E14: the camera item: the shot, the album picked in SelectAlbumActivity, the upload, then my time axis;
	 * then the picker item over the device's images, uploaded to the album used last. */
	@Test
	public void uploadPhotos() throws Exception {
		albumTab("13800000001");
		tapMain(R.id.title_right);
		popup(R.id.pz_btn);
		UploadPhotoActivity u = open(UploadPhotoActivity.class);
		IntentForResult camera = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(u).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// One shot gives two grid cells, and the picker flow below gives three cells for two
		// images. In both cases the grid holds one more cell than there are photos.
		assertEquals(2, ((GridView) u.findViewById(R.id.photo_gridview)).getCount());
		click(u.findViewById(R.id.name_layout));
		SelectAlbumActivity s = open(SelectAlbumActivity.class);
		ListView albums = (ListView) s.findViewById(R.id.listview);
		rows(albums, 3);
		// Clicking row 1 picks the second album, whose name must then show on the upload screen
		// after going back.
		albums.performItemClick(drawnRow(albums, 1), 1, 1);
		back(u, s);
		assertEquals("家庭旅行", text(u, R.id.name_text));
		((EditText) u.findViewById(R.id.remark_edit)).setText("海边的贝壳");
		click(u.findViewById(R.id.title_right));
		TimeAxisActivity t = open(TimeAxisActivity.class);
		// Uploading finishes this screen and opens the axis, which then has seven rows: the six
		// from before plus the new entry.
		assertTrue(u.isFinishing());
		assertEquals(1, server.files.size());
		assertEquals("海边的贝壳", text(entry(t, 7, "家庭旅行"), R.id.content_text));

		String sd = FileUtil.getSdcardrootpath();
		// Three images sit in two folders, two under DCIM/Camera and one under
		// Pictures/Screenshots. So the picker lists two folders, and the first one counts two
		// images.
		mediaStore(Arrays.asList(jpeg(new File(sd + "/DCIM/Camera/a.jpg")), jpeg(new File(sd + "/DCIM/Camera/b.jpg")),
				jpeg(new File(sd + "/Pictures/Screenshots/c.jpg"))));
		click(t.findViewById(R.id.title_edit));
		popup(R.id.czp_btn);
		SelectPictureActivity p = open(SelectPictureActivity.class);
		ListView folders = (ListView) p.findViewById(R.id.listview);
		rows(folders, 2);
		assertEquals("共2张", text(drawnRow(folders, 0), R.id.count_text));
		folders.performItemClick(drawnRow(folders, 0), 0, 0);
		GridView pics = (GridView) p.findViewById(R.id.gridview);
		rows(pics, 2);
		pics.performItemClick(drawnRow(pics, 0), 0, 0);
		pics.performItemClick(drawnRow(pics, 1), 1, 1);
		// The counter shows the two picked images against a limit of ten.
		assertEquals("完成(2/10)", text(p, R.id.title_right));
		click(p.findViewById(R.id.title_right));
		UploadPhotoActivity u2 = open(UploadPhotoActivity.class);
		assertEquals(3, ((GridView) u2.findViewById(R.id.photo_gridview)).getCount());
		// The album chosen in the camera flow is kept as the default for the next upload.
		assertEquals("家庭旅行", text(u2, R.id.name_text));
		click(u2.findViewById(R.id.title_right));
		open(TimeAxisActivity.class);
		// There are three stored files in all, the one shot plus the two picked images, and photo
		// 624 is in album 512.
		assertEquals(3, server.files.size());
		assertEquals(512, find("photos", "pk_Image", 624).getInt("pk_Album"));
	}

	/** E15: the diary's two checks, then /WriteBlog and my time axis with the diary. */
	@Test
	public void writeDiary() throws Exception {
		albumTab("13800000001");
		tapMain(R.id.title_right);
		popup(R.id.diary_btn);
		WriteDiaryActivity w = open(WriteDiaryActivity.class);
		click(w.findViewById(R.id.title_right));
		// The title is checked before the content, so the first toast is about the title even
		// though both fields are empty.
		assertEquals("标题不能为空", toast());
		((EditText) w.findViewById(R.id.title_edit)).setText("第一次游泳");
		click(w.findViewById(R.id.title_right));
		assertEquals("内容不能为空", toast());
		((EditText) w.findViewById(R.id.content_edit)).setText("今天学会了憋气。");
		click(w.findViewById(R.id.title_right));
		TimeAxisActivity t = open(TimeAxisActivity.class);
		assertTrue(w.isFinishing());
		assertEquals("今天学会了憋气。", text(entry(t, 7, "第一次游泳"), R.id.content_text));
	}
}
