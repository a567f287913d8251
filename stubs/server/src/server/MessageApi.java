package server;

import static server.ContentApi.*;
import static server.StubServer.done;
import static server.StubServer.fail;
import static server.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Messages, contacts, broadcasts, the class feed and comments. */
class MessageApi {
	/** Per comment content type (0 article, 1 photo, 2 video): the key of its title and of its picture. */
	private static final String[] TITLE = { "Title", "ImageName", "MediaName" }, IMAGE = { null, "ThumbnailPath", "ImagePath" };

	static void register(final StubServer s) {
		auth(s, "loadmsglist", (r, me) -> {
			Map<Integer, JSONObject> convs = new LinkedHashMap<Integer, JSONObject>();
			for (JSONObject m : newest(messages(s, me), "MsgDate", "pk_MsgReceive")) {
				int other = partner(m, me);
				JSONObject c = convs.get(other);
				if (c == null) {
					JSONObject u = user(s, other);
					convs.put(other, c = new JSONObject().put("pk_User", other).put("NickName", u.get("Nickname"))
							.put("UserType", u.getInt("pk_UserType")).put("UserTypeName", typeName(u)).put("UserFace", u.get("FaceUrl"))
							.put("Content", m.get("MsgContent")).put("MsgDate", m.get("MsgDate")).put("CountNum", 0).put("IsRed", false));
				}
				c.put("CountNum", c.getInt("CountNum") + 1);
				if (m.getInt("ReceiverID") == me && !m.getBoolean("IsRead")) {
					c.put("IsRed", true);
				}
			}
			return ok(new JSONArray(convs.values()));
		});
		auth(s, "loadmsgdetail", (r, me) -> {
			// lasttime "yyyy-MM-dd HH:mm:ss.111": only later messages; "" = all
			JSONArray out = new JSONArray();
			for (JSONObject m : newest(messages(s, me), "MsgDate", "pk_MsgReceive")) {
				if (partner(m, me) == r.p.optInt("target_userid")) {
					if (m.getInt("ReceiverID") == me) {
						m.put("IsRead", true);
					}
					if (after(m.getString("MsgDate"), r.p.optString("lasttime"))) {
						out.put(msg(s, m));
					}
				}
			}
			return ok(out);
		});
		auth(s, "sendmsg", (r, me) -> {
			List<Integer> to = ids(r.p.opt("ids"));
			for (int id : to) {
				if (user(s, id) == null) {
					return fail("联系人不存在");
				}
			}
			if (to.isEmpty() || r.p.optString("content").isEmpty()) {
				return fail(to.isEmpty() ? "请选择联系人" : "内容不能为空");
			}
			for (int id : to) {
				s.db.getJSONArray("messages").put(new JSONObject().put("pk_MsgReceive", s.nextId("messages", "pk_MsgReceive"))
						.put("SenderID", me).put("ReceiverID", id).put("MsgContent", r.p.optString("content"))
						.put("MsgDate", stamp(s)).put("IsRead", false));
				AccountApi.markRed(s, id, "Notice");
			}
			return done("发送成功");
		});
		auth(s, "delmsg", (r, me) -> {
			int id = r.p.optInt("pk_id");
			if (r.p.optInt("isuser") == 1) {
				// the whole conversation with user id, for the caller only
				for (JSONObject m : messages(s, me)) {
					if (partner(m, me) == id) {
						m.put(m.getInt("SenderID") == me ? "SenderDel" : "ReceiverDel", true);
					}
				}
				return done("删除成功");
			}
			JSONObject m = s.find("messages", "pk_MsgReceive", id);
			if (m == null || m.getInt("SenderID") != me) {
				return fail("只能删除自己发送的消息");
			}
			remove(s, "messages", o -> o == m);
			return done("删除成功");
		});
		auth(s, "loadcontact", (r, me) -> {
			List<JSONObject> l = classmates(s, r.user);
			l.sort(Comparator.comparing((JSONObject u) -> u.optInt("pk_UserType") != 3).thenComparing(u -> u.optInt("pk_User")));
			JSONArray out = new JSONArray();
			for (JSONObject u : l) {
				out.put(copy(u, "pk_User", "Name", "FaceUrl").put("NickName", u.get("Nickname"))
						.put("pk_UserType", u.getInt("pk_UserType")).put("UserTypeName", typeName(u)));
			}
			return ok(out);
		});
		auth(s, "loadradio", (r, me) -> ok(page(r, 1, newest(rows(s, "articles", a -> a.optInt("ArticleType") != 4),
				"Updatedate", "pk_Article"), a -> radio(s, a))).put("NewTopicCount", toMe(s, me, r.p.optString("LastTime")).size()));
		auth(s, "LoadRadioDetail", (r, me) -> {
			JSONObject a = s.find("articles", "pk_Article", r.p.opt("pk_article"));
			if (a == null || !a.getBoolean("IsPublic") && a.getInt("pk_User") != me) {
				return fail("内容不存在");
			}
			a.put("Hits", a.optInt("Hits") + 1);
			return ok(radio(s, a).put("Mender", a.get("pk_User")).put("IsComment", a.getInt("ArticleType") != 3)
					.put("ContentUrl", StubServer.BASE + "/page/article/" + a.get("pk_Article")));
		});
		s.page("/page/article/", (path, q) -> {
			JSONObject a = s.find("articles", "pk_Article", path.substring(path.lastIndexOf('/') + 1));
			return a == null ? null : EduApi.html("<h3>" + html(a.getString("Title")) + "</h3><p>"
					+ html(a.getString("Body")).replace("\n", "<br>") + "</p>");
		});
		auth(s, "loaddynamic", (r, me) -> ok().put("Data", feed(s, r, f -> f.optInt("pk_User") == me || f.optBoolean("IsPublic")
				&& user(s, f.get("pk_User")).optString("ClassName").equals(r.user.optString("ClassName")))));
		auth(s, "loadcomments", (r, me) -> {
			int info = r.p.optInt("InfoType"), type = r.p.optInt("ContentType");
			List<Integer> targets = ids(r.p.opt("TargetIDs"));
			// 1 all involving me, 2 mine, 3 to me, 4 to me since LastTime, 5 on the targets
			List<JSONObject> l = info == 5 ? rows(s, "comments", c -> c.optInt("ContentType") == type && targets.contains(c.optInt("TargetID")))
					: info == 3 || info == 4 ? toMe(s, me, info == 4 ? r.p.optString("LastTime") : "")
					: rows(s, "comments", c -> c.optInt("UserID") == me || info == 1 && toMe(s, c, me));
			newest(l, "CreateDate", "pk_Topic");
			return ok(page(r, 1, l, c -> comment(s, c))).put("TotalTopicRecord", l.size());
		});
		auth(s, "sendcomments", (r, me) -> {
			JSONObject c = new JSONObject().put("pk_Topic", s.nextId("comments", "pk_Topic")).put("UserID", me)
					.put("Content", r.p.optString("Content")).put("UserIP", r.p.optString("IP")).put("CreateDate", StubServer.now());
			if (r.p.optInt("IsReply") == 1) {
				// a reply is about what the comment replied to is about
				JSONObject p = s.find("comments", "pk_Topic", r.p.opt("pk_Topic"));
				if (p == null) {
					return fail("该评论已被删除");
				}
				c.put("ContentType", p.get("ContentType")).put("TargetID", p.get("TargetID")).put("pk_Posts", p.get("pk_Topic"))
						.put("pUserId", p.get("UserID")).put("TopicContent", p.get("Content"));
			} else {
				c.put("ContentType", r.p.optInt("ContentType")).put("TargetID", r.p.optInt("TargetID")).put("pk_Posts", 0)
						.put("pUserId", 0).put("TopicContent", "");
			}
			JSONObject t = target(s, c.getInt("ContentType"), c.getInt("TargetID"));
			if (t == null || t.optInt("ArticleType") == 3 || c.getString("Content").isEmpty()) {
				return fail(t == null ? "内容不存在" : t.optInt("ArticleType") == 3 ? "该内容不能评论" : "评论内容不能为空");
			}
			s.db.getJSONArray("comments").put(c);
			return done("评论成功");
		});
		auth(s, "delcomments", (r, me) -> {
			JSONObject c = s.find("comments", "pk_Topic", r.p.opt("pk_ID"));
			if (c == null || c.getInt("UserID") != me) {
				return fail("只能删除自己的评论");
			}
			remove(s, "comments", o -> o == c);
			return done("删除成功");
		});
		auth(s, "AddPraise", (r, me) -> {
			int type = r.p.optInt("ContentType"), id = r.p.optInt("ID");
			JSONObject t = target(s, type, id);
			if (t == null || mine(s, "praises", type, id, me)) {
				return fail(t == null ? "内容不存在" : "您已经赞过了");
			}
			s.db.getJSONArray("praises").put(new JSONObject().put("ContentType", type).put("TargetID", id).put("pk_User", me));
			return ok();
		});
		auth(s, "GetImage", (r, me) -> {
			JSONObject p = s.find("photos", "pk_Image", r.p.opt("pk_Image"));
			return p == null ? fail("照片已被删除") : ok(photo(s, p, me));
		});
		auth(s, "GetMediaDetail", (r, me) -> {
			JSONObject m = s.find("media", "pk_Media", r.p.opt("pk_Media"));
			return m == null ? fail("视频已被删除") : ok(media(s, m.put("Hits", m.optInt("Hits") + 1), me));
		});
	}

	private static String typeName(JSONObject u) {
		return u.optInt("pk_UserType") == 3 ? "老师" : "家长";
	}

	/** The messages the caller sent or received and has not deleted. */
	private static List<JSONObject> messages(StubServer s, int me) throws JSONException {
		return rows(s, "messages", m -> m.optInt("SenderID") == me && !m.optBoolean("SenderDel")
				|| m.optInt("ReceiverID") == me && !m.optBoolean("ReceiverDel"));
	}

	private static int partner(JSONObject m, int me) {
		return m.optInt("SenderID") == me ? m.optInt("ReceiverID") : m.optInt("SenderID");
	}

	/** Now, or a second after the newest message, so that every message has a time of its own. */
	private static String stamp(StubServer s) throws JSONException {
		String t = StubServer.now();
		for (JSONObject m : rows(s, "messages", m -> true)) {
			if (m.getString("MsgDate").compareTo(t) >= 0) {
				t = LocalDateTime.parse(m.getString("MsgDate")).plusSeconds(1).toString();
			}
		}
		return t.length() == 16 ? t + ":00" : t;
	}

	private static JSONObject msg(StubServer s, JSONObject m) throws JSONException {
		JSONObject from = user(s, m.get("SenderID")), to = user(s, m.get("ReceiverID"));
		return copy(m, "SenderID", "ReceiverID", "pk_MsgReceive", "MsgContent", "MsgDate").put("SenderName", from.get("Nickname"))
				.put("SenderFace", from.get("FaceUrl")).put("ReceiverName", to.get("Nickname")).put("ReceiverFace", to.get("FaceUrl"))
				.put("UserType", from.getInt("pk_UserType")).put("UserTypeName", typeName(from));
	}

	private static JSONObject radio(StubServer s, JSONObject a) throws JSONException {
		int id = a.getInt("pk_Article");
		return copy(a, "pk_Article", "Title", "Updatedate", "pk_Module", "ArticleType").put("ContentType", 0)
				.put("CreateUser", user(s, a.get("pk_User")).get("Nickname")).put("Comments", count(s, "comments", 0, id))
				.put("Flower", count(s, "praises", 0, id));
	}

	/** Whether a comment is to the caller (on the caller's content or a reply to the caller) from someone else. */
	private static boolean toMe(StubServer s, JSONObject c, int me) throws JSONException {
		JSONObject t = target(s, c.optInt("ContentType"), c.optInt("TargetID"));
		return c.optInt("UserID") != me && (c.optInt("pUserId") == me || t != null && t.optInt("pk_User") == me);
	}

	/** The comments to the caller after the given time ("yyyy-MM-dd HH:mm:ss.SS"; "" = all). */
	private static List<JSONObject> toMe(StubServer s, int me, String since) throws JSONException {
		return rows(s, "comments", c -> toMe(s, c, me) && after(c.getString("CreateDate"), since));
	}

	/** Whether a server date (yyyy-MM-ddTHH:mm:ss) is later than the app's time ("yyyy-MM-dd HH:mm:ss.SS" or with T; "" = always). */
	private static boolean after(String date, String since) {
		return date.compareTo(since.replace(' ', 'T')) > 0;
	}

	static JSONObject comment(StubServer s, JSONObject c) throws JSONException {
		int type = c.getInt("ContentType");
		JSONObject u = user(s, c.get("UserID")), pu = user(s, c.get("pUserId")), t = target(s, type, c.getInt("TargetID"));
		JSONObject other = new JSONObject();
		if (t != null) {
			// what the comment is about, shown as '评论了 "Title"' by its author
			other.put("CreateUser", user(s, t.get("pk_User")).get("Nickname")).put("Title", t.get(TITLE[type]))
					.put("ImageUrl", type == 0 ? "" : t.get(IMAGE[type])).put("MenuTitle", type == 0
							? (t.getInt("ArticleType") == 4 ? "日记" : "广播")
							: type == 1 ? s.find("albums", "pk_Album", t.get("pk_Album")).get("AlbumName") : t.get("MenuName"));
			if (type == 0) {
				other.put("ArticleType", t.get("ArticleType"));
			}
		}
		return copy(c, "pk_Topic", "TargetID", "UserID", "ContentType", "Content", "UserIP", "CreateDate", "pUserId", "pk_Posts",
				"TopicContent").put("pk_Module", t == null ? 0 : module(s, type, t)).put("FaceUrl", u.get("FaceUrl"))
				.put("Nickname", u.get("Nickname")).put("Name", u.get("Name")).put("IsAudited", true).put("IsPrivacy", false)
				.put("IsPost", c.getInt("pk_Posts") == 0 ? 0 : 1).put("pFaceUrl", pu == null ? "" : pu.get("FaceUrl"))
				.put("pNickname", pu == null ? "" : pu.get("Nickname")).put("pName", pu == null ? "" : pu.get("Name"))
				.put("OtherContent", other);
	}

	private static String html(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
