package com.soltavan.home.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.soltavan.home.AppTest;
import com.soltavan.home.R;
import com.soltavan.home.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import de.greenrobot.event.EventBus;

/** Shared steps of the account and shell tests. */
public abstract class AccountBase extends AppTest {

	/** Screens left open by one test must not answer another test's EventBus posts: a fresh bus for each. */
	@Before
	@After
	public void freshEventBus() throws Exception {
		java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Signs in on the login screen; returns it once it has handled the answer. */
	static LoginActivity login(String mobile, String pwd) {
		LoginActivity a = launch(LoginActivity.class);
		type(a.findViewById(R.id.account_edit), mobile);
		type(a.findViewById(R.id.pwd_edit), pwd);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	/** Lets time pass on the main thread (countdowns, delayed posts). */
	static void pass(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void type(View edit, String text) {
		((EditText) edit).setText(text);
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
		ListView list = (ListView) (step(a) != null ? in(a, R.id.listView) : a.findViewById(R.id.listView));
		waitFor("the list rows", () -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	/** The text of the captcha picture the screen loaded for this key. */
	String captcha(String key) {
		waitFor("the captcha picture", () -> server.captchas.containsKey(key));
		return server.captchas.get(key);
	}

	/** Waits until the app starts an activity of the class, passing over others; returns its intent. */
	static Intent started(Class<?> cls) {
		Intent[] found = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}
}
