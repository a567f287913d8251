/*
 * Each test signs in, opens a screen either through the More tab (more, profile) or directly with
 * launch, and acts on it through click, press and type. It then compares what the screen shows
 * with both the test server's records (find, server.db) and the locally stored user from
 * Setting.getUser. Saves that run on leaving a screen are awaited with waitFor rather than
 * asserted at once. Avatar changes are checked by pixel colour through shown and near, with
 * gallery, camera and crop results handed back through Robolectric's activity shadow.
 */
package com.soltavan.home.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.soltavan.home.AppTest;
import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.activity.AboutActivity;
import com.soltavan.home.activity.EditPrifileActivity;
import com.soltavan.home.activity.FeedBackActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.ProfileInfoActivity;
import com.soltavan.home.activity.SiteActivity;
import com.soltavan.home.activity.UpdateMobileActivity;
import com.soltavan.home.activity.WebViewActivity;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.CircularImage;
import com.soltavan.home.views.timewheel.JudgeDate;
import com.soltavan.home.views.timewheel.WheelMain;
import com.soltavan.home.views.timewheel.WheelView;
import com.soltavan.home.vo.UserVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

/** The More tab's jobs: my profile and its edits, mobile change, settings, feedback, about, cache; push routing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
	/**
	 * The application context, used to read the stored user and to build the intents the tests
	 * start.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Signs in as 101, opens Main, lets its refresh finish and opens the More tab. */
	private MainActivity more() throws Exception {
		signIn("13800000001", "123456");
		MainActivity main = mainScreen();
		click(main.findViewById(R.id.main_radio_5));
		return main;
	}

	/**
	 * Reaches ProfileInfoActivity the way a user does, from the More tab's profile row, and
	 * returns the activity that click started.
	 */
	private ProfileInfoActivity profile() throws Exception {
		MainActivity main = more();
		click(main.findViewById(R.id.profile_info_layout));
		return next(main, ProfileInfoActivity.class);
	}

	/** The colour in the middle of the picture an image view shows, or -1 before one has loaded. */
	private static int shown(ImageView v) {
		Drawable d = v.getDrawable();
		if (!(d instanceof BitmapDrawable)) {
			return -1;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Masking with 0xFFFFFF drops the alpha byte so the value compares with plain RGB
		// constants: an opaque 0xFFF4A261 gives 0xF4A261.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
	}

	/**
	 * Compares the blue, green and red bytes (shifts 0, 8 and 16) one at a time and allows a
	 * difference of up to 8 in each, leaving room for JPEG and scaling error. For example,
	 * 0x2E86AB against 0x3086A9 differs by 2 in two bytes and passes, while 0x2E86AB against
	 * 0x2E86BA differs by 15 in blue and fails.
	 */
	private static boolean near(int a, int b) {
		for (int s = 0; s < 24; s += 8) {
			if (Math.abs((a >> s & 0xFF) - (b >> s & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	/** Types into EditPrifileActivity opened from a profile row, saves, and hands its result back. */
	private EditPrifileActivity edit(ProfileInfoActivity p, int row, String text) {
		click(p.findViewById(row));
		EditPrifileActivity e = next(p, EditPrifileActivity.class);
		type(e.findViewById(R.id.content_edit), text);
		click(e.findViewById(R.id.title_right));
		// Only an entry that passed validation finishes the editor, and back then hands its result
		// to the profile screen. A rejected entry leaves e open, so the caller can check its toast
		// and that it is not finishing.
		if (e.isFinishing()) {
			back(p, e);
		}
		return e;
	}

	@Test
	public void moreShowsMeAndMyProfile() throws Exception {
		MainActivity main = more();
		assertEquals("王小明", text(main, R.id.name_text));
		assertEquals("13800000001", text(main, R.id.account_text));
		CircularImage face = (CircularImage) main.findViewById(R.id.top_img);
		waitFor("my face", () -> near(shown(face), 0xF4A261));

		click(main.findViewById(R.id.profile_info_layout));
		ProfileInfoActivity p = next(main, ProfileInfoActivity.class);
		// expected[i] goes with ids[i]; sex shows as a character and the birthday as yyyy-MM-dd.
		String[] expected = { "王小明", "小明", "男", "2020-05-01", "13800000001", "xiaoming@example.com", "天天开心" };
		int[] ids = { R.id.name_text, R.id.nick_name_text, R.id.sex_text, R.id.birthday_text, R.id.mobile_text,
				R.id.email_text, R.id.signature_text };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], text(p, ids[i]));
		}
		waitFor("my face on the profile", () -> near(shown((ImageView) p.findViewById(R.id.top_img)), 0xF4A261));
	}

	@Test
	public void changeMyAvatar() throws Exception {
		ProfileInfoActivity p = profile();
		// from the gallery: the picked picture goes to the crop
		click(p.findViewById(R.id.top_img));
		// item1 of the avatar menu is the gallery: the screen must start an ACTION_PICK for a
		// result.
		press(R.id.item1);
		IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// Cancelling the crop ends the gallery path here; the face checked below comes from the
		// camera path.
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

		// from the camera: it writes the shot where it was told, the crop hands back 100x100
		click(p.findViewById(R.id.top_img));
		press(R.id.item2);
		IntentForResult camera = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The file comes from the capture intent's EXTRA_OUTPUT, so the test writes its JPEG
		// exactly where the screen will look for the shot.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 300x200 picture of the single colour 0x2E86AB, so the centre pixel of whatever is
		// shown later can be matched with near.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF2E86AB);
		try (FileOutputStream out = new FileOutputStream(shot)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(p).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop = shadowOf(p).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(shot.getPath(), crop.intent.getData().getPath());
		byte[] jpeg = Files.readAllBytes(shot.toPath());
		// Plays the crop activity's part: decodes the shot, scales it to 100x100 and returns it in
		// the data extra.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), 100, 100, true);
		shadowOf(p).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The upload is done once the stored face URL points under /files/; that same URL must
		// then be user 101's FaceUrl on the server.
		waitFor("the upload", () -> Setting.getUser(app).getFaceurl().contains("/files/"));
		String url = Setting.getUser(app).getFaceurl();
		assertEquals(url, find("users", "pk_User", 101).getString("FaceUrl"));
		waitFor("the new face", () -> near(shown((ImageView) p.findViewById(R.id.top_img)), 0x2E86AB));
		// an edit saved on leaving keeps the new face
		edit(p, R.id.nick_name_layout, "明明");
		click(p.findViewById(R.id.title_left));
		waitFor("the save", () -> Setting.getUser(app).getNickName().equals("明明"));
		// The stored face URL is still the uploaded one after the nickname save that runs on
		// leaving.
		assertEquals(url, Setting.getUser(app).getFaceurl());
	}

	@Test
	public void editMyDetails() throws Exception {
		ProfileInfoActivity p = profile();
		// An empty nickname is refused with a toast and the editor stays open, as edit leaves it
		// unfinished.
		EditPrifileActivity e = edit(p, R.id.nick_name_layout, "");
		assertEquals("编辑昵称", text(e, R.id.title_text));
		assertEquals("内容不能为空", toast());
		assertFalse(e.isFinishing());
		edit(p, R.id.nick_name_layout, "明明");
		// An address without @ is refused the same way.
		e = edit(p, R.id.email_layout, "ming.example.com");
		assertEquals("邮箱格式不正确", toast());
		assertFalse(e.isFinishing());
		edit(p, R.id.email_layout, "ming@example.com");
		edit(p, R.id.signature_layout, "每天进步");
		click(p.findViewById(R.id.sex_layout));
		// item2 of the sex menu picks 女.
		press(R.id.item2);
		click(p.findViewById(R.id.birthday_layout));
		// The birthday wheels are zero-based: month item 1 is February and day item 28 is the
		// 29th, which the stored year 2020 allows.
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) date.findViewById(R.id.month)).setCurrentItem(1);
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(28);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("明明 ming@example.com 每天进步 女 2020-02-29", text(p, R.id.nick_name_text) + " "
				+ text(p, R.id.email_text) + " " + text(p, R.id.signature_text) + " " + text(p, R.id.sex_text) + " "
				+ text(p, R.id.birthday_text));

		click(p.findViewById(R.id.title_left));
		// title_left finishes the screen at once; the save runs afterwards and is awaited below.
		assertTrue(p.isFinishing());
		waitFor("the save", () -> Setting.getUser(app).getNickName().equals("明明"));
		JSONObject u = find("users", "pk_User", 101);
		// On the server, sex is a boolean in which 女 is true, and the birthday carries a midnight
		// time part.
		assertEquals("明明 ming@example.com 每天进步 true 2020-02-29T00:00:00", u.getString("Nickname") + " "
				+ u.getString("EMail") + " " + u.getString("Signature") + " " + u.getBoolean("Sex") + " "
				+ u.getString("Birthday"));
		UserVO stored = Setting.getUser(app);
		assertTrue(stored.getSex());
		// Locally, the birthday stays in plain yyyy-MM-dd form.
		assertEquals("2020-02-29 ming@example.com", stored.getBirthday() + " " + stored.getEmail());
	}

	@Test
	public void askToChangeMyName() throws Exception {
		signIn("13800000001", "123456");
		ProfileInfoActivity p = launch(ProfileInfoActivity.class);
		EditPrifileActivity e = edit(p, R.id.name_layout, "");
		// The name editor is a change request: it has its own title and shows the custome_tel_text
		// view.
		assertEquals("申请修改姓名", text(e, R.id.title_text));
		assertEquals(View.VISIBLE, e.findViewById(R.id.custome_tel_text).getVisibility());
		assertEquals("内容不能为空", toast());
		type(e.findViewById(R.id.content_edit), "王小明");
		click(e.findViewById(R.id.title_right));
		// Resubmitting the current name is refused with a toast.
		assertEquals("姓名没有改变", toast());
		type(e.findViewById(R.id.content_edit), "王晓明");
		click(e.findViewById(R.id.title_right));
		waitFor("the request", e::isFinishing);
		assertEquals("申请已提交！我们将在3个工作日内处理您的申请，如需紧急修改请联系客服", toast());
		// The request is only recorded in nameRequests; the name on the server and on the device
		// stays 王小明.
		JSONObject asked = server.db.getJSONArray("nameRequests").getJSONObject(0);
		assertEquals("101 王晓明", asked.getInt("pk_User") + " " + asked.getString("Name"));
		assertEquals("王小明", find("users", "pk_User", 101).getString("Name"));
		assertEquals("王小明", Setting.getUser(app).getName());
	}

	@Test
	public void changeMyMobile() throws Exception {
		signIn("13800000002", "123456");
		ProfileInfoActivity p = launch(ProfileInfoActivity.class);
		click(p.findViewById(R.id.mobile_layout));
		UpdateMobileActivity u = next(p, UpdateMobileActivity.class);
		assertEquals("申请修改手机号", text(u, R.id.title_text));
		EditText mobile = (EditText) u.findViewById(R.id.mobile_edit);
		// Each pair is an input and the toast it must raise, in the order the screen checks them:
		// empty, 10 digits, the current number, then a new number with no captcha typed.
		String[][] checks = { { "", "手机号不能为空" }, { "1380000000", "请输入正确的手机号" },
				{ "13800000002", "请输入新的手机号" }, { "13800000009", "请输入验证码" } };
		for (String[] c : checks) {
			mobile.setText(c[0]);
			click(u.findViewById(R.id.title_right));
			assertEquals(c[1], toast());
		}
		// The captcha issued for this screen is the only entry in server.captchas, so its single
		// value is typed.
		waitFor("the captcha", () -> server.captchas.size() == 1);
		type(u.findViewById(R.id.code_edit), server.captchas.values().iterator().next());
		click(u.findViewById(R.id.title_right));
		// second_btn only exists once the SMS step's view is in place.
		waitFor("the SMS step", () -> u.findViewById(R.id.second_btn) != null);
		assertEquals("短信已发送至13800000009", text(u, R.id.mobile_text));
		// two minutes on, a new SMS code can be asked for, under the first step's captcha
		String firstSms = server.smsCodes.get("13800000009");
		// 130000 ms is past the two-minute wait, so send_btn is enabled again.
		pass(130000);
		assertTrue(u.findViewById(R.id.send_btn).isEnabled());
		click(u.findViewById(R.id.send_btn));
		assertEquals("请输入图形验证码", toast());
		type(u.findViewById(R.id.imagecode_edit), "1234");
		click(u.findViewById(R.id.send_btn));
		// finishLoads and pass(0) let the resend request and its reply run before the codes are
		// compared.
		finishLoads();
		pass(0);
		assertNotEquals("the resend was refused", firstSms, server.smsCodes.get("13800000009"));
		type(u.findViewById(R.id.code_edit), server.smsCodes.get("13800000009"));
		click(u.findViewById(R.id.second_btn));

		waitFor("the accounts", () -> u.findViewById(R.id.pwd_edit) != null);
		ListView accounts = (ListView) u.findViewById(R.id.listView);
		// Two accounts, 102 and 103, share the old number, and the list offers both.
		assertEquals(2, accounts.getAdapter().getCount());
		// only 102 moves: 103's row is tapped off
		click(drawnRow(accounts, 1).findViewById(R.id.layout));
		EditText pwd = (EditText) u.findViewById(R.id.pwd_edit), sure = (EditText) u.findViewById(R.id.sure_pwd_edit);
		// The password checks run in order: none set, then 654321 against 654322, then a matching
		// pair.
		click(u.findViewById(R.id.title_right));
		assertEquals("请设置密码", toast());
		pwd.setText("654321");
		sure.setText("654322");
		click(u.findViewById(R.id.title_right));
		assertEquals("两次输入的密码不一致", toast());
		sure.setText("654321");
		click(u.findViewById(R.id.title_right));
		waitFor("the change", u::isFinishing);
		assertEquals("13800000009", Setting.getUser(app).getMobile());
		// the session goes on under the new number: a profile edit, then Main's session refresh
		p = launch(ProfileInfoActivity.class);
		edit(p, R.id.nick_name_layout, "新号");
		click(p.findViewById(R.id.title_left));
		waitFor("the edit", () -> "新号".equals(find("users", "pk_User", 102).optString("Nickname")));
		// Opening Main runs its session refresh under the new number; 103 keeps the old number and
		// signing in with the new one gives 102.
		mainScreen();
		assertEquals("13800000002", find("users", "pk_User", 103).getString("Mobilephone"));
		assertEquals(Long.valueOf(102), signIn("13800000009", "654321").getPk_User());
	}

	@Test
	public void alertsAndSound() throws Exception {
		MainActivity main = more();
		click(main.findViewById(R.id.settings_layout));
		SiteActivity s = next(main, SiteActivity.class);
		assertTrue(((CheckBox) s.findViewById(R.id.is_new_msg_checkbox)).isChecked());
		// Turns sound off; leaving through title_left sends the change.
		click(s.findViewById(R.id.is_sound_checkbox));
		click(s.findViewById(R.id.title_left));
		assertTrue(s.isFinishing());
		waitFor("the setting", () -> !Setting.getUser(app).isIsSound());
		assertFalse(find("users", "pk_User", 101).getBoolean("IsSound"));
		// New-message alerts stay on both on the server and on the device.
		assertTrue(find("users", "pk_User", 101).getBoolean("IsNewSms") && Setting.getUser(app).isIsNewSms());
		// A fresh SiteActivity reads the saved choice back.
		SiteActivity again = launch(SiteActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.is_sound_checkbox)).isChecked());
	}

	@Test
	public void sendFeedback() throws Exception {
		MainActivity main = more();
		click(main.findViewById(R.id.feed_back_layout));
		FeedBackActivity f = next(main, FeedBackActivity.class);
		click(f.findViewById(R.id.title_right));
		assertEquals("请填写反馈内容", toast());
		type(f.findViewById(R.id.content_edit), "希望多发些照片");
		click(f.findViewById(R.id.title_right));
		waitFor("the feedback", f::isFinishing);
		assertEquals("提交成功", toast());
		// The first feedback record pairs user 101 with the text typed.
		JSONObject sent = server.db.getJSONArray("feedback").getJSONObject(0);
		assertEquals("101 希望多发些照片", sent.getInt("pk_User") + " " + sent.getString("Content"));
	}

	@Test
	public void aboutAndIntroduction() throws Exception {
		MainActivity main = more();
		// Each row's title and the last path segment of the URL its WebView must load, matched by
		// index with rows.
		String[][] pages = { { "关于我们", "Index" }, { "功能介绍", "Intro" } };
		int[] rows = { R.id.about_layout, R.id.function_introduction_layout };
		for (int i = 0; i < 2; i++) {
			click(main.findViewById(rows[i]));
			WebViewActivity w = next(main, WebViewActivity.class);
			assertEquals(pages[i][0], text(w, R.id.title_text));
			String url = shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
			assertEquals("http://mobile.homeapp.example:81/About/" + pages[i][1], url);
			// fetch loads the same URL from the test server, whose page must contain the title.
			assertTrue(fetch(url).contains(pages[i][0]));
		}
		// Started with only a url extra, the screen hides its title bar and asks for landscape
		// viewing by toast.
		WebViewActivity bare = launch(WebViewActivity.class,
				new Intent(app, WebViewActivity.class).putExtra("url", "http://app.example:81/About/ACTIVITY"));
		assertEquals(View.GONE, bare.findViewById(R.id.title_layout).getVisibility());
		assertEquals("请横屏观看", toast());

		WindowsUtil.getInstance().gAboutActivity(main);
		AboutActivity about = next(main, AboutActivity.class);
		assertEquals("家园 版本 1.0", text(about, R.id.name_text) + " " + text(about, R.id.text));
	}

	@Test
	public void clearTheCache() throws Exception {
		String root = FileUtil.getSdcardrootpath();
		// One empty file in each of three cache folders under the SD card root.
		for (String path : new String[] { Global.FILE_IMAGE + "a.jpg", Global.FILE + "b.jpg", Global.TOPIMG + "topimg.jpg" }) {
			File f = new File(root + path);
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}
		MainActivity main = more();
		click(main.findViewById(R.id.clear_buffer_layout));
		waitFor("the clearing", () -> "缓存已清除".equals(toast()));
		// Clearing removes the FILE and TOPIMG folders themselves, not just the files in them.
		assertFalse(new File(root + Global.FILE).exists() || new File(root + Global.TOPIMG).exists());
	}

	/** A push target: Main started from outside an activity, on the message tab and 300 ms later its notice list. */
	@Test
	public void pushOpensATabAndPage() throws Exception {
		// Resets JPushInterface's static started flag by reflection, so isPushStopped reports true
		// until this run calls init.
		Field started = JPushInterface.class.getDeclaredField("started");
		started.setAccessible(true);
		started.set(null, false);
		signIn("13800000001", "123456");
		// Called with the application context rather than an activity, so the intent is taken from
		// the application's shadow and Main is built from it by hand.
		WindowsUtil.getInstance().goMainActivity(app, R.id.notice_btn, R.id.main_radio_1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		MainActivity main = c.get();
		// pass(300) runs past the delay before the notice list opens.
		pass(300);
		assertEquals("通知", text(main, R.id.title_text));
		waitFor("the notices", () -> main.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		// Push only counts as started after Main's refresh finds the account bound.
		waitFor("push after the refresh finds the account bound", () -> !JPushInterface.isPushStopped(app));
		started(MainActivity.class);

		// into the open Main, with its list page showing: an album page, then another list
		WindowsUtil.getInstance().goMainActivity(app, 1, R.id.main_radio_2);
		c.newIntent(started(MainActivity.class));
		pass(300);
		WindowsUtil.getInstance().goMainActivity(app, R.id.broadcast_btn, R.id.main_radio_1);
		c.newIntent(started(MainActivity.class));
		pass(300);
		// The last intent decides: Main ends on the broadcast list, titled 广播.
		assertEquals("广播", text(main, R.id.title_text));
	}

	@Test
	public void emailAndMobileChecks() {
		for (String s : new String[] { "a@b.cn", "ming.li+1@example.com.cn" }) {
			assertTrue(s, UIHeperUtil.isEmail(s));
		}
		// Rejected: empty, no dot in the domain, no @, an empty label after @, a space, and a
		// trailing dot.
		for (String s : new String[] { "", "a@b", "ab.com", "a@.com", "a b@c.com", "a@b.com." }) {
			assertFalse(s, UIHeperUtil.isEmail(s));
		}
		assertTrue(UIHeperUtil.getInstance().isMobile("13912345678"));
		// isMobile wants exactly 11 digits starting with 1: 10 or 12 digits, a leading 2 and a
		// letter all fail.
		for (String s : new String[] { "", "1391234567", "139123456789", "23912345678", "1391234567a" }) {
			assertFalse(s, UIHeperUtil.getInstance().isMobile(s));
		}
	}

	/** Leaving sends only a real change, of any one field, by the back key as by title_left. */
	@Test
	public void profileSavesOnlyWhatChanged() throws Exception {
		signIn("13800000001", "123456");
		ProfileInfoActivity p = launch(ProfileInfoActivity.class);
		// Sex set to 女 and then back to 男 is no change, so leaving sends nothing and shows no
		// toast.
		click(p.findViewById(R.id.sex_layout));
		press(R.id.item2);
		click(p.findViewById(R.id.sex_layout));
		press(R.id.item1);
		click(p.findViewById(R.id.title_left));
		p = launch(ProfileInfoActivity.class);
		click(p.findViewById(R.id.sex_layout));
		press(R.id.item2);
		// The back key saves like title_left does.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("the sex", () -> Setting.getUser(app).getSex());
		p = launch(ProfileInfoActivity.class);
		// Day item 9 is the 10th of the stored May 2020.
		click(p.findViewById(R.id.birthday_layout));
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) date.findViewById(R.id.day)).setCurrentItem(9);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		click(p.findViewById(R.id.title_left));
		waitFor("the birthday", () -> Setting.getUser(app).getBirthday().equals("2020-05-10"));
		// The sex saved on the second visit survives the birthday-only save.
		assertTrue(find("users", "pk_User", 101).getBoolean("Sex"));
		// Two real saves, sex and then birthday, give exactly two toasts.
		assertEquals("one toast a save, none for the undone change", 2, ShadowToast.shownToastCount());
	}

	/** The 31st of January moved to another month becomes that month's last day. */
	@Test
	public void dateWheelsKnowMonthLengthsAndLeapYears() {
		View v = LayoutInflater.from(app).inflate(R.layout.timepicker, null);
		WheelMain wheels = new WheelMain(v, false);
		// Months are zero-based here: month 0 with day 31 reads back as 2020-01-31.
		wheels.initDateTimePicker(2020, 0, 31, 0, 0);
		assertEquals("2020-01-31", wheels.getTime());
		WheelView year = (WheelView) v.findViewById(R.id.year), month = (WheelView) v.findViewById(R.id.month);
		for (String date : new String[] { "2020-02-29", "2019-02-28", "2000-02-29", "1900-02-28", "2019-04-30", "2019-12-31" }) {
			// Year item is the year minus 1900, so item 0 is 1900.
			year.setCurrentItem(Integer.parseInt(date.substring(0, 4)) - 1900);
			// Resetting to January and picking day item 30, the 31st, makes every month switch
			// start from a 31st. getTime then shows the clamp: April 2019 gives the 30th, 1900
			// (not a leap year) gives the 28th, and 2000 gives the 29th.
			month.setCurrentItem(0);
			((WheelView) v.findViewById(R.id.day)).setCurrentItem(30);
			month.setCurrentItem(Integer.parseInt(date.substring(5, 7)) - 1);
			assertEquals(date, wheels.getTime());
		}
		assertTrue(JudgeDate.isDate("2020-02-29 00:00", "yyyy-MM-dd HH:mm"));
		assertFalse(JudgeDate.isDate("2019-02-29 00:00", "yyyy-MM-dd HH:mm"));
		// A blank date before the time fails to parse, as a missing birthday would.
		assertFalse("no birthday stored", JudgeDate.isDate(" 00:00", "yyyy-MM-dd HH:mm"));
	}
}
