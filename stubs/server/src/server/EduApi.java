package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Collections;
import java.util.List;

/** Menus, the contact book, assessments and questions, and their pages. */
class EduApi {
	static final String[] KINDS = { "Intel", "Learning", "Temperament", "Habit", "GrowthSport", "Profession" };

	static void register(final StubServer s) {
		s.api("LoadCommonEdu", r -> {
			JSONObject d = new JSONObject(s.db.getJSONObject("eduHints").toString());
			LocalDate mon = LocalDate.now().with(DayOfWeek.MONDAY);
			d.put("Recipe", "本周:" + mon.getMonthValue() + "月" + mon.getDayOfMonth() + "日起");
			JSONObject term = s.db.getJSONArray("bookletTerms").getJSONObject(0);
			int n = ContentApi.rows(s, "bookletWeeks", w -> w.getInt("pk_Term") == term.getInt("pk_Term")
					&& s.match("bookletWords", "pk_User", r.uid(), "pk_Views", w.get("pk_Views"), "pk_Type", 1) != null).size();
			d.put("Booklet", "家长已填写" + n + "周");
			StringBuilder month = new StringBuilder();
			JSONArray cates = s.db.getJSONArray("evalCates");
			for (int i = 0; i < cates.length(); i++) {
				if (cates.getJSONObject(i).getInt("month") == 0) {
					month.append(month.length() > 0 ? "、" : "").append(cates.getJSONObject(i).getString("CateName"));
				}
			}
			return StubServer.ok(d.put("N1", month.length() > 0 ? month.toString() : "无测评"));
		});
		// 食谱: 周从本周一算起, pk_Recipe 随周递增; 每天六餐的菜从各餐的菜单里轮换, 空的菜名是这天没有这一餐
		s.api("LoadRecipeList", r -> {
			JSONArray out = new JSONArray(), offs = s.db.getJSONArray("recipeWeeks");
			for (int i = 0; i < offs.length(); i++) {
				LocalDate start = weekStart(s, i + 1);
				out.put(new JSONObject().put("pk_Recipe", i + 1).put("StartDate", start + "T00:00:00")
						.put("EndDate", start.plusDays(6) + "T00:00:00"));
			}
			return StubServer.ok(out);
		});
		s.api("LoadRecipeDetail", r -> {
			int pk = r.p.optInt("pk_Recipe");
			if (pk < 1 || pk > s.db.getJSONArray("recipeWeeks").length()) {
				return StubServer.fail("没有这一周的食谱");
			}
			JSONArray out = new JSONArray(), dishes = s.db.getJSONArray("recipeDishes");
			LocalDate start = weekStart(s, pk);
			for (int d = 0; d < 7; d++) {
				for (int t = 0; t < dishes.length(); t++) {
					JSONArray menu = dishes.getJSONArray(t);
					String dish = menu.getString(((pk - 1) * 7 + d) % menu.length());
					if (!dish.isEmpty()) {
						out.put(new JSONObject().put("TheDate", start.plusDays(d) + "T00:00:00")
								.put("RecipeType", t + 1).put("DishesName", dish));
					}
				}
			}
			return StubServer.ok(out);
		});
		// 家园联系册: 老师一面(pk_Type 0)和家长一面(pk_Type 1), 按孩子存
		s.api("LoadTerm", r -> StubServer.ok(s.db.getJSONArray("bookletTerms")));
		s.api("LoadBookletList", r -> {
			JSONArray out = new JSONArray(), weeks = s.db.getJSONArray("bookletWeeks");
			for (int i = 0; i < weeks.length(); i++) {
				JSONObject w = new JSONObject(weeks.getJSONObject(i).toString());
				if (w.getInt("pk_Term") != r.p.optInt("pk_Term")) {
					continue;
				}
				JSONObject words = s.match("bookletWords", "pk_User", r.uid(), "pk_Views", w.get("pk_Views"), "pk_Type", 1);
				out.put(w.put("IsWrite", words != null).put("Content", words == null ? "" : words.getString("Content"))
						.put("ContentDate", words == null ? "" : words.getString("ContentDate")));
			}
			return StubServer.ok(out);
		});
		s.api("LoadBookletDetail", r -> {
			if (week(s, r) == null) {
				return StubServer.fail("没有这一周");
			}
			int type = r.p.optInt("pk_Type");
			JSONObject words = s.match("bookletWords", "pk_User", r.uid(), "pk_Views", r.p.optInt("pk_Views"), "pk_Type", type);
			JSONArray list = new JSONArray(), items = s.db.getJSONArray("bookletItems");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = new JSONObject(items.getJSONObject(i).toString());
				JSONObject e = s.match("bookletEvals", "pk_User", r.uid(), "pk_Views", r.p.optInt("pk_Views"), "pk_Type", type,
						"pk_Item", it.get("pk_Item"));
				if (e == null && type == 1) {
					// 家长一面打开时每项先有一条未评的记录(Level -1), 评价时按 pk_Eval 更新
					e = new JSONObject().put("pk_Eval", s.nextId("bookletEvals", "pk_Eval")).put("pk_User", r.uid())
							.put("pk_Views", r.p.optInt("pk_Views")).put("pk_Type", 1).put("pk_Item", it.get("pk_Item")).put("Level", -1);
					s.db.getJSONArray("bookletEvals").put(e);
				}
				list.put(it.put("pk_Eval", e == null ? 0 : e.getInt("pk_Eval")).put("Level", e == null ? -1 : e.getInt("Level")));
			}
			return StubServer.ok(new JSONObject().put("pk_Content", words == null ? 0 : words.getInt("pk_Content"))
					.put("Content", words == null ? "" : words.getString("Content")).put("listItem", list));
		});
		s.api("WriteBooklet", r -> {
			if (r.user == null || week(s, r) == null) {
				return StubServer.fail("没有这一周");
			}
			int views = r.p.optInt("pk_Views");
			if (r.p.optInt("IsType") == 1) {
				if (r.p.optString("Content").trim().isEmpty()) {
					return StubServer.fail("请填写家长的话");
				}
				JSONObject words = s.match("bookletWords", "pk_User", r.uid(), "pk_Views", views, "pk_Type", 1);
				if (words == null) {
					words = new JSONObject().put("pk_Content", s.nextId("bookletWords", "pk_Content")).put("pk_User", r.uid())
							.put("pk_Views", views).put("pk_Type", 1);
					s.db.getJSONArray("bookletWords").put(words);
				}
				words.put("Content", r.p.getString("Content")).put("ContentDate", StubServer.now());
				return StubServer.ok();
			}
			JSONObject item = new JSONArray(r.p.get("ListItem").toString()).getJSONObject(0);
			int level = item.optInt("Level", -1);
			JSONObject e = s.match("bookletEvals", "pk_Eval", item.optInt("pk_Eval"), "pk_User", r.uid(), "pk_Views", views, "pk_Type", 1,
					"pk_Item", item.optInt("pk_Item"));
			if (e == null || level < 0 || level > 2) {
				return StubServer.fail("请选择评价");
			}
			e.put("Level", level);
			return StubServer.ok();
		});
		// 优势测评
		s.api("LoadEvalTerm", r -> {
			JSONArray out = new JSONArray(), terms = s.db.getJSONArray("evalTerms");
			for (int i = 0; i < terms.length(); i++) {
				JSONObject t = terms.getJSONObject(i);
				LocalDate start = month(s, t, -99).atDay(1), end = month(s, t, 99).atEndOfMonth(), today = LocalDate.now();
				out.put(new JSONObject().put("pk_Term", t.getString("pk_Term")).put("newTermName", t.getString("newTermName"))
						.put("IsCurrTerm", today.isBefore(start) || today.isAfter(end) ? 0 : 1)
						.put("StartDate", start.toString()).put("EndDate", end.toString()));
			}
			return StubServer.ok(out);
		});
		s.api("LoadEvalList", r -> {
			JSONObject t = s.find("evalTerms", "pk_Term", r.p.optString("pk_Term"));
			if (t == null) {
				return StubServer.fail("没有这个学期");
			}
			JSONArray out = new JSONArray(), cates = s.db.getJSONArray("evalCates");
			for (int i = 0; i < cates.length(); i++) {
				JSONObject c = cates.getJSONObject(i);
				YearMonth m = month(s, t, c.getInt("month"));
				out.put(new JSONObject().put("pk_Term", t.getString("pk_Term")).put("pk_Cate", c.getString("pk_Cate"))
						.put("EvalDate", m.getYear() + "年" + m.getMonthValue() + "月").put("CateName", c.getString("CateName"))
						.put("CateIntro", c.getString("CateIntro")).put("EvalState", state(s, r.uid(), t, c))
						.put("IsResetEval", c.getInt("IsResetEval")).put("EvalCateFlag", c.getString("EvalCateFlag")));
			}
			return StubServer.ok(out);
		});
		s.api("CheckUserInfoComplete", r -> {
			JSONObject u = s.find("users", "pk_User", r.p.optInt("UserId"));
			if (r.user == null || u == null) {
				return StubServer.fail("请先登录");
			}
			int state = (u.optString("Name").isEmpty() || u.optString("Birthday").isEmpty() ? 1 : 0)
					+ (s.find("evalBody", "UserId", u.getInt("pk_User")) == null ? 2 : 0);
			return StubServer.ok(new JSONArray().put(new JSONObject().put("State", state)));
		});
		s.api("SetBodyInfo", r -> {
			String[] keys = { "BodyHeight", "BodyWeight", "BodyHeadSize" }, names = { "身高", "体重", "头围" };
			JSONObject body = new JSONObject().put("UserId", r.p.optInt("UserId"));
			for (int i = 0; i < keys.length; i++) {
				double v = r.p.optDouble(keys[i], 0);
				if (!(v > 0)) {
					return StubServer.fail("请填写正确的" + names[i]);
				}
				body.put(keys[i], v);
			}
			JSONObject old = s.find("evalBody", "UserId", body.getInt("UserId"));
			if (old != null) {
				ContentApi.remove(s, "evalBody", o -> o == old);
			}
			s.db.getJSONArray("evalBody").put(body);
			return StubServer.done("保存成功");
		});
		// 重新测评: 请求里没有分类, 该学期可以重测的已完成测评都清掉
		s.api("OnlineReset", r -> {
			JSONArray logs = s.db.getJSONArray("evalAnswers");
			boolean any = false;
			for (int i = logs.length() - 1; i >= 0; i--) {
				JSONObject l = logs.getJSONObject(i), c = s.find("evalCates", "pk_Cate", l.getString("pk_Cate"));
				if (l.getInt("Child") == r.p.optInt("Child_pk_User") && l.getString("pk_Term").equals(r.p.optString("TermId"))
						&& c.getInt("IsResetEval") == 1 && l.getJSONObject("answers").length() >= questions(s, c).length()) {
					logs.remove(i);
					any = true;
				}
			}
			return any ? StubServer.ok() : StubServer.fail("该项不能重新测评");
		});
		for (final String kind : KINDS) {
			s.api("Submit" + kind + "Answer", r -> submit(s, r, "Eval" + kind));
		}
		// 家长心得
		s.api("LoadEvalExpParent", r -> {
			List<JSONObject> l = ContentApi.rows(s, "evalExps", e -> r.p.optInt("IsMySelf") == 0 || e.getInt("pk_User") == r.uid());
			Collections.reverse(l);
			return StubServer.ok(ContentApi.page(r, 1, l, e -> {
				JSONObject u = s.find("users", "pk_User", e.getInt("pk_User"));
				return new JSONObject().put("pk_Exp", e.getString("pk_Exp")).put("Name", u.getString("Name"))
						.put("FaceUrl", u.getString("FaceUrl")).put("ExpContent", e.getString("ExpContent"))
						.put("pk_Cate", e.getString("pk_Cate"))
						.put("CateName", s.find("evalCates", "pk_Cate", e.getString("pk_Cate")).getString("CateName"))
						.put("CreateDate", e.getString("CreateDate"));
			}));
		});
		s.api("WriteEvalExpParent", r -> {
			String content = r.p.optString("Content").trim(), pk = r.p.optString("pk_Exp");
			if (r.user == null || content.isEmpty() || s.find("evalCates", "pk_Cate", r.p.optString("pk_Cate")) == null) {
				return StubServer.fail("心得内容不能为空");
			}
			JSONObject e = pk.isEmpty() ? null : s.find("evalExps", "pk_Exp", pk);
			if (!pk.isEmpty() && (e == null || e.getInt("pk_User") != r.uid())) {
				return StubServer.fail("只能修改自己的心得");
			}
			if (e == null) {
				e = new JSONObject().put("pk_Exp", String.valueOf(s.nextId("evalExps", "pk_Exp"))).put("pk_User", r.uid())
						.put("CreateDate", StubServer.now());
				s.db.getJSONArray("evalExps").put(e);
			}
			e.put("pk_Cate", r.p.getString("pk_Cate")).put("ExpContent", content);
			return StubServer.done(pk.isEmpty() ? "发表成功" : "修改成功");
		});
		s.api("DelEvalExpParent", r -> {
			JSONObject e = s.find("evalExps", "pk_Exp", r.p.optString("pk_Exp"));
			if (e == null || e.getInt("pk_User") != r.uid()) {
				return StubServer.fail("只能删除自己的心得");
			}
			ContentApi.remove(s, "evalExps", o -> o == e);
			return StubServer.done("删除成功");
		});
		// 问答
		s.api("LoadQAList", r -> {
			List<JSONObject> l = ContentApi.rows(s, "qas", q -> r.p.optInt("IsMySelf") == 0 || q.getInt("pk_User") == r.uid());
			Collections.reverse(l);
			return StubServer.ok(ContentApi.page(r, 1, l, q -> q));
		});
		s.api("WriteQA", r -> {
			if (r.user == null || r.p.optString("Title").trim().isEmpty()) {
				return StubServer.fail("请描述你的问题");
			}
			s.db.getJSONArray("qas").put(new JSONObject().put("pk_QA", s.nextId("qas", "pk_QA")).put("pk_User", r.uid())
					.put("QA_Title", r.p.getString("Title")).put("QA_Content", r.p.optString("Content")).put("QA_Answer", "")
					.put("Answer_Date", "").put("CreateDate", StubServer.now()));
			return StubServer.done("提问成功");
		});
		s.page("/OnlineEvalResult/", (path, q) -> html(resultPage(s, path, q)));
		s.page("/About/ACTIVITY", (path, q) -> {
			StringBuilder b = new StringBuilder("<h3>近期活动</h3>");
			JSONArray acts = s.db.getJSONArray("eduActivities");
			for (int i = 0; i < acts.length(); i++) {
				JSONObject a = acts.getJSONObject(i);
				if (a.getInt("day") >= 0) {
					b.append("<h4>").append(a.getString("title")).append("</h4><p>").append(LocalDate.now().plusDays(a.getInt("day")))
							.append(" ").append(a.getString("place")).append("</p><p>").append(a.getString("content")).append("</p>");
				}
			}
			return html(b.toString());
		});
		s.page("/edu/audio/", (path, q) -> new Object[] { "audio/wav", wav() });
	}

	static LocalDate weekStart(StubServer s, int pkRecipe) throws JSONException {
		return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(s.db.getJSONArray("recipeWeeks").getInt(pkRecipe - 1));
	}

	static JSONObject week(StubServer s, Req r) throws JSONException {
		JSONObject w = s.find("bookletWeeks", "pk_Views", r.p.optInt("pk_Views"));
		return w != null && w.getInt("pk_Term") == r.p.optInt("pk_Term") ? w : null;
	}

	/** A category's month in a term, counted from this month; -99 / 99 give the term's first / last month. */
	static YearMonth month(StubServer s, JSONObject term, int m) throws JSONException {
		int at = m;
		JSONArray cates = s.db.getJSONArray("evalCates");
		for (int i = 0; Math.abs(m) == 99 && i < cates.length(); i++) {
			int cm = cates.getJSONObject(i).getInt("month");
			at = i == 0 || (m < 0 ? cm < at : cm > at) ? cm : at;
		}
		return YearMonth.now().plusMonths(term.getInt("offset") + at);
	}

	static JSONArray questions(StubServer s, JSONObject cate) throws JSONException {
		return s.db.getJSONObject("evalQuestions").getJSONArray(cate.getString("EvalCateFlag"));
	}

	/** 0 未开始, 1 可以开始, 2 答了一部分, 3 已完成, 4 学期已过未完成 */
	static int state(StubServer s, int child, JSONObject term, JSONObject cate) throws JSONException {
		JSONObject log = s.match("evalAnswers", "Child", child, "pk_Term", term.getString("pk_Term"), "pk_Cate", cate.getString("pk_Cate"));
		int answered = log == null ? 0 : log.getJSONObject("answers").length();
		if (answered >= questions(s, cate).length()) {
			return 3;
		}
		if (month(s, term, cate.getInt("month")).isAfter(YearMonth.now())) {
			return 0;
		}
		if (month(s, term, 99).isBefore(YearMonth.now())) {
			return 4;
		}
		return answered > 0 ? 2 : 1;
	}

	/**
	 * One step of an assessment: IsInit 1 opens at the first unanswered question; otherwise the echoed LogId,
	 * CurrentQuestionId and QuestionOrder name the question on screen, and IsPreQuestion 0 stores
	 * CurrentAnswerValue for it and moves on, 1 moves back.
	 */
	static JSONObject submit(StubServer s, Req r, String flag) throws JSONException {
		JSONObject cate = s.find("evalCates", "pk_Cate", r.p.optString("ParentCateId"));
		JSONObject term = s.find("evalTerms", "pk_Term", r.p.optString("CurrentTermId"));
		if (r.user == null || cate == null || term == null || !cate.getString("EvalCateFlag").equals(flag)) {
			return StubServer.fail("测评项目不符");
		}
		int child = r.p.optInt("Child_pk_User");
		JSONArray qs = questions(s, cate);
		JSONObject log = s.match("evalAnswers", "Child", child, "pk_Term", term.getString("pk_Term"), "pk_Cate", cate.getString("pk_Cate"));
		if (log == null) {
			log = new JSONObject().put("LogId", s.nextId("evalAnswers", "LogId")).put("Child", child)
					.put("pk_Term", term.getString("pk_Term")).put("pk_Cate", cate.getString("pk_Cate")).put("answers", new JSONObject());
			s.db.getJSONArray("evalAnswers").put(log);
		}
		JSONObject answers = log.getJSONObject("answers");
		int at = 0;
		if (r.p.optInt("IsInit") == 1) {
			while (at < qs.length() && answers.has(qs.getJSONObject(at).getString("id"))) {
				at++;
			}
		} else {
			while (at < qs.length() && !qs.getJSONObject(at).getString("id").equals(r.p.optString("CurrentQuestionId"))) {
				at++;
			}
			if (at == qs.length() || !r.p.optString("LogId").equals(log.getString("LogId"))
					|| !r.p.optString("QuestionOrder").equals(String.valueOf(at + 1))) {
				return StubServer.fail("答题记录不符");
			}
			if (r.p.optInt("IsPreQuestion") == 1) {
				if (at == 0) {
					return StubServer.fail("不能返回了");
				}
				at--;
			} else {
				int value = r.p.optInt("CurrentAnswerValue", -1);
				if (option(s, value) == null) {
					return StubServer.fail("请选择答案");
				}
				answers.put(qs.getJSONObject(at++).getString("id"), value);
			}
		}
		boolean done = at >= qs.length();
		JSONObject q = done ? new JSONObject() : qs.getJSONObject(at);
		JSONArray options = new JSONArray(), all = s.db.getJSONArray("evalOptions"), cates = s.db.getJSONArray("evalCates");
		for (int i = 0; i < all.length(); i++) {
			options.put(new JSONObject().put("OptionName", all.getJSONArray(i).getString(0)).put("OptionValue", all.getJSONArray(i).getString(1)));
		}
		StringBuilder ids = new StringBuilder();
		int order = 0;
		for (int i = 0; i < cates.length(); i++) {
			ids.append(i > 0 ? "," : "").append(cates.getJSONObject(i).getString("pk_Cate"));
			order = cates.getJSONObject(i) == cate ? i + 1 : order;
		}
		int score = 0;
		for (java.util.Iterator<String> it = answers.keys(); it.hasNext();) {
			score += answers.getInt(it.next());
		}
		return StubServer.ok(new JSONObject().put("IsInit", 0).put("IsPreQuestion", r.p.optInt("IsPreQuestion"))
				.put("IsEnablePre", at > 0 && !done ? 1 : 0).put("ParentCateId", cate.getString("pk_Cate")).put("CurrentCateOrder", order)
				.put("CurrentCateId", cate.getString("pk_Cate")).put("QuestionOrder", String.valueOf(at + 1))
				.put("CurrentQuestionId", q.optString("id")).put("LogId", log.getString("LogId")).put("UserId", String.valueOf(r.uid()))
				.put("CurrentTermId", term.getString("pk_Term")).put("CurrentScore", score).put("CurrentScoreOrder", answers.length())
				.put("CurrentCateScore", qs.length() * maxValue(s)).put("CurrentAnswerValue", answers.optInt(q.optString("id"), -1))
				.put("AttachmentType", q.optInt("type")).put("AttachmentContent", q.optString("att"))
				.put("QuestionContent", q.optString("q")).put("ProgressValue", Math.round(answers.length() * 1000.0 / qs.length()) / 10.0)
				.put("IsComplete", done ? 1 : 0).put("LoginID", r.mobile.getString("Mobilephone"))
				.put("pk_UserType", r.user.getInt("pk_UserType")).put("Child_pk_User", child).put("AnswerList", options)
				.put("InitAgeId", "").put("AllCateId", ids.toString()).put("CurrentAgeId", "").put("QuestionRound", 1).put("IsAllAdd", 1)
				.put("VideoImage", q.optString("cover")));
	}

	/** The option [name, value] with this value, or null. */
	static JSONArray option(StubServer s, int value) throws JSONException {
		JSONArray all = s.db.getJSONArray("evalOptions");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONArray(i).getInt(1) == value) {
				return all.getJSONArray(i);
			}
		}
		return null;
	}

	static int maxValue(StubServer s) throws JSONException {
		return s.db.getJSONArray("evalOptions").getJSONArray(0).getInt(1);
	}

	/** OnlineEvalResult/{Intel|…}?secret_key=&param={"Child_pk_User","TermId"}: that child's answers of that term and category. */
	static String resultPage(StubServer s, String path, java.util.Map<String, String> q) throws JSONException {
		JSONObject cate = s.find("evalCates", "EvalCateFlag", "Eval" + path.substring(path.lastIndexOf('/') + 1));
		JSONObject param = new JSONObject(q.getOrDefault("param", "{}"));
		JSONObject term = s.find("evalTerms", "pk_Term", param.optString("TermId"));
		JSONObject user = s.find("users", "pk_User", param.optInt("Child_pk_User"));
		JSONObject mobile = s.find("mobiles", "secret_key", q.getOrDefault("secret_key", ""));
		if (cate == null || term == null || user == null || mobile == null
				|| !mobile.getString("Mobilephone").equals(user.getString("Mobilephone"))) {
			return "<p>请先登录</p>";
		}
		StringBuilder b = new StringBuilder("<h3>").append(user.getString("Name")).append(" · ").append(term.getString("newTermName"))
				.append(" · ").append(cate.getString("CateName")).append("</h3>");
		JSONObject log = s.match("evalAnswers", "Child", user.getInt("pk_User"), "pk_Term", term.getString("pk_Term"), "pk_Cate",
				cate.getString("pk_Cate"));
		JSONObject answers = log == null ? new JSONObject() : log.getJSONObject("answers");
		JSONArray qs = questions(s, cate);
		if (answers.length() < qs.length()) {
			return b.append("<p>本项测评尚未完成(已答").append(answers.length()).append("/").append(qs.length()).append("题)</p>").toString();
		}
		int score = 0;
		StringBuilder list = new StringBuilder("<ol>");
		for (int i = 0; i < qs.length(); i++) {
			int v = answers.getInt(qs.getJSONObject(i).getString("id"));
			score += v;
			list.append("<li>").append(qs.getJSONObject(i).getString("q")).append(":").append(option(s, v).getString(0)).append("</li>");
		}
		int max = qs.length() * maxValue(s);
		return b.append("<p>得分 ").append(score).append(" / ").append(max).append(":")
				.append(score * 10 >= max * 8 ? "优势明显" : score * 2 >= max ? "发展良好" : "需要多加关注").append("</p>")
				.append(list).append("</ol>").toString();
	}

	static Object[] html(String body) {
		return new Object[] { "text/html; charset=utf-8",
				("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8) };
	}

	/** Two seconds of a 440 Hz tone: 8 kHz, 8 bit, mono. */
	static byte[] wav() {
		int n = 16000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] head = { 0x46464952, 36 + n, 0x45564157, 0x20746d66, 16, 0x10001, 8000, 8000, 0x80001, 0x61746164, n };
		for (int h : head) {
			for (int k = 0; k < 4; k++) {
				out.write(h >> (8 * k));
			}
		}
		for (int i = 0; i < n; i++) {
			out.write((int) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return out.toByteArray();
	}
}
