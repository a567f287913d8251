/*
 * Checks how a saved session and a sign-in answer route the user. The welcome screen lands on
 * Login or Main according to what Setting holds. The login form checks empty fields locally and
 * waits for the server on a wrong password. The answer for each mobile picks Main, the binding
 * screen or the account chooser. The last test also reopens the chooser the way More does and
 * switches the signed-in account.
 */
package com.soltavan.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltavan.home.R;
import com.soltavan.home.activity.BindingMobileActivity;
import com.soltavan.home.activity.ChangeAccountActiviy;
import com.soltavan.home.activity.LoginActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.WelcomeActivity;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.UserVO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AccountBase {

	/**
	 * Runs the welcome screen until it finishes and returns the intent it started, which shows
	 * where the saved session sends the user.
	 */
	private static Intent landing() {
		WelcomeActivity w = launch(WelcomeActivity.class);
		waitFor("the welcome pause", w::isFinishing);
		return shadowOf(w).getNextStartedActivity();
	}

	/** A1: the welcome screen lands by the saved session. */
	@Test
	public void welcomeLandsBySavedSession() throws Exception {
		Intent none = landing();
		assertEquals(LoginActivity.class.getName(), none.getComponent().getClassName());
		assertEquals(null, none.getExtras());
		UserVO user = signIn("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), landing().getComponent().getClassName());
		// Turning off auto-login keeps the user saved but sends the welcome screen to Login, with
		// the mobile passed along to fill the account field.
		user.setIs_zd_login(false);
		Setting.putUser(RuntimeEnvironment.getApplication(), user);
		Intent i = landing();
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("13800000001", text(launch(LoginActivity.class, i), R.id.account_edit));
	}

	/** A3: empty fields shake with their message, a wrong password shows the server's, isBinding routes the answer. */
	@Test
	public void signIn() {
		LoginActivity a = login("", "");
		assertEquals("账号不能为空", toast());
		// A non-null animation on the field's layout is the shake.
		assertNotNull(a.findViewById(R.id.account_layout).getAnimation());
		a = login("13800000001", "");
		assertEquals("密码不能为空", toast());
		assertNotNull(a.findViewById(R.id.pwd_layout).getAnimation());
		LoginActivity wrong = login("13800000001", "000000");
		waitFor("the answer", () -> "用户名或密码错误".equals(toast()));
		// A rejected password starts no screen; only the server's message is shown.
		assertEquals(null, shadowOf(wrong).getNextStartedActivity());

		LoginActivity one = login("13800000001", "123456");
		waitFor("sign-in", one::isFinishing);
		started(MainActivity.class);
		assertEquals(101L, (long) Setting.getUser(one).getPk_User());
		// The three test mobiles differ in their accounts: ...01 has one bound account and goes to
		// Main, ...03 has none and goes to binding with its mobile, and ...02 has several and goes
		// to the chooser.
		LoginActivity unbound = login("13800000003", "123456");
		waitFor("sign-in", unbound::isFinishing);
		assertEquals("13800000003", started(BindingMobileActivity.class).getStringExtra("mobile"));
		LoginActivity two = login("13800000002", "123456");
		waitFor("sign-in", two::isFinishing);
		started(ChangeAccountActiviy.class);
	}

	/** A6: choose the account after signing in to a mobile with several, then switch as More does. */
	@Test
	public void chooseAndSwitchAccount() {
		LoginActivity two = login("13800000002", "123456");
		waitFor("sign-in", two::isFinishing);
		ChangeAccountActiviy c = next(two, ChangeAccountActiviy.class);
		assertEquals("选择账号", text(c, R.id.title_text));
		// Row 1 of the chooser is the account with pk 103, and the saved password is the one typed
		// at sign-in.
		tap(row(c, 1));
		click(c.findViewById(R.id.login_btn));
		assertEquals(103L, (long) Setting.getUser(c).getPk_User());
		assertEquals("123456", Setting.getUser(c).getPwd());
		started(MainActivity.class);

		// When opened as More opens it, the same screen is titled for switching and marks the
		// current account's row, row 1, as checked.
		WindowsUtil.getInstance().goChangeAccountActivity(c);
		ChangeAccountActiviy more = next(c, ChangeAccountActiviy.class);
		assertEquals("切换账号", text(more, R.id.title_text));
		assertEquals("刘朵朵", text(row(more, 0), R.id.name_text));
		assertEquals(R.drawable.login_check_btn_s, shadowOf(row(more, 1).findViewById(R.id.check_img).getBackground()).getCreatedFromResId());
		tap(row(more, 0));
		click(more.findViewById(R.id.login_btn));
		assertEquals(102L, (long) Setting.getUser(more).getPk_User());
		started(MainActivity.class);
	}
}
