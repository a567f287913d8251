/*
 * Holds the steps shared by the album tests. The opened MainActivity is kept in the main field, so
 * albumTab must run before tab, tapMain or page lookups on it. Page lookups wait for the pager's
 * layout, and list lookups wait for the expected number of rows. jpeg and mediaStore prepare the
 * files and the MediaStore answer that the photo code reads.
 */
package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.ManageAlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Shared steps of the album tests: the album tab and its pages, the manage and editing screens, files and the image store. */
public abstract class AlbumBase extends AppTest {
	/**
	 * Set by albumTab and null until then; tab, tapMain and manage all read it.
	 */
	MainActivity main;

	/** Signs in and opens the album tab of the main screen; returns the tab's pager. */
	ViewPager albumTab(String mobile) throws Exception {
		signIn(mobile, "123456");
		return albumTab();
	}

	ViewPager albumTab() {
		main = mainScreen();
		tap(main.findViewById(R.id.main_radio_2));
		waitFor("the album tab", () -> main.findViewById(R.id.viewpager) != null);
		return (ViewPager) main.findViewById(R.id.viewpager);
	}

	/** The list of page p of the album tab, once it has n rows. */
	ListView tab(int p, int n) {
		// Page p is selected through its header label, so p must be 0, 1 or 2.
		tapMain(new int[] { R.id.tab_1_text, R.id.tab_2_text, R.id.tab_3_text }[p]);
		ListView list = page((ViewPager) main.findViewById(R.id.viewpager), p);
		rows(list, n);
		return list;
	}

	/** The manage screen, from the "my albums" page of the album tab. */
	ActivityController<ManageAlbumActivity> manage() throws Exception {
		albumTab("13800000001");
		// The my-albums page of the ...01 mobile holds three albums, so the manage list must show
		// the same three.
		tab(1, 3);
		click(pageView((ViewPager) main.findViewById(R.id.viewpager), 1).findViewById(R.id.manage_album_text));
		ActivityController<ManageAlbumActivity> m = nextScreen(ManageAlbumActivity.class);
		rows((ListView) m.get().findViewById(R.id.listview), 3);
		return m;
	}

	/** Expands row i of the manage list and taps one of its actions. */
	static void rowAction(ManageAlbumActivity m, int i, int action) {
		ListView list = (ListView) m.findViewById(R.id.listview);
		// Tapping the more icon expands the row's action bar, which is checked to be visible
		// before the action is pressed.
		click(row(list, i).findViewById(R.id.more_img));
		View edit = row(list, i).findViewById(R.id.edit_layout);
		assertEquals(View.VISIBLE, edit.getVisibility());
		click(edit.findViewById(action));
	}

	/** The photo grid of an album screen or the album editing screen once it shows n photos. */
	static GridView grid(Activity e, int n) {
		ListView list = (ListView) e.findViewById(R.id.listview);
		// The grid sits in row 1 of the screen's list, and the wait ends when its adapter holds n
		// photos.
		waitFor(n + " photos", () -> rows(list) >= 0 && ((GridView) row(list, 1).findViewById(R.id.photo_gridview)).getCount() == n);
		return (GridView) row(list, 1).findViewById(R.id.photo_gridview);
	}

	void tapMain(int id) {
		click(main.findViewById(id));
	}

	static ListView page(ViewPager pager, int i) {
		return (ListView) pageView(pager, i).findViewById(R.id.listview);
	}

	/** Page i of a pager, once laid out. */
	static View pageView(ViewPager pager, int i) {
		// A one-element array lets the lambda hand its find back out.
		View[] found = new View[1];
		waitFor("page " + i, () -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				// A ViewPager lays its pages side by side, with page i starting at i times the
				// pager's width; a width of 0 means it is not laid out yet. With a width of 480,
				// for example, page 2 sits at left 960.
				if (pager.getWidth() > 0 && pager.getChildAt(k).getLeft() == i * pager.getWidth()) {
					found[0] = pager.getChildAt(k);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Opens the next screen of that class the app starts (passing over others) and returns its controller. */
	static <T extends Activity> ActivityController<T> nextScreen(Class<T> cls) {
		// started passes over other started screens to the next one of this class, and its intent
		// builds and sets up a fresh controller.
		return Robolectric.buildActivity(cls, started(cls)).setup();
	}

	/** Waits until the list (without its own header and footer) has n rows. */
	static void rows(AdapterView<?> list, int n) {
		waitFor(n + " rows", () -> rows(list) == n);
	}

	/** A small JPEG file, as a camera or the gallery leaves one. */
	static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		// A 40 by 30 bitmap filled with one colour and written as JPEG at quality 90 gives a real,
		// small file that decoders accept.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The device's image store as PhotoUtil reads it: the files' paths, by folder name. */
	static void mediaStore(List<File> files) {
		// Registers a provider under the MediaStore authority in Robolectric's resolver, so any
		// image query returns one DATA column of file paths.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				// Rows are sorted by parent folder name, so files of the same folder come out
				// together whatever the list order.
				files.stream().sorted((x, y) -> x.getParentFile().getName().compareTo(y.getParentFile().getName()))
						.forEach(f -> c.addRow(new Object[] { f.getPath() }));
				return c;
			}

			public boolean onCreate() { return true; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues v) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
		});
	}
}
