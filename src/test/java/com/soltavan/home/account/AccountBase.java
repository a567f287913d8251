/*
 * Holds the steps shared by the account tests. It makes a login attempt from a fresh login screen
 * and finds the fragment a multi-step screen shows in its main container, along with views inside
 * that fragment. It also reads the captcha text that the test server recorded for a key.
 */
package com.soltavan.home.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.LoginActivity;

/** Shared steps of the account and shell tests. */
public abstract class AccountBase extends AppTest {

	/** Fills in and taps the login button on a new login screen. */
	static LoginActivity login(String mobile, String pwd) {
		LoginActivity a = launch(LoginActivity.class);
		type(a.findViewById(R.id.account_edit), mobile);
		type(a.findViewById(R.id.pwd_edit), pwd);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	/** The step fragment a multi-step screen shows, and a view in it. */
	static Fragment step(FragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}

	static View in(FragmentActivity a, int id) {
		return step(a).getView().findViewById(id);
	}

	/** Row i of the list on the screen (or its current step). */
	static View row(FragmentActivity a, int i) {
		// A screen with a step fragment keeps its list inside that fragment; other screens hold
		// the list directly, so the lookup falls back to the activity.
		return row((ListView) (step(a) != null ? in(a, R.id.listView) : a.findViewById(R.id.listView)), i);
	}

	/** The text of the captcha picture the screen loaded for this key. */
	String captcha(String key) {
		// The picture is fetched by the screen, so the test waits until the server has recorded
		// its text under this key before reading it.
		waitFor("the captcha picture", () -> server.captchas.containsKey(key));
		return server.captchas.get(key);
	}
}
