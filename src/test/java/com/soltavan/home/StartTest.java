/*
 * Drives the first start of the app under Robolectric. The guide pager ignores taps until its last
 * page, then hands over to the welcome screen, whose pause leads to the login form. A second
 * launch skips the guide. The order inside the single test matters, because the second launch
 * relies on the first run having shown the guide for this version.
 */
package com.soltavan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.soltavan.home.activity.LoginActivity;
import com.soltavan.home.activity.SwitchActivity;
import com.soltavan.home.activity.WelcomeActivity;
import com.soltavan.home.views.SwitchLayout;

import org.junit.Test;

public class StartTest extends AppTest {

	/** The launcher shows the guide once per version, then the welcome screen, then the login screen. */
	@Test
	public void launcherGoesThroughGuideAndWelcomeToLogin() {
		SwitchActivity guide = launch(SwitchActivity.class);
		View tapLayer = guide.findViewById(R.id.loadingLayout);
		SwitchLayout pages = (SwitchLayout) guide.findViewById(R.id.switchLayoutID);
		tap(tapLayer);
		assertEquals("a tap before the last page does nothing", null, shadowOf(guide).getNextStartedActivity());
		// Starts at 1 because page 0 is already shown; snapping page by page reaches the last
		// child, where a tap on the tap layer starts the welcome screen.
		for (int i = 1; i < pages.getChildCount(); i++) {
			pages.snapToScreen(i);
		}
		tap(tapLayer);
		WelcomeActivity welcome = next(guide, WelcomeActivity.class);
		assertTrue(guide.isFinishing());
		waitFor("the welcome pause", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		LoginActivity login = next(welcome, LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.account_edit).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.pwd_edit).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());

		// the guide shows once per version: the second start goes straight to the welcome screen
		SwitchActivity again = launch(SwitchActivity.class);
		next(again, WelcomeActivity.class);
	}
}
