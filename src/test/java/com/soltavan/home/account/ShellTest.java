/*
 * Tests the main screen shell around a signed-in account. It covers the session refresh when Main
 * opens and the routing that follows, the update offer and the download service, the tab buttons
 * and their dots, the quick-jump menu of a detail screen, leaving with two backs, and logging out.
 * Each test signs in first so that Setting holds a user. Main's behaviour then follows from that
 * user and from the test server's db, which some tests edit before Main opens.
 */
package com.soltavan.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.soltavan.home.R;
import com.soltavan.home.activity.BindingMobileActivity;
import com.soltavan.home.activity.ChangeAccountActiviy;
import com.soltavan.home.activity.LoginActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.ProfileInfoActivity;
import com.soltavan.home.fragment.AlbumFragement;
import com.soltavan.home.fragment.HomeFragement;
import com.soltavan.home.services.DownloadServices;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.UserVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ShellTest extends AccountBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Whether the tab button draws its new-content dot. */
	private static boolean dot(View tab) {
		// Draws the tab on a Robolectric canvas, which records its drawing calls; any circle drawn
		// counts as the dot.
		Canvas c = new Canvas();
		tab.draw(c);
		return shadowOf(c).getCirclePaintHistoryCount() > 0;
	}

	/** A4, A8: Main refreshes the session for the chosen account, offers the newer version, downloads and installs it. */
	@Test
	public void sessionRefreshOffersUpdate() throws Exception {
		// Raising the server's version makes Main offer an update with this name and memo.
		server.db.getJSONObject("app").put("versionCode", 2).put("versionName", "1.1").put("memo", "新的功能");
		UserVO user = signIn("13800000002", "123456");
		// The saved user is switched to the pk 103 account with a stale name. The refresh replaces
		// the name from the server, which shows that it loaded that account rather than the one
		// signed in.
		user.setPk_User(103L);
		user.setName("旧名字");
		Setting.putUser(app, user);
		mainScreen();
		assertEquals("刘果果", Setting.getUser(app).getName());
		// Several dialogs may be shown, so the update dialog is picked as the one with an ok
		// button.
		Dialog d = ShadowDialog.getShownDialogs().stream().filter(x -> x.findViewById(R.id.ok_btn) != null).findFirst().get();
		assertEquals("版本更新(1.1)", text(d, R.id.title_text));
		assertEquals("新的功能", text(d, R.id.message_text));
		click(d.findViewById(R.id.ok_btn));
		assertFalse(d.isShowing());
		// OK starts the download service; the test builds the service from that intent and runs
		// one start by hand.
		Robolectric.buildService(DownloadServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's file must hold the package body the test server serves for 1.1.
		assertEquals("package 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
		assertEquals("下载完成", toast());
		// after the system has killed it, the service is restarted with no intent
		Robolectric.buildService(DownloadServices.class).create().get().onStartCommand(null, 0, 2);
	}

	/** A4's routing: no bound account opens the binding, an account that is not bound opens the chooser. */
	@Test
	public void sessionRefreshRoutesByIsBinding() throws Exception {
		UserVO user = signIn("13800000001", "123456");
		// The ...03 mobile with pk 104 has no bound account, so Main opens the binding screen for
		// that mobile.
		user.setMobile("13800000003");
		user.setPk_User(104L);
		Setting.putUser(app, user);
		launch(MainActivity.class);
		assertEquals("13800000003", started(BindingMobileActivity.class).getStringExtra("mobile"));
		user.setMobile("13800000002");
		// A pk missing from the ...02 mobile's accounts makes Main open the chooser for that
		// mobile.
		user.setPk_User(999L);
		Setting.putUser(app, user);
		launch(MainActivity.class);
		assertEquals("13800000002", started(ChangeAccountActiviy.class).getStringExtra("mobile"));
	}

	/** B1: the five tabs, their dots from /GetMenuRed (cleared when opened), and the id and checkId/viewId extras. */
	@Test
	public void tabs() throws Exception {
		// Sets the album flags of user 101's red-menu entry, so the album tab gets its dot and the
		// home tab does not.
		server.db.getJSONObject("menuRed").getJSONObject("101").put("Album", 1).put("BlogAlbum", 1);
		signIn("13800000001", "123456");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		started(MainActivity.class);
		View album = m.findViewById(R.id.main_radio_2);
		waitFor("the dots", () -> dot(album));
		assertFalse(dot(m.findViewById(R.id.main_radio_3)));
		tap(album);
		assertFalse(dot(album));
		// Opening the tab clears the stored flag as well as the drawing.
		assertFalse(Setting.getMenuRed(m).isAlbum());
		assertTrue(step(m) instanceof AlbumFragement);

		WindowsUtil.getInstance().goMainActivity(m, R.id.main_radio_3, false);
		// goMainActivity starts a new Main; passing its intent to the existing screen checks that
		// onNewIntent selects the requested tab.
		c.newIntent(started(MainActivity.class));
		pass(0);
		assertTrue(((RadioButton) m.findViewById(R.id.main_radio_3)).isChecked());
		assertTrue(step(m) instanceof HomeFragement);
		// This overload also carries a page index; a second later the pager shows page 2.
		WindowsUtil.getInstance().goMainActivity(m, 2, R.id.main_radio_2);
		c.newIntent(started(MainActivity.class));
		pass(1000);
		assertEquals(2, ((ViewPager) m.findViewById(R.id.viewpager)).getCurrentItem());
	}

	/** B2: the quick-jump menu of a detail screen shows the user and jumps to a tab of a fresh Main. */
	@Test
	public void quickJumpMenu() throws Exception {
		signIn("13800000001", "123456");
		ProfileInfoActivity p = launch(ProfileInfoActivity.class);
		click(p.findViewById(R.id.title_right));
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("王小明", text(menu, R.id.name_text));
		assertEquals("13800000001", text(menu, R.id.mobile_text));
		// The user row opens the profile screen again.
		click(menu.findViewById(R.id.top_layout));
		started(ProfileInfoActivity.class);
		// A tab in the menu finishes the detail screen and opens a Main on that tab.
		click(menu.findViewById(R.id.main_radio_3));
		assertTrue(p.isFinishing());
		MainActivity m = open(MainActivity.class);
		assertTrue(((RadioButton) m.findViewById(R.id.main_radio_3)).isChecked());
		assertTrue(step(m) instanceof HomeFragement);
	}

	/** B3: one back only warns; a second one within 3 s closes Main and every other screen. */
	@Test
	public void doubleBackLeaves() throws Exception {
		signIn("13800000001", "123456");
		LoginActivity behind = launch(LoginActivity.class);
		MainActivity m = mainScreen();
		m.onBackPressed();
		assertEquals("再按一次退出程序", toast());
		// After three seconds the next back only warns again; the back right after it leaves.
		pass(3000);
		m.onBackPressed();
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
		// The login screen opened earlier closes too, so leaving ends every screen, not just Main.
		assertTrue(behind.isFinishing());
	}

	/** A9: log out from More: the session is cleared and Login opens with the fields filled in. */
	@Test
	public void logOutFromMore() throws Exception {
		signIn("13800000001", "123456");
		MainActivity m = mainScreen();
		tap(m.findViewById(R.id.main_radio_5));
		click(m.findViewById(R.id.login_out_btn));
		assertTrue(m.isFinishing());
		assertNull(Setting.getUser(m));
		// The session is reset: the secret key goes back to "1" and the pk becomes empty.
		assertEquals("1", Setting.getSecretKey(m));
		assertEquals("", Setting.getPkUser(m));
		LoginActivity l = open(LoginActivity.class);
		// Login opens filled with the signed-out user's mobile and password.
		assertEquals("13800000001", text(l, R.id.account_edit));
		assertEquals("123456", text(l, R.id.pwd_edit));
	}
}
