/*
 * Robolectric tests of the child assessment screens: the cover-flow overview of a term's
 * categories, the question screen with its image, audio and video attachments, the five-tab result
 * screen and the growth measurements form. overview() launches the overview and waits until its
 * adapter is set, and select, choose and answer then drive the screens. page reads the address
 * each result tab's web view loaded, so that fetch can check what the stub server renders there.
 * Between steps the tests edit server.db directly to put the server into a state, such as a
 * missing birthday or an extra category, and check how the screens react. Answers that a test
 * posts are read back with find.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cover.FancyCoverFlow;
import com.soltavan.home.R;
import com.soltavan.home.activity.AdvantageAssessmentActivity;
import com.soltavan.home.activity.PCResultActivity;
import com.soltavan.home.activity.PCSettingActivity;
import com.soltavan.home.activity.PcAnswerActivity;
import com.soltavan.home.activity.PreviewImageActivity;
import com.soltavan.home.activity.ProfileInfoActivity;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.EvalTermDetailVO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import server.StubServer;

/** F5 the overview, F6 answering, F7 results, F8 retake, F9 growth measurements. */
public class AssessmentTest extends EduTest {
	/**
	 * This is the stub server's base address, used when comparing attachment and page addresses.
	 */
	static final String HOST = StubServer.BASE;

	@Test
	public void overviewShowsTermsCategoriesAndTheStartButtonByState() {
		AdvantageAssessmentActivity a = overview();
		assertEquals("本学期", text(a, R.id.term_text));
		assertEquals("从语言、逻辑、空间等方面了解孩子的智能特点", intro(a));
		assertEquals(View.VISIBLE, gallery(a).getSelectedView().findViewById(R.id.current_month_text).getVisibility());
		String[] states = { "开始测评", "继续测评", "查看结果", "未开始", "开始测评" };
		// Walking from index 4 down to 0 leaves category 0 selected, so the click after the loop
		// starts answering it. Only index 3, not yet open, disables the button.
		for (int i = 4; i >= 0; i--) {
			select(a, i);
			assertEquals(states[i], text(a, R.id.start_btn));
			assertEquals(i != 3, a.findViewById(R.id.start_btn).isEnabled());
		}
		click(a.findViewById(R.id.start_btn));
		assertEquals(PcAnswerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		select(a, 2);
		click(a.findViewById(R.id.start_btn));
		assertEquals(PCResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The current adapter is kept so the wait can tell when the last-term button has swapped
		// in a new one.
		android.widget.SpinnerAdapter now = gallery(a).getAdapter();
		click(a.findViewById(R.id.last_btn));
		waitFor("the last term", () -> gallery(a).getAdapter() != now);
		pass(300);
		assertEquals("上学期", text(a, R.id.term_text));
		assertEquals("查看结果", text(a, R.id.start_btn));
		// The previous term is the earliest one: its back button is disabled, and a further click
		// only shows a toast.
		assertFalse(a.findViewById(R.id.last_btn).isEnabled());
		select(a, 1);
		assertEquals("未完成", text(a, R.id.start_btn));
		assertFalse(a.findViewById(R.id.start_btn).isEnabled());
		click(a.findViewById(R.id.last_btn));
		assertEquals("没有上一个了", toast());
	}

	@Test
	public void growthSportAsksForTheProfileAndMeasurementsFirst() throws Exception {
		AdvantageAssessmentActivity a = overview();
		select(a, 4);
		click(a.findViewById(R.id.start_btn));
		waitFor("the check", () -> "请完善成长指标".equals(toast()));
		PCSettingActivity setting = next(a, PCSettingActivity.class);
		String[] checks = { "请填写身高", "请填写体重", "请填写头围" };
		int[] fields = { R.id.height_edit, R.id.weight_edit, R.id.head_circumference_edit };
		for (int i = 0; i < 3; i++) {
			click(setting.findViewById(R.id.save_btn));
			assertEquals(checks[i], toast());
			// Each save with one field still empty shows that field's toast, in the order height,
			// weight, head circumference. Filling that field then moves the check on to the next
			// one.
			type(setting.findViewById(fields[i]), new String[] { "112", "19.5", "51" }[i]);
		}
		click(setting.findViewById(R.id.save_btn));
		waitFor("the measurements are saved", setting::isFinishing);
		assertFalse("the progress closes with the screen", dialog().isShowing());
		// The weight typed as 19.5 is stored as a number for user 101.
		assertEquals(19.5, find("evalBody", "UserId", 101).getDouble("BodyWeight"), 0);

		click(a.findViewById(R.id.start_btn));
		waitFor("the answers", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(PcAnswerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Clearing the birthday makes the profile incomplete, so the start button sends the user
		// to the profile screen instead.
		find("users", "pk_User", 101).put("Birthday", "");
		click(a.findViewById(R.id.start_btn));
		waitFor("the check", () -> "请完善个人信息".equals(toast()));
		assertEquals(ProfileInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With the measurement record at index 1 also removed, the toast names both the profile
		// and the measurements, and the profile screen still opens first.
		server.db.getJSONArray("evalBody").remove(1);
		click(a.findViewById(R.id.start_btn));
		waitFor("the check", () -> "请完善个人信息和成长指标".equals(toast()));
		assertEquals(ProfileInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void answeringWalksTheQuestionsAndAttachmentsToTheResults() throws Exception {
		AdvantageAssessmentActivity a = overview();
		click(a.findViewById(R.id.start_btn));
		PcAnswerActivity q = next(a, PcAnswerActivity.class);
		waitFor("question 1", () -> text(q, R.id.content_text).equals("1、看图说出图中的小动物"));
		pass(300);
		// Nothing is answered yet, so progress reads 0.0%. Each answered question of the three
		// adds a third, shown as 33.3%.
		assertEquals("已答题0.0%", text(q, R.id.progress_text));
		assertEquals("多元智能", text(q, R.id.title_text));
		click(q.findViewById(R.id.pre_text));
		assertEquals("不能返回了", toast());
		click(q.findViewById(R.id.next_text));
		assertEquals("请选择答案", toast());
		assertEquals(3, options(q).getAdapter().getCount());
		tap(q.findViewById(R.id.view_img));
		PreviewImageActivity image = next(q, PreviewImageActivity.class);
		assertEquals(HOST + "/img/200x150/8ECAE6.png", image.getIntent().getStringArrayExtra("data")[0]);

		choose(q, 0, "2、听完这段声音后能跟着哼唱");
		assertEquals("已答题33.3%", text(q, R.id.progress_text));
		assertEquals(View.VISIBLE, q.findViewById(R.id.audio_layout).getVisibility());
		// the device's player knows the clip's length from the file the server serves
		String clip = HOST + "/edu/audio/q12.wav";
		// The clip length in milliseconds comes from the WAV file: the 44-byte header is dropped
		// and the rest is counted at 8 bytes per millisecond. For example, 16,044 bytes give 2,000
		// ms, shown as 00:02.
		int ms = (fetch(clip).getBytes("ISO-8859-1").length - 44) / 8;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(ms, 0));
		tap(q.findViewById(R.id.play_btn));
		services();
		assertEquals("00:02", text(q, R.id.time_length_text));
		pass(1000);
		assertEquals("00:01", text(q, R.id.progress_time_text));
		// The second tap on the play button pauses, so another second passes with the time
		// unchanged.
		tap(q.findViewById(R.id.play_btn));
		services();
		pass(1000);
		assertEquals("paused", "00:01", text(q, R.id.progress_time_text));
		tap(q.findViewById(R.id.stop_btn));
		services();
		assertEquals("00:00", text(q, R.id.progress_time_text));
		SeekBar seek = (SeekBar) q.findViewById(R.id.seek_bar);
		// A tap on the seek bar moves playback to a point above zero. The shown time is that
		// progress, formatted the same way the screen formats it.
		tap(seek);
		services();
		assertTrue(seek.getProgress() > 0);
		assertEquals(TimeUtil.formatTime(seek.getProgress()), text(q, R.id.progress_time_text));
		// played to its end, the clip starts again on the play button
		pass(2000);
		assertEquals("00:02", text(q, R.id.progress_time_text));
		tap(q.findViewById(R.id.play_btn));
		services();
		pass(1000);
		assertEquals("00:01", text(q, R.id.progress_time_text));

		click(q.findViewById(R.id.pre_text));
		waitFor("back to question 1", () -> text(q, R.id.content_text).startsWith("1、"));
		assertEquals("已答题33.3%", text(q, R.id.progress_text));
		services();
		// Going back keeps the progress at 33.3%. Answering question 1 again with option 1
		// replaces its earlier answer instead of adding another.
		choose(q, 1, "2、听完这段声音后能跟着哼唱");
		choose(q, 1, "3、看完视频能模仿里面的动作");
		assertEquals(View.VISIBLE, q.findViewById(R.id.video_layout).getVisibility());
		tap(q.findViewById(R.id.video_layout));
		Intent video = shadowOf(q).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(HOST + "/edu/video/q13.mp4", video.getDataString());

		// Answering the last question finishes the screen and opens the result screen.
		choose(q, 2, null);
		waitFor("the end", q::isFinishing);
		assertEquals("完成测评", toast());
		// The stored answers hold one value per question id, keyed 11 to 13, under the child, term
		// 2 and category 1.
		assertEquals("{\"11\":1,\"12\":1,\"13\":0}", find("evalAnswers", "Child", 101, "pk_Term", 2, "pk_Cate", 1)
				.getJSONObject("answers").toString());
		PCResultActivity result = next(q, PCResultActivity.class);
		assertTrue(fetch(page(result, 0)).contains("得分 2 / 6"));
		AdvantageAssessmentActivity again = overview();
		assertEquals("查看结果", text(again, R.id.start_btn));
	}

	@Test
	public void eachCategoryPostsToItsPathAndProgressIsKept() throws Exception {
		// A sixth category with its own flag and question list is added, so the loop below checks
		// that each flag leads to its own questions.
		server.db.getJSONArray("evalCates").put(new JSONObject().put("pk_Cate", "6").put("CateName", "职业倾向")
				.put("CateIntro", "").put("EvalCateFlag", "EvalProfession").put("IsResetEval", 0).put("month", -1));
		server.db.getJSONObject("evalQuestions").put("EvalProfession", new JSONArray("[{\"id\": \"61\", \"q\": \"喜欢照顾小动物\"}]"));
		AdvantageAssessmentActivity a = overview();
		click(a.findViewById(R.id.start_btn));
		// The term list that the overview passes on is reused to start each category directly.
		ArrayList<?> terms = (ArrayList<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("data");
		String[] first = { "1、看图说出图中的小动物", "2、能专心做一件事十分钟以上", null, "1、饭前便后主动洗手", "1、能双脚连续向前跳",
				"1、喜欢照顾小动物" };
		for (int i = 0; i < 6; i++) {
			EvalTermDetailVO vo = (EvalTermDetailVO) gallery(a).getAdapter().getItem(i);
			PcAnswerActivity q = answer(a, vo, terms);
			// Category 2 is already finished, so its question screen closes at once and starts
			// another screen carrying the EvalTemperament flag.
			if (first[i] == null) {
				waitFor("the finished category", q::isFinishing);
				assertEquals("EvalTemperament", shadowOf(q).getNextStartedActivity().getStringExtra("EvalCateFlag"));
			} else {
				// The lambda needs an effectively final copy of the loop index.
				int n = i;
				waitFor(vo.EvalCateFlag, () -> text(q, R.id.content_text).equals(first[n]));
			}
		}
		// Category 1 already has one of its two questions answered, so the screen opens at 50.0%.
		PcAnswerActivity q = answer(a, (EvalTermDetailVO) gallery(a).getAdapter().getItem(1), terms);
		waitFor("the next question", () -> text(q, R.id.progress_text).equals("已答题50.0%"));
		click(q.findViewById(R.id.pre_text));
		waitFor("question 1", () -> text(q, R.id.content_text).equals("1、喜欢动手拆装玩具"));
		choose(q, 2, "2、能专心做一件事十分钟以上");
		// Leaving with the back key saves progress, so reopening resumes on question 2, the
		// question that follows the one answered before leaving.
		q.onBackPressed();
		assertEquals("测评进度已保存", toast());
		assertTrue(q.isFinishing());
		PcAnswerActivity again = answer(a, (EvalTermDetailVO) gallery(a).getAdapter().getItem(1), terms);
		waitFor("the kept progress", () -> text(again, R.id.content_text).equals("2、能专心做一件事十分钟以上"));
	}

	@Test
	public void resultsShowFivePagesAndRetakeFollowsIsResetEval() throws Exception {
		AdvantageAssessmentActivity a = overview();
		select(a, 2);
		click(a.findViewById(R.id.start_btn));
		PCResultActivity r = next(a, PCResultActivity.class);
		String temperament = page(r, 2);
		// The temperament tab's address carries the user as pk_user and ends with a JSON param
		// naming the child and term 2.
		assertTrue(temperament, temperament.contains("/OnlineEvalResult/Temperament?pk_user=101&")
				&& temperament.endsWith("&param={\"Child_pk_User\":101,\"TermId\":\"2\"}"));
		assertTrue(fetch(temperament).contains("先天气质</h3><p>得分 3 / 4"));
		RadioGroup tabs = (RadioGroup) r.findViewById(R.id.rg_nav_content);
		String[] kinds = { "Intel", "Learning", "Temperament", "Habit", "GrowthSport" };
		for (int i = 0; i < 5; i++) {
			click(tabs.getChildAt(i));
			assertTrue(page(r, i).contains("/OnlineEvalResult/" + kinds[i] + "?"));
		}
		// Tab 0 is rendered as unfinished, with 0 of 3 questions answered.
		assertTrue(fetch(page(r, 0)).contains("本项测评尚未完成(已答0/3题)"));
		click(r.findViewById(R.id.last_btn));
		assertEquals("上学期", text(r, R.id.term_text));
		assertTrue(fetch(page(r, 4)).contains("上学期 · 成长与运动能力"));
		click(r.findViewById(R.id.last_btn));
		assertEquals("没有上一个了", toast());

		// Retaking the shown category deletes its stored answers for pk_Cate 3 and reopens its
		// first question.
		click(r.findViewById(R.id.title_right));
		waitFor("the retake", r::isFinishing);
		assertNull(find("evalAnswers", "Child", 101, "pk_Term", 2, "pk_Cate", 3));
		PcAnswerActivity q = next(r, PcAnswerActivity.class);
		waitFor("question 1", () -> text(q, R.id.content_text).equals("1、到新环境很快就能适应"));

		// Giving log 2 an answer for question 22 lets category 1 open its results, and that
		// category's retake is then refused with a toast.
		find("evalAnswers", "LogId", 2).getJSONObject("answers").put("22", 1);
		AdvantageAssessmentActivity b = overview();
		select(b, 1);
		click(b.findViewById(R.id.start_btn));
		PCResultActivity noRetake = next(b, PCResultActivity.class);
		click(noRetake.findViewById(R.id.title_right));
		assertEquals("该项不能重新测评", toast());
	}

	static AdvantageAssessmentActivity overview() {
		AdvantageAssessmentActivity a = launch(AdvantageAssessmentActivity.class);
		// The adapter is set only after the categories have arrived. The further 300 ms lets the
		// cover flow settle before tests read the selected view.
		waitFor("the categories", () -> gallery(a).getAdapter() != null);
		pass(300);
		return a;
	}

	/** The category's introduction, the text just above the start button. */
	static String intro(AdvantageAssessmentActivity a) {
		View start = a.findViewById(R.id.start_btn);
		android.view.ViewGroup p = (android.view.ViewGroup) start.getParent();
		// The introduction is found by position, as the sibling just before the start button in
		// the same parent, so it depends on that layout order.
		return ((TextView) p.getChildAt(p.indexOfChild(start) - 1)).getText().toString();
	}

	static FancyCoverFlow gallery(AdvantageAssessmentActivity a) {
		return (FancyCoverFlow) a.findViewById(R.id.viewpager);
	}

	/** Brings a category to the middle of the cover flow, as a swipe does. */
	static void select(AdvantageAssessmentActivity a, int i) {
		// After the selection moves, 100 ms pass so the button and texts show the new category
		// before they are read.
		gallery(a).setSelection(i);
		pass(100);
	}

	static PcAnswerActivity answer(AdvantageAssessmentActivity a, EvalTermDetailVO vo, ArrayList<?> terms) {
		WindowsUtil.getInstance().goPcAnswerActivity(a, vo, (ArrayList) terms);
		return next(a, PcAnswerActivity.class);
	}

	static ListView options(PcAnswerActivity q) {
		return (ListView) q.findViewById(R.id.listView);
	}

	/** Ticks an option, which moves on at once; waits for the question that follows (null: none). */
	static void choose(PcAnswerActivity q, int option, String next) {
		String before = text(q, R.id.content_text);
		// The click lands on the row's checkbox, not on the row itself.
		click(row(options(q), option).findViewById(R.id.answer_checkbox));
		// The wait ends when the question text changes, or when the screen finishes if no next
		// question is expected.
		waitFor("the answer is sent", () -> next == null ? q.isFinishing() : !text(q, R.id.content_text).equals(before));
		if (next != null) {
			assertEquals(next, text(q, R.id.content_text));
		}
	}

	/** The address the result tab's web view loaded. */
	static String page(PCResultActivity r, int tab) throws Exception {
		// The result screen's web views are private fields named webview1 to webview5, so tab 0
		// maps to webview1. The shadow reports the last address that view loaded.
		java.lang.reflect.Field f = PCResultActivity.class.getDeclaredField("webview" + (tab + 1));
		f.setAccessible(true);
		return shadowOf((WebView) f.get(r)).getLastLoadedUrl();
	}
}
