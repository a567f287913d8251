/*
 * A shared JUnit base that runs each test under Robolectric against a new StubServer and drives
 * the app's screens as a user would. Before each test it starts the server and clears two static
 * singletons through reflection. After each test it drains AsyncTask's serial executor. Its
 * helpers build activities, follow the intents the app starts, and run the main looper until a
 * condition holds while device time moves on. They also read texts, dialogs, popups and list rows,
 * and send taps, long presses and drags. Most waits go through waitFor, which fails the test after
 * 30 seconds.
 */
package com.soltavan.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.vo.UserVO;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Base of the app's tests: the server replacement from its seed, and ways to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A new server is assigned in startServer for every test; find queries its state.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		// screens of earlier tests stay registered with the app-wide hubs: each test starts without them
		reset(com.soltavan.home.interfaces.ClassConcrete.class, "instance");
		reset(de.greenrobot.event.EventBus.class, "defaultInstance");
	}

	/**
	 * The app's background loads run one after another on AsyncTask's serial executor, which outlives
	 * a test: each test waits for the ones it started, so none of them answers into the next test.
	 */
	@After
	public void finishBackgroundLoads() throws Exception {
		finishLoads();
	}

	/** Waits until the background loads queued so far have run. */
	public static void finishLoads() throws InterruptedException {
		// A task queued behind every earlier one on the serial executor counts down only after
		// they have all run. Waiting longer than 60 seconds fails the test.
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		if (!done.await(60, java.util.concurrent.TimeUnit.SECONDS)) {
			fail("the background loads did not finish");
		}
	}

	/**
	 * Sets a static field to null, bypassing its access modifier. A wrong field name throws
	 * NoSuchFieldException, which fails setup.
	 */
	private static void reset(Class<?> cls, String field) throws Exception {
		java.lang.reflect.Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * Runs what the main thread has to do until the condition holds. Background work runs on real
	 * threads, so the device clock moves on with real time: a frame that is due (a pending layout holds
	 * back the main thread's other messages until it is drawn) and delayed posts run as on a phone.
	 */
	public static void waitFor(String what, BooleanSupplier done) {
		// The deadline uses wall-clock time, not device time, because each round also sleeps for
		// real.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs every main-thread message due now before checking, so the condition sees their
			// effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// This is checked after the condition, so a condition that holds at the deadline still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// Background threads get 20 ms of real time, and the device clock then advances
				// the same 20 ms, so delayed posts fall due about as wall time passes.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			pass(20);
		}
	}

	/** Lets this much device time pass on the main thread (countdowns, delayed posts). */
	protected static void pass(long millis) {
		// Advancing the paused main looper's clock runs, in order, every message that falls due
		// within the span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Signs in through the app's own request and stores the user as LoginActivity does. */
	protected UserVO signIn(String mobile, String pwd) throws Exception {
		// The login is posted through the app's HttpUtil, so it reaches the StubServer as the
		// app's own request would.
		String result = new HttpUtil(RuntimeEnvironment.getApplication()).post("/Login",
				new JSONObject().put("LoginID", mobile).put("LoginPwd", pwd));
		// Parsing uses the app's own parser with the password passed along. get(0) throws if the
		// answer yields no user, which fails the test.
		UserVO user = JsonResultUtil.getInstance().getLoginUsers(result, true, pwd).get(0);
		Setting.putUser(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views are attached and laid out.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/**
	 * Main as the app opens it, once its session refresh has answered: the refresh starts Main
	 * again, and starting an activity drops a tap that is still on its way, as on a phone.
	 */
	protected static MainActivity mainScreen() {
		MainActivity main = launch(MainActivity.class);
		// started takes that second start intent off the queue, so later lookups do not see it;
		// the instance returned is the one launched here.
		started(MainActivity.class);
		return main;
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Reading an intent removes it from the queue, so each start is handed out only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		return launch(expected, intent);
	}

	/** Waits until the app starts an activity of the class, passing over others; returns its intent. */
	protected static Intent started(Class<?> cls) {
		// A one-element array lets the lambda pass its result out.
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent i;
			// Intents come off the application-wide queue, which holds starts from every activity.
			// Those for other classes, or with no component, are dropped until one matches.
			while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				found[0] = i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Opens the next activity of that class the app starts (passing over others), as the system would. */
	protected static <T extends Activity> T open(Class<T> cls) {
		return launch(cls, started(cls));
	}

	/** Hands a finished screen's result back to the screen that asked for it. */
	protected static void back(Activity asker, Activity done) {
		// The intent that started done tells which of asker's pending requests this answers; the
		// result code and data come from done's finish.
		shadowOf(asker).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no focus change or key events.
	 */
	protected static void type(View edit, String text) {
		((TextView) edit).setText(text);
	}

	/** The dialog shown last, and a tap on one of its views (ok_btn / cancle_btn, item1 / item2…). */
	protected static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	protected static void press(int id) {
		// The view is looked up in the latest dialog, and assertNotNull fails the test when no
		// dialog has been shown.
		click(dialog().findViewById(id));
	}

	/** A tap on a button of the popup menu shown last. */
	protected static void popup(int id) {
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	private static int headers(AdapterView<?> list) {
		// Only a ListView has header and footer views; other AdapterViews count none.
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** Rows of the list's adapter as they are now, without the list's header and footer views (-1 before it has one). */
	protected static int rows(AdapterView<?> list) {
		// A ListView with headers or footers returns a wrapping adapter whose count includes them,
		// so both are subtracted. For example, a count of 12 with one header and one footer gives
		// 10.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - headers(list)
				- (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	/** Row i (after the header views) as the list shows it, once it has that row: laid out for its current data as
	 * the next frame would, and scrolled to the row if it is out of sight. */
	protected static View row(AdapterView<?> list, int i) {
		// This is the adapter position, headers included, which the list's position methods use.
		int at = i + headers(list);
		View[] found = new View[1];
		waitFor("row " + i + " on screen", () -> {
			// setSelection is called only when the row exists but lies outside the visible
			// children, scrolling it into view.
			if (at < list.getCount() && (at < list.getFirstVisiblePosition() || at >= list.getFirstVisiblePosition() + list.getChildCount())) {
				list.setSelection(at);
			}
			// Measuring and laying out again at the list's current size does what the next frame
			// would, so children match the latest data.
			list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
			list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
			// The child index is the position minus the first visible position. It stays null
			// until the row has a child.
			found[0] = list.getChildAt(at - list.getFirstVisiblePosition());
			return found[0] != null;
		});
		return found[0];
	}

	/** Row i (after the header views) as the list's adapter draws it, with its listeners, apart from the screen. */
	protected static View drawnRow(AdapterView<?> list, int i) {
		// A new view is asked of the adapter with no recycled view. The position includes headers
		// because the adapter's positions count them.
		return list.getAdapter().getView(i + headers(list), null, list);
	}

	/** The first element of a server state list whose fields have these values (key, value, key, value…), or null. */
	protected JSONObject find(String list, Object... keyValues) {
		try {
			// A JSONException from the server's state is rethrown unchecked, so tests need not
			// declare it.
			return server.match(list, keyValues);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Fetches a page as a browser would, with the query's special characters escaped. */
	protected static String fetch(String url) throws Exception {
		URL u = new URL(url);
		// The query is decoded first because the multi-argument URI constructor quotes illegal
		// characters, and '%' among them. An already-escaped query would otherwise be escaped
		// twice.
		String q = u.getQuery() == null ? null : URLDecoder.decode(u.getQuery(), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), q, null)
				.toURL().openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// HttpURLConnection throws IOException here for an error status, which fails the test;
		// otherwise the whole body is read.
		c.getInputStream().transferTo(out);
		// The body is decoded as UTF-8 whatever content type the server sends.
		return out.toString("UTF-8");
	}

	/** A finger's tap at the middle of the view, through the window as a touch arrives. */
	protected static void tap(View v) {
		touch(v, 0);
	}

	/** A finger held on the middle of the view until a long press is due, then lifted, through the window. */
	protected static void hold(View v) {
		touch(v, 1000);
	}

	private static void touch(View v, long held) {
		// Waits until the view and all its ancestors are shown and it has been laid out with a
		// width.
		waitFor("the view on screen", () -> v.isShown() && v.getWidth() > 0);
		int[] at = new int[2];
		// Window coordinates are used because the events enter at the root view.
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View root = v.getRootView();
		// obtain takes the down time, event time, action, x, y and meta state; both events share
		// down time t.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (held > 0) {
			// 1000 ms of device time outlasts the platform's default long-press timeout of 500 ms,
			// so the long press fires before the lift.
			pass(held);
		}
		// A tap lifts 50 ms after the down, well inside the long-press timeout. A hold lifts at
		// the device time reached after the wait.
		root.dispatchTouchEvent(MotionEvent.obtain(t, held > 0 ? SystemClock.uptimeMillis() : t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// the click is posted behind any pending frame: let one frame pass
		pass(16);
	}

	protected static void click(View v) {
		assertNotNull(v);
		// performClick calls the click listener directly, without touch dispatch, and any work it
		// posts to the main thread then runs.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger dragging over the view from y0 to y1 (down pulls a list to refresh, up loads more), handed to the view
	 * itself so that it also reaches a page its pager has not yet scrolled into sight. */
	protected static void drag(View v, int y0, int y1) {
		// The events use the view's own coordinates at x 10, all stamped with time 0. Eleven moves
		// split the distance into tenths, so 0 to 500 gives y 0, 50, …, 500.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y0, 0));
		for (int k = 0; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y0 + (y1 - y0) * k / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y1, 0));
	}
}
