package server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Profile, settings, feedback, mobile change, and the about pages. */
class ProfileApi {
	static void register(final StubServer s) {
		ContentApi.auth(s, "UpdateProfile", (r, me) -> {
			r.user.put("Nickname", r.p.optString("NickName")).put("Sex", r.p.optBoolean("Sex"))
					.put("EMail", r.p.optString("EMail")).put("Signature", r.p.optString("Signature"));
			// the app sends yyyy-MM-dd; the server's dates carry a time
			String birthday = r.p.optString("Birthday");
			r.user.put("Birthday", birthday.contains("T") ? birthday : birthday + "T00:00:00");
			return StubServer.done("保存成功");
		});
		s.api("UploadFace", r -> {
			if (r.user == null || r.files.isEmpty()) {
				return StubServer.fail("上传失败");
			}
			String url = s.keepFile(r.files.get(0).fileName, r.files.get(0).data);
			r.user.put("FaceUrl", url);
			return StubServer.ok().put("newtop", url);
		});
		ContentApi.auth(s, "UpdateName", (r, me) -> {
			// only a request: the name changes when the kindergarten accepts it
			s.db.getJSONArray("nameRequests").put(new JSONObject().put("pk_User", me)
					.put("Name", r.p.optString("name")).put("CreateDate", StubServer.now()));
			return StubServer.ok();
		});
		ContentApi.auth(s, "SetUserConfig", (r, me) -> {
			r.user.put("IsNewSms", r.p.optInt("IsNewSms") == 1).put("IsSound", r.p.optInt("IsSound") == 1);
			return StubServer.ok();
		});
		s.api("Feedback", r -> {
			s.db.getJSONArray("feedback").put(new JSONObject().put("pk_User", r.uid())
					.put("Content", r.p.optString("Content")).put("CreateDate", StubServer.now()));
			return StubServer.ok();
		});
		s.api("UpdateMobile", r -> {
			String mobile = r.p.optString("Mobilephone");
			if (r.mobile == null) {
				return StubServer.fail("请先登录");
			}
			// the new number must have had its SMS code (/sendcode) first
			if (s.smsCodes.remove(mobile) == null) {
				return StubServer.fail("请先验证新手机号");
			}
			JSONObject login = s.find("mobiles", "Mobilephone", mobile);
			if (login == null) {
				login = new JSONObject().put("Mobilephone", mobile).put("secret_key",
						"sk-" + mobile + "-" + Integer.toHexString(s.random.nextInt(0x10000)));
				s.db.getJSONArray("mobiles").put(login);
			}
			login.put("password", r.p.optString("LoginPwd"));
			String list = "," + r.p.optString("UserList") + ",";
			JSONArray all = AccountApi.accounts(s, r.mobile, false);
			for (int i = 0; i < all.length(); i++) {
				JSONObject u = all.getJSONObject(i);
				if (list.contains("," + u.get("pk_User") + ",")) {
					u.put("Mobilephone", mobile);
				}
			}
			// the session goes on under the new number
			return StubServer.done("手机号修改成功").put("secret_key", login.getString("secret_key"));
		});
		for (final String name : new String[] { "Index", "Intro" }) {
			s.page("/About/" + name, (path, q) -> {
				JSONObject page = s.db.getJSONObject("about").getJSONObject(name);
				return EduApi.html("<h3>" + page.getString("title") + "</h3><p>" + page.getString("text") + "</p>");
			});
		}
	}
}
