/*
 * Registers the account endpoints on a StubServer; each handler reads form fields from r.p and the
 * JSON store s.db (mobiles, users, menuRed, app). A captcha stored in s.captchas under KeyStr must
 * exist before sendcode or SendCodeFindPwd will put an SMS code for the mobile in s.smsCodes.
 * FindPassword consumes that code and sets a reset flag, which the next MobGetUser clears while
 * handing out secret_key. markRed sets badges that GetMenuRed reads once and then clears.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Sign-in, accounts of a mobile, captcha and SMS codes, password reset, binding, menu badges. */
class AccountApi {
	/** Which bottom tab each badge belongs to. */
	private static final String[][] TABS = { { "Message", "Notice", "Radio", "Sns" },
			{ "Album", "KidAlbum", "BlogAlbum", "Vedio" },
			{ "CommonEdu", "Recipe", "Booklet", "N1", "NetSchool", "Survey" }, { "Activity" } };

	static void register(final StubServer s) {
		s.api("Login", r -> login(s, r));
		s.api("MobGetUser", r -> {
			JSONObject m = s.find("mobiles", "Mobilephone", r.p.optString("Mobilephone"));
			if (m == null) {
				return StubServer.fail("该手机号未登记");
			}
			JSONObject out = StubServer.ok(accounts(s, m, r.p.optInt("IsAll") == 0));
			// the token goes only to its own session, or right after a password reset of that mobile
			if (m == r.mobile || m.optBoolean("reset")) {
				m.remove("reset");
				out.put("secret_key", m.getString("secret_key"));
			}
			return out;
		});
		s.api("sendcode", r -> smsCode(s, r, true));
		s.api("SendCodeFindPwd", r -> {
			return s.match("users", "Mobilephone", r.p.optString("Mobilephone"), "Name", r.p.optString("UserName")) != null
					? smsCode(s, r, false) : StubServer.fail("手机号与姓名不匹配");
		});
		s.api("FindPassword", r -> {
			String mobile = r.p.optString("Mobilephone");
			JSONObject m = s.find("mobiles", "Mobilephone", mobile);
			if (m == null || !r.p.optString("VerifyCode").equals(s.smsCodes.get(mobile))) {
				return StubServer.fail("验证码错误");
			}
			s.smsCodes.remove(mobile);
			m.put("password", r.p.getString("NewPwd")).put("reset", true);
			return StubServer.ok();
		});
		s.api("BindingUser", r -> {
			if (r.mobile == null) {
				return StubServer.fail("请先登录");
			}
			String list = "," + r.p.optString("UserList") + ",";
			JSONArray all = accounts(s, r.mobile, false);
			for (int i = 0; i < all.length(); i++) {
				JSONObject u = all.getJSONObject(i);
				u.put("IsBound", r.p.optInt("isBound") == 1 && list.contains("," + u.get("pk_User") + ","));
			}
			r.mobile.put("password", r.p.optString("LoginPwd"));
			return StubServer.done("绑定成功");
		});
		s.api("GetMenuRed", r -> {
			JSONObject all = s.db.getJSONObject("menuRed"), flags = all.optJSONObject(String.valueOf(r.uid()));
			JSONObject data = new JSONObject();
			for (String[] tab : TABS) {
				for (String k : tab) {
					data.put(k, flags == null ? 0 : flags.optInt(k));
				}
			}
			// the app clears a badge itself once it is seen: what is new is new since this call
			all.remove(String.valueOf(r.uid()));
			return StubServer.ok(data);
		});
		s.page("/download/", (path, q) -> {
			JSONObject app = s.db.getJSONObject("app");
			return new Object[] { "application/vnd.android.package-archive",
					("package " + app.getString("versionName")).getBytes(StandardCharsets.UTF_8) };
		});
	}

	private static JSONObject login(StubServer s, Req r) throws JSONException {
		JSONObject m = s.find("mobiles", "Mobilephone", r.p.optString("LoginID"));
		if (m == null || !m.getString("password").equals(r.p.optString("LoginPwd"))) {
			return StubServer.fail("用户名或密码错误");
		}
		JSONArray bound = accounts(s, m, true);
		JSONObject chosen = s.match("users", "Mobilephone", m.getString("Mobilephone"), "IsBound", true, "pk_User",
				r.p.optString("Bindpk_User"));
		String isBinding;
		JSONArray data = new JSONArray();
		if (chosen != null || bound.length() == 1) {
			isBinding = "1";
			data.put(chosen != null ? chosen : bound.get(0));
		} else if (bound.length() == 0) {
			isBinding = "0";
			data = accounts(s, m, false);
		} else {
			isBinding = "2";
			data = bound;
		}
		JSONObject out = StubServer.ok(data).put("isBinding", isBinding).put("secret_key", m.getString("secret_key"))
				.put("pk_user", data.length() > 0 ? data.getJSONObject(0).get("pk_User") : "");
		JSONObject app = s.db.getJSONObject("app");
		String version = r.p.optString("VersionNo");
		if (version.matches("\\d+") && Integer.parseInt(version) < app.getInt("versionCode")) {
			out.put("VersionName", app.getString("versionName")).put("VersionMemo", app.getString("memo"))
					.put("DownloadUrl", StubServer.BASE + "/download/home.apk");
		}
		return out;
	}

	/** The accounts registered with a mobile, or only those bound to it. */
	static JSONArray accounts(StubServer s, JSONObject mobile, boolean boundOnly) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray users = s.db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (u.getString("Mobilephone").equals(mobile.getString("Mobilephone")) && (!boundOnly || u.getBoolean("IsBound"))) {
				out.put(u);
			}
		}
		return out;
	}

	/**
	 * Checks the captcha typed for a key, then makes the SMS code. /sendcode gives it back for the app to check
	 * itself; a password reset gets it only by SMS and proves it on /FindPassword.
	 */
	private static JSONObject smsCode(StubServer s, Req r, boolean back) throws JSONException {
		String code = s.captchas.get(r.p.optString("KeyStr"));
		if (code == null || !code.equals(r.p.optString("ValiDateCode"))) {
			return StubServer.fail("图形验证码错误");
		}
		String sms = String.format("%06d", s.random.nextInt(1000000));
		s.smsCodes.put(r.p.optString("Mobilephone"), sms);
		return StubServer.ok(new JSONObject().putOpt("VerifyCode", back ? sms : null));
	}

	/** Raises the badges of new content for a user, with the badge of its bottom tab. */
	static void markRed(StubServer s, int uid, String key) throws JSONException {
		JSONObject all = s.db.getJSONObject("menuRed");
		JSONObject flags = all.optJSONObject(String.valueOf(uid));
		if (flags == null) {
			flags = new JSONObject();
			all.put(String.valueOf(uid), flags);
		}
		flags.put(key, 1);
		for (String[] tab : TABS) {
			for (String k : tab) {
				if (k.equals(key)) {
					flags.put(tab[0], 1);
				}
			}
		}
	}
}
