/*
 * Registers the signed-in content endpoints on a StubServer through auth, which answers a failure
 * when r.user is null and otherwise passes r.uid() as me. Each handler filters rows of an s.db
 * list with rows and orders them with newest: date text descending, then the larger id. It then
 * cuts a page with page and turns each row into reply JSON with album, photo, media or entry,
 * which count praises, comments and collects by ContentType and TargetID. Uploads and diaries
 * append a feed row through post, which raises badges for the poster's classmates when the row is
 * public. feed drops entries whose content is gone.
 */
package server;

import static server.StubServer.done;
import static server.StubServer.fail;
import static server.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/**
 * Albums, photos, videos, favourites, praise, diaries and time lines; also the list helpers and
 * JSON builders that the message side shares.
 */
class ContentApi {
	interface Test {
		boolean ok(JSONObject o) throws JSONException;
	}

	interface Json {
		JSONObject of(JSONObject o) throws JSONException;
	}

	interface Act {
		JSONObject call(Req r, int me) throws Exception;
	}

	static void register(final StubServer s) {
		auth(s, "LoadAlbum", (r, me) -> {
			// ManageAlbumActivity sends the module as "pk_Moudle"
			int m = r.p.has("pk_Module") ? r.p.optInt("pk_Module") : r.p.optInt("pk_Moudle", 2);
			List<JSONObject> l = newest(rows(s, "albums", a -> a.optInt("pk_Module") == m && (m == 1
					? a.optString("ClassName").equals(r.user.optString("ClassName")) : a.optInt("pk_User") == me)),
					"UpdateDate", "pk_Album");
			return ok(new JSONObject().put("pageindex", r.p.optInt("PageIndex")).put("total", l.size())
					.put("datadetail", page(r, 0, l, a -> album(s, a))));
		});
		auth(s, "LoadImage", (r, me) -> ok(new JSONObject().put("datadetail", page(r, 0, newest(rows(s, "photos",
				p -> p.optInt("pk_Album") == r.p.optInt("pk_Album")), "UpdateDate", "pk_Image"), p -> photo(s, p, me)))));
		auth(s, "CreateAlbum", (r, me) -> {
			if (r.p.optString("AlbumName").isEmpty()) {
				return fail("相册名称不能为空");
			}
			s.db.getJSONArray("albums").put(albumFields(r, new JSONObject().put("pk_Album", s.nextId("albums", "pk_Album"))
					.put("pk_Module", 2).put("pk_Menu", 2).put("pk_User", me).put("ClassName", r.user.optString("ClassName"))
					.put("UpdateDate", StubServer.now()).put("Cover", 0)));
			return done("创建成功");
		});
		auth(s, "EditAlbum", (r, me) -> {
			JSONObject a = own(s, "albums", "pk_Album", r.p.opt("pk_Album"), me);
			if (a == null || r.p.optString("AlbumName").isEmpty()) {
				return fail(a == null ? "只能编辑自己的相册" : "相册名称不能为空");
			}
			albumFields(r, a);
			return done("保存成功");
		});
		auth(s, "DeleAlbum", (r, me) -> {
			JSONObject a = own(s, "albums", "pk_Album", r.p.opt("pk_Album"), me);
			if (a == null) {
				return fail("只能删除自己的相册");
			}
			remove(s, "albums", o -> o == a);
			remove(s, "photos", p -> p.optInt("pk_Album") == a.getInt("pk_Album"));
			return done("删除成功");
		});
		auth(s, "UploadBlogImg", (r, me) -> {
			JSONObject a = own(s, "albums", "pk_Album", r.p.opt("pk_Album"), me);
			if (a == null || r.files.isEmpty()) {
				return fail(a == null ? "请选择相册" : "请选择照片");
			}
			String now = StubServer.now();
			JSONArray ids = new JSONArray();
			for (Req.Upload u : r.files) {
				String url = s.keepFile(u.fileName, u.data);
				int id = s.nextId("photos", "pk_Image");
				s.db.getJSONArray("photos").put(new JSONObject().put("pk_Image", id).put("pk_Album", a.get("pk_Album"))
						.put("pk_User", me).put("ImageName", u.fileName).put("Memo", r.p.optString("Memo")).put("UpdateDate", now)
						.put("ThumbnailPath", url).put("ImagePath", url));
				ids.put(id);
			}
			a.put("UpdateDate", now);
			post(s, r.user, new JSONObject().put("ContentType", 3).put("pk_ID", a.get("pk_Album")).put("Images", ids)
					.put("Memo", r.p.optString("Memo")).put("EventTitle", "上传了" + ids.length() + "张照片").put("IsPublic", true),
					a.getInt("pk_Module") == 1 ? "KidAlbum" : null);
			return done("上传成功");
		});
		auth(s, "DeleBlogImg", (r, me) -> {
			List<JSONObject> l = ownPhotos(s, r, me);
			if (l == null) {
				return fail("只能删除自己发布的照片");
			}
			remove(s, "photos", l::contains);
			return done("删除成功");
		});
		auth(s, "MoveBlogImg", (r, me) -> {
			JSONObject a = own(s, "albums", "pk_Album", r.p.opt("pk_Album"), me);
			List<JSONObject> l = ownPhotos(s, r, me);
			if (a == null || l == null) {
				return fail(a == null ? "请选择自己的相册" : "只能移动自己发布的照片");
			}
			for (JSONObject p : l) {
				p.put("pk_Album", a.get("pk_Album"));
			}
			a.put("UpdateDate", StubServer.now());
			return done("移动成功");
		});
		auth(s, "SetCover", (r, me) -> {
			JSONObject p = s.find("photos", "pk_Image", r.p.opt("pk_PhotoInfo"));
			JSONObject a = p == null ? null : own(s, "albums", "pk_Album", p.get("pk_Album"), me);
			if (a == null) {
				return fail("只能设置自己相册的封面");
			}
			a.put("Cover", p.get("pk_Image"));
			return done("设置成功");
		});
		auth(s, "SetCollect", (r, me) -> {
			int type = r.p.optInt("ContentType"), id = r.p.optInt("ID");
			if (target(s, type, id) == null) {
				return fail("内容不存在");
			}
			uncollect(s, me, type, id);
			// Flag is the current state: 0 adds the favourite, 1 removes it
			if (r.p.optInt("Flag") == 0) {
				s.db.getJSONArray("collects").put(new JSONObject().put("pk_Collect", s.nextId("collects", "pk_Collect"))
						.put("pk_User", me).put("ContentType", type).put("TargetID", id).put("CreateDate", StubServer.now()));
			}
			return ok();
		});
		auth(s, "CancelCollect", (r, me) -> {
			JSONArray l = r.p.optJSONArray("ListItem");
			for (int i = 0; l != null && i < l.length(); i++) {
				uncollect(s, me, l.getJSONObject(i).optInt("ContentType"), l.getJSONObject(i).optInt("ID"));
			}
			return ok();
		});
		auth(s, "LoadCollectImage", (r, me) -> ok(new JSONObject().put("datadetail", page(r, 0, collected(s, me, 1,
				p -> module(s, 1, p) == r.p.optInt("pk_Module")), p -> photo(s, p, me)))));
		auth(s, "LoadCollectMedia", (r, me) -> ok(new JSONObject().put("datadetail",
				page(r, 0, collected(s, me, 2, m -> true), m -> media(s, m, me)))));
		auth(s, "LoadMedia", (r, me) -> ok(new JSONObject().put("datadetail",
				page(r, 0, newest(rows(s, "media", m -> true), "UpdateDate", "pk_Media"), m -> media(s, m, me)))));
		auth(s, "GetTimeLineUser", (r, me) -> {
			JSONObject u = user(s, r.p.opt("pk_User"));
			if (u == null) {
				return fail("用户不存在");
			}
			Period age = Period.between(LocalDate.parse(u.getString("Birthday").substring(0, 10)), LocalDate.now());
			return ok().put("Data", new JSONObject().put("UserName", u.get("Nickname")).put("FaceUrl", u.get("FaceUrl"))
					.put("Age", age.getYears() + "岁" + age.getMonths() + "个月")
					.put("CoverUrl", s.db.getJSONObject("timelineCovers").optString(String.valueOf(u.get("pk_User")))));
		});
		auth(s, "loadtimeline", (r, me) -> ok().put("Data", feed(s, r, f -> f.optInt("pk_User") == r.p.optInt("pk_User")
				&& (f.optBoolean("IsPublic") || f.optInt("pk_User") == me))));
		auth(s, "UpdateCover", (r, me) -> {
			if (r.files.isEmpty()) {
				return fail("请选择图片");
			}
			String url = s.keepFile(r.files.get(0).fileName, r.files.get(0).data);
			s.db.getJSONObject("timelineCovers").put(String.valueOf(me), url);
			return done("封面已更换").put("newcover", url);
		});
		auth(s, "DelDynamic", (r, me) -> {
			JSONObject f = own(s, "feed", "pk_Center", r.p.opt("pk_Center"), me);
			if (f == null) {
				return fail("只能删除自己的动态");
			}
			remove(s, "feed", o -> o == f);
			return done("删除成功");
		});
		auth(s, "WriteBlog", (r, me) -> {
			String title = r.p.optString("title"), content = r.p.optString("content");
			if (title.isEmpty() || content.isEmpty()) {
				return fail(title.isEmpty() ? "标题不能为空" : "内容不能为空");
			}
			int id = s.nextId("articles", "pk_Article");
			boolean open = r.p.optInt("ispublic") == 1;
			s.db.getJSONArray("articles").put(new JSONObject().put("pk_Article", id).put("Title", title).put("Body", content)
					.put("pk_User", me).put("Updatedate", StubServer.now()).put("pk_Module", 5).put("ArticleType", 4)
					.put("IsPublic", open).put("Hits", 0));
			post(s, r.user, new JSONObject().put("ContentType", 0).put("pk_ID", id).put("EventTitle", "发表了日记")
					.put("IsPublic", open), null);
			return done("发布成功");
		});
	}

	/** An endpoint for a signed-in account; me is its pk_User. */
	static void auth(StubServer s, String name, Act act) {
		s.api(name, r -> r.user == null ? fail("请先登录") : act.call(r, r.uid()));
	}

	private static JSONObject albumFields(Req r, JSONObject a) throws JSONException {
		return a.put("AlbumName", r.p.optString("AlbumName")).put("Memo", r.p.optString("Memo"))
				.put("RightType", r.p.optInt("RightType", 1));
	}

	/** The photos named in pk_PhotoInfos ("id" or "id,id"), or null unless all are the caller's. */
	private static List<JSONObject> ownPhotos(StubServer s, Req r, int me) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int id : ids(r.p.opt("pk_PhotoInfos"))) {
			JSONObject p = own(s, "photos", "pk_Image", id, me);
			if (p == null) {
				return null;
			}
			l.add(p);
		}
		return l;
	}

	private static void uncollect(StubServer s, int me, int type, int id) throws JSONException {
		remove(s, "collects", c -> c.optInt("pk_User") == me && c.optInt("ContentType") == type && c.optInt("TargetID") == id);
	}

	/** The caller's favourites of one content type that still exist and pass the test, newest first. */
	private static List<JSONObject> collected(StubServer s, int me, int type, Test t) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : newest(rows(s, "collects", c -> c.optInt("pk_User") == me && c.optInt("ContentType") == type),
				"CreateDate", "pk_Collect")) {
			JSONObject o = target(s, type, c.getInt("TargetID"));
			if (o != null && t.ok(o)) {
				out.add(o);
			}
		}
		return out;
	}

	// ---- lists ----

	static List<JSONObject> rows(StubServer s, String list, Test t) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray a = s.db.getJSONArray(list);
		for (int i = 0; i < a.length(); i++) {
			if (t.ok(a.getJSONObject(i))) {
				out.add(a.getJSONObject(i));
			}
		}
		return out;
	}

	/** Sorts newest first: by the date text, then by the larger id. */
	static List<JSONObject> newest(List<JSONObject> l, String date, String id) {
		l.sort((a, b) -> {
			int c = b.optString(date).compareTo(a.optString(date));
			return c != 0 ? c : b.optInt(id) - a.optInt(id);
		});
		return l;
	}

	/** One page (PageIndex counted from base, PageSize) of a list, as JSON. */
	static JSONArray page(Req r, int base, List<JSONObject> l, Json f) throws JSONException {
		int size = r.p.optInt("PageSize", 24), from = Math.max(0, (r.p.optInt("PageIndex", base) - base) * size);
		JSONArray out = new JSONArray();
		for (int i = from; i < l.size() && i < from + size; i++) {
			out.put(f.of(l.get(i)));
		}
		return out;
	}

	static void remove(StubServer s, String list, Test t) throws JSONException {
		JSONArray a = s.db.getJSONArray(list);
		for (int i = a.length() - 1; i >= 0; i--) {
			if (t.ok(a.getJSONObject(i))) {
				a.remove(i);
			}
		}
	}

	/** A row of the list whose key is the id and whose pk_User is the caller, or null. */
	static JSONObject own(StubServer s, String list, String key, Object id, int me) throws JSONException {
		return s.match(list, key, id, "pk_User", me);
	}

	/** The ids in "11,12" or 11. */
	static List<Integer> ids(Object v) {
		List<Integer> out = new ArrayList<Integer>();
		for (String t : String.valueOf(v).split(",")) {
			if (t.trim().matches("\\d+")) {
				out.add(Integer.valueOf(t.trim()));
			}
		}
		return out;
	}

	/** How many comments/praises/collects rows the content has. */
	static int count(StubServer s, String list, int type, int id) throws JSONException {
		return rows(s, list, o -> o.optInt("ContentType") == type && o.optInt("TargetID") == id).size();
	}

	/** Whether the caller has a praises/collects row for the content. */
	static boolean mine(StubServer s, String list, int type, int id, int me) throws JSONException {
		return !rows(s, list, o -> o.optInt("ContentType") == type && o.optInt("TargetID") == id && o.optInt("pk_User") == me)
				.isEmpty();
	}

	/** The article (0), photo (1) or video (2) with that id, or null. */
	static JSONObject target(StubServer s, int type, int id) throws JSONException {
		return type == 0 ? s.find("articles", "pk_Article", id) : type == 1 ? s.find("photos", "pk_Image", id)
				: type == 2 ? s.find("media", "pk_Media", id) : null;
	}

	/** The module of a content row: a photo's is its album's. */
	static int module(StubServer s, int type, JSONObject t) throws JSONException {
		return (type == 1 ? s.find("albums", "pk_Album", t.get("pk_Album")) : t).getInt("pk_Module");
	}

	static JSONObject user(StubServer s, Object id) throws JSONException {
		return s.find("users", "pk_User", id);
	}

	/** The other accounts of the user's class (its teacher and the children's parents). */
	static List<JSONObject> classmates(StubServer s, JSONObject u) throws JSONException {
		return rows(s, "users", o -> o.optString("ClassName").equals(u.optString("ClassName"))
				&& o.optInt("pk_User") != u.optInt("pk_User"));
	}

	static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	// ---- JSON builders ----

	static JSONObject album(StubServer s, JSONObject a) throws JSONException {
		List<JSONObject> l = rows(s, "photos", p -> p.optInt("pk_Album") == a.optInt("pk_Album"));
		int praise = 0, comment = 0;
		for (JSONObject p : l) {
			praise += count(s, "praises", 1, p.getInt("pk_Image"));
			comment += count(s, "comments", 1, p.getInt("pk_Image"));
		}
		return copy(a, "pk_Album", "AlbumName", "UpdateDate", "Memo", "pk_Menu", "pk_Module").put("ImageCount", l.size())
				.put("CoverPath", cover(s, a)).put("PraiseCount", praise).put("CommentCount", comment).put("Flag", a.getInt("pk_Module"));
	}

	/** An album's cover: the chosen cover photo, else the newest one; "" when it has none. */
	static String cover(StubServer s, JSONObject a) throws JSONException {
		JSONObject cover = null;
		for (JSONObject p : newest(rows(s, "photos", p -> p.optInt("pk_Album") == a.optInt("pk_Album")), "UpdateDate", "pk_Image")) {
			if (cover == null || p.getInt("pk_Image") == a.optInt("Cover")) {
				cover = p;
			}
		}
		return cover == null ? "" : cover.getString("ThumbnailPath");
	}

	static JSONObject photo(StubServer s, JSONObject p, int me) throws JSONException {
		int id = p.getInt("pk_Image");
		JSONObject a = s.find("albums", "pk_Album", p.get("pk_Album"));
		return copy(p, "pk_Image", "ImageName", "ThumbnailPath", "ImagePath", "UpdateDate", "Memo", "pk_User")
				.put("pk_Module", a.getInt("pk_Module")).put("pk_Menu", a.getInt("pk_Menu")).put("ContentType", 1)
				.put("PraiseCount", count(s, "praises", 1, id)).put("CommentCount", count(s, "comments", 1, id))
				.put("IsCollect", mine(s, "collects", 1, id, me));
	}

	static JSONObject media(StubServer s, JSONObject m, int me) throws JSONException {
		int id = m.getInt("pk_Media");
		return copy(m, "pk_Media", "MediaName", "UpdateDate", "ImagePath", "MediaUrl", "Memo", "pk_Module", "pk_Menu", "MenuName")
				.put("ContentType", 2).put("PraiseCount", count(s, "praises", 2, id))
				.put("CommentCount", count(s, "comments", 2, id)).put("IsCollect", mine(s, "collects", 2, id, me));
	}

	/** Feed entry (article/diary 0, video 2, album post 3), or null when its content is gone. */
	static JSONObject entry(StubServer s, JSONObject f) throws JSONException {
		int type = f.getInt("ContentType"), id = f.getInt("pk_ID"), comments = 0, flower = 0;
		JSONObject data = new JSONObject().put("pk_ID", id), c;
		if (type == 3) {
			c = s.find("albums", "pk_Album", id);
			JSONArray files = new JSONArray(), ids = f.getJSONArray("Images");
			for (int i = 0; c != null && i < ids.length(); i++) {
				JSONObject p = s.find("photos", "pk_Image", ids.get(i));
				if (p != null) {
					files.put(copy(p, "pk_Image", "ImageName", "pk_User").put("ImagesMemo", p.get("Memo"))
							.put("ImageUrl", p.get("ImagePath")).put("ImageTUrl", p.get("ThumbnailPath"))
							.put("UpadateCreate", p.get("UpdateDate")));
					comments += count(s, "comments", 1, p.getInt("pk_Image"));
					flower += count(s, "praises", 1, p.getInt("pk_Image"));
				}
			}
			if (files.length() == 0) {
				return null;
			}
			data.put("title", c.get("AlbumName")).put("Content", f.optString("Memo"))
					.put("CoverPath", cover(s, c)).put("Count", files.length()).put("FileList", files)
					.put("pk_Menu", c.get("pk_Menu"));
		} else {
			c = type == 1 ? null : target(s, type, id);
			if (c == null) {
				return null;
			}
			comments = count(s, "comments", type, id);
			flower = count(s, "praises", type, id);
			data.put("title", c.get(type == 0 ? "Title" : "MediaName")).put("Content", c.get(type == 0 ? "Body" : "Memo"))
					.put("Flower", flower).put("Hits", c.optInt("Hits")).put("Comments", comments);
			if (type == 2) {
				data.put("VideoUrl", c.get("MediaUrl")).put("FileList", c.get("ImagePath"));
			}
		}
		JSONObject u = user(s, f.get("pk_User"));
		int m = c.getInt("pk_Module");
		return copy(f, "pk_Center", "ContentType", "CreateDate", "EventTitle").put("Comments", comments).put("Flower", flower)
				.put("pk_Module", m).put("IsDetail", 1).put("AppContent", copy(u, "pk_User", "FaceUrl")
						.put("Name", u.get("Nickname")).put("pk_UserType", u.getInt("pk_UserType")).put("pk_Module", m)
						.put("ContentType", type).put("Data", data));
	}

	/** One page (1-based) of the feed entries that pass the test, newest first. */
	static JSONArray feed(StubServer s, Req r, Test t) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject f : rows(s, "feed", t)) {
			JSONObject e = entry(s, f);
			if (e != null) {
				l.add(e);
			}
		}
		return page(r, 1, newest(l, "CreateDate", "pk_Center"), e -> e);
	}

	/** Adds a feed entry of the user; when public, the class gets the Sns badge (and another if named). */
	static void post(StubServer s, JSONObject u, JSONObject f, String badge) throws JSONException {
		s.db.getJSONArray("feed").put(f.put("pk_Center", s.nextId("feed", "pk_Center")).put("pk_User", u.get("pk_User"))
				.put("CreateDate", StubServer.now()));
		for (JSONObject o : f.getBoolean("IsPublic") ? classmates(s, u) : new ArrayList<JSONObject>()) {
			AccountApi.markRed(s, o.getInt("pk_User"), "Sns");
			if (badge != null) {
				AccountApi.markRed(s, o.getInt("pk_User"), badge);
			}
		}
	}
}
