/*
 * Walks the app from its launcher activity as a user would. It renders each screen reached into a
 * numbered PNG and prints the texts and hints that screen shows. If the first screen has paged
 * views, it snaps through them and taps. It then follows two screen changes and, when a
 * mobile:password system property is given, signs in from the resulting screen. The shot counter
 * ties show and follow: it numbers the files, and follow accepts a screen that finished without
 * starting another only once something has been shown.
 */
package com.soltavan.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltavan.home.views.SwitchLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): starts the app as a phone does from its
 * launcher entry, lets its own flow run, and writes a PNG of each screen it reaches to
 * target/screens/ with the texts the screen shows. -Dlogin=mobile:password signs in from the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTest {
	private int shot;

	@Test
	public void start() throws Exception {
		// The package manager returns the intent for the manifest's launcher activity, so the run
		// starts where a phone's launcher would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = launch(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		show(screen);
		View pages = screen.findViewById(R.id.switchLayoutID);
		if (pages != null) {
			// the guide: swipe through its pages, then tap the last one
			for (int i = 1; i < ((ViewGroup) pages).getChildCount(); i++) {
				((SwitchLayout) pages).snapToScreen(i);
				// A condition that always holds just runs the main-thread messages due now once,
				// then returns.
				waitFor("the page to settle", () -> true);
			}
			show(screen);
			tap(pages);
		}
		screen = follow(screen);
		screen = follow(screen);
		String login = System.getProperty("login", "");
		// The property is empty by default, so the sign-in step runs only when a value containing
		// a colon is given.
		if (login.contains(":")) {
			type(screen.findViewById(R.id.account_edit), login.split(":")[0]);
			type(screen.findViewById(R.id.pwd_edit), login.split(":")[1]);
			click(screen.findViewById(R.id.login_btn));
			screen = follow(screen);
			// A real sleep gives the background requests time to answer, and one looper pass then
			// delivers their results before the shot.
			Thread.sleep(3000);
			waitFor("the screen's data", () -> true);
			show(screen);
		}
	}

	/** Waits until the screen opens the next one, opens it and shows it. */
	private Activity follow(Activity from) throws Exception {
		// The wait ends once the screen has started another screen, or has finished after some
		// shot. Peeking leaves the intent in place, so it is removed just below.
		waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null || from.isFinishing() && shot > 0);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return from;
		}
		Activity next = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		show(next);
		return next;
	}

	private void show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		// The whole window is laid out at a fixed 1080 by 1920 pixels and drawn into a bitmap of
		// the same size. The native graphics mode makes the pixels real.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// ++shot numbers the files 01, 02, … so they sort in the order visited.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + a.getClass().getSimpleName() + " (" + file + ")" + texts);
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden or gone view is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Shown text wins; an empty field prints its hint in brackets instead.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		} else if (v instanceof TextView && ((TextView) v).getHint() != null) {
			out.append("\n  [").append(((TextView) v).getHint()).append("]");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
