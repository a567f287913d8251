package com.soltavan.home.message;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Ways into the messages tab and its lists, shared by this area's tests. */
public abstract class MessageTest extends AppTest {

	/** Signs in as the parent of 101 and shows the messages tab as MainActivity opens it. */
	protected MainActivity messagesTab() throws Exception {
		signIn("13800000001", "123456");
		MainActivity main = launch(MainActivity.class);
		waitFor("the messages tab", () -> main.findViewById(R.id.notice_btn) != null);
		return main;
	}

	/** The row shown for adapter position pos (after the list's header views). */
	protected static View row(ListView list, int pos) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		View v = list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertNotNull("no row " + pos, v);
		return v;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Rows of the list's adapter as they are now, without its header and footer views. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger dragging the list down from its top, as a pull to refresh. */
	protected static void pullDown(View list) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + 50, y = at[1] + 10;
		long t = SystemClock.uptimeMillis();
		View root = list.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	/** Taps a button of the dialog shown last (ok_btn / cancle_btn, item1 / item2). */
	protected static void inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		click(d.findViewById(id));
	}
}
