package com.soltavan.home.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.EditAlbumActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.ManageAlbumActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Shared steps of the album tests: the album tab, list rows, dialogs, files and answers to started screens. */
public abstract class AlbumBase extends AppTest {
	MainActivity main;

	/** Signs in and opens the album tab of the main screen; returns the tab's pager. */
	ViewPager albumTab(String mobile) throws Exception {
		signIn(mobile, "123456");
		return albumTab();
	}

	ViewPager albumTab() {
		main = launch(MainActivity.class);
		tap(main.findViewById(R.id.main_radio_2));
		waitFor("the album tab", () -> main.findViewById(R.id.viewpager) != null);
		return (ViewPager) main.findViewById(R.id.viewpager);
	}

	/** The list of page p of the album tab, once it has n rows. */
	ListView tab(int p, int n) {
		tapMain(new int[] { R.id.tab_1_text, R.id.tab_2_text, R.id.tab_3_text }[p]);
		ListView list = page((ViewPager) main.findViewById(R.id.viewpager), p);
		rows(list, n);
		return list;
	}

	/** The manage screen, from the "my albums" page of the album tab. */
	ActivityController<ManageAlbumActivity> manage() throws Exception {
		albumTab("13800000001");
		tab(1, 3);
		click(pageView((ViewPager) main.findViewById(R.id.viewpager), 1).findViewById(R.id.manage_album_text));
		ActivityController<ManageAlbumActivity> m = nextScreen(ManageAlbumActivity.class);
		rows((ListView) m.get().findViewById(R.id.listview), 3);
		return m;
	}

	/** Expands row i of the manage list and taps one of its actions. */
	static void rowAction(ManageAlbumActivity m, int i, int action) {
		ListView list = (ListView) m.findViewById(R.id.listview);
		click(shown(list, i).findViewById(R.id.more_img));
		View edit = shown(list, i).findViewById(R.id.edit_layout);
		assertEquals(View.VISIBLE, edit.getVisibility());
		click(edit.findViewById(action));
	}

	/** The photo grid of the album editing screen once it shows n photos. */
	static GridView grid(EditAlbumActivity e, int n) {
		ListView list = (ListView) e.findViewById(R.id.listview);
		waitFor(n + " photos", () -> rows(list) != null && ((GridView) shown(list, 1).findViewById(R.id.photo_gridview)).getCount() == n);
		return (GridView) shown(list, 1).findViewById(R.id.photo_gridview);
	}

	void tapMain(int id) {
		click(main.findViewById(id));
	}

	/** A tap on a button of the popup menu shown last. */
	static void popup(int id) {
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	/** The server's row of a state list with that key, or null. */
	JSONObject db(String list, String key, Object value) {
		try {
			return server.find(list, key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static ListView page(ViewPager pager, int i) {
		return (ListView) pageView(pager, i).findViewById(R.id.listview);
	}

	/** Page i of a pager, once laid out. */
	static View pageView(ViewPager pager, int i) {
		View[] found = new View[1];
		waitFor("page " + i, () -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				if (pager.getWidth() > 0 && pager.getChildAt(k).getLeft() == i * pager.getWidth()) {
					found[0] = pager.getChildAt(k);
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Opens the screen of that class the app started last (passing over others) and returns its controller. */
	static <T extends Activity> ActivityController<T> nextScreen(Class<T> cls) {
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent i;
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				found[0] = i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return Robolectric.buildActivity(cls, found[0]).setup();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return nextScreen(cls).get();
	}

	/** The adapter of a list without the list's own header and footer; with n, once it has n rows. */
	static Adapter rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static Adapter rows(AdapterView<?> list, int n) {
		waitFor(n + " rows", () -> rows(list) != null && rows(list).getCount() == n);
		return rows(list);
	}

	/** Row i as the list draws it, with its listeners. */
	static View row(AdapterView<?> list, int i) {
		return rows(list).getView(i, null, list);
	}

	/** Row i as the list shows it on screen (for presses that need a parent). */
	static View shown(AdapterView<?> list, int i) {
		int at = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		if (list instanceof ListView && at >= list.getFirstVisiblePosition() + list.getChildCount()) {
			list.setSelection(at);
		}
		waitFor("row " + i + " on screen", () -> list.getChildCount() > at - list.getFirstVisiblePosition());
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The dialog shown last, and a tap on one of its views. */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	static void press(int id) {
		click(dialog().findViewById(id));
	}

	/** A finger dragging over the view from y0 to y1 (down pulls to refresh, up loads more). */
	static void drag(View v, int y0, int y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y0, 0));
		for (int k = 0; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y1, 0));
	}

	/** Lets time pass on the main thread. */
	static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A small JPEG file, as a camera or the gallery leaves one. */
	static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** The device's image store as PhotoUtil reads it: the files' paths, by folder name. */
	static void mediaStore(List<File> files) {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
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

	/** Hands a finished screen's result back to the screen that asked for it. */
	static void back(Activity asker, Activity done) {
		shadowOf(asker).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}
}
