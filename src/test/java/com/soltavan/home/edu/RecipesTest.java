/*
 * Checks the weekly menu screen against weeks the stub server builds around today. It covers the
 * shown week, its seven day rows with six meal slots each, stepping between weeks, and the local
 * RecipeDao store. It also shows that the screen reads the store until told otherwise: a changed
 * menu on the server appears only after the Recipe flag in Setting's MenuRedVO is set, or after
 * the title refresh. open() launches the screen and waits for its adapter, meals() counts days by
 * breakfast, and setMenu() replaces the server's breakfast list.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.activity.RecipesListActivity;
import com.soltavan.home.dao.RecipeDao;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.vo.MenuRedVO;

import org.json.JSONArray;
import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

/** F2 the weekly menu. */
public class RecipesTest extends EduTest {
	/**
	 * The six meal TextViews of a day row. The first, zc_text, is the one meals() reads as
	 * breakfast.
	 */
	static final int[] SLOTS = { R.id.zc_text, R.id.zd_text, R.id.kj_text, R.id.wc_text, R.id.wd_text, R.id.wf_text };

	@Test
	public void weeklyMenuShowsTheWeekOfTodayStoresItAndReloadsOnTheFlagOrRefresh() throws Exception {
		// Taken from the real date so the expectations follow the week the app picks for today.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		RecipesListActivity a = open();
		assertEquals(monday.toString(), text(a, R.id.stime_text));
		assertEquals(monday.plusDays(6).toString(), text(a, R.id.etime_text));
		assertEquals(7, list(a).getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			View row = drawnRow(list(a), i);
			String date = text(row, R.id.time_text);
			boolean today = date.startsWith(LocalDate.now().toString());
			// Only today's row carries a right-hand drawable, which is index 2 of
			// getCompoundDrawables().
			assertEquals(date, today, ((TextView) row.findViewById(R.id.time_text)).getCompoundDrawables()[2] != null);
			for (int slot : SLOTS) {
				assertFalse(date, text(row, slot).isEmpty());
			}
		}
		RecipeDao dao = new RecipeDao(a, "101");
		// The store holds 4 weeks for user 101, and getRecipeTimes(3) returns the 7 days of one of
		// them.
		assertEquals(4, dao.getRecipeTimeAll().size());
		assertEquals(7, dao.getRecipeTimes(3).size());

		click(a.findViewById(R.id.etime_text));
		// Next week is the last one, so a second step forward only toasts.
		waitFor("next week", () -> text(a, R.id.stime_text).equals(monday.plusWeeks(1).toString()) && list(a).getAdapter().getCount() == 7);
		click(a.findViewById(R.id.etime_text));
		assertEquals("没有下一个了", toast());
		for (int i = 1; i <= 3; i++) {
			click(a.findViewById(R.id.stime_text));
		}
		// Three steps back from next week land two weeks before this one (+1 − 3 = −2). That is
		// the first week, so one more step gives the start toast.
		assertEquals(monday.minusWeeks(2).toString(), text(a, R.id.stime_text));
		click(a.findViewById(R.id.stime_text));
		assertEquals("没有上一个了", toast());
		// the week loads of those taps still store weeks: let them end before another screen reads the store
		finishLoads();

		// a new menu on the server shows only after the Recipe flag or a refresh
		setMenu("玉米粥");
		// A fresh screen still shows the stored menu: none of the seven days has the new
		// breakfast.
		assertEquals(0, meals(open(), "玉米粥"));
		MenuRedVO red = Setting.getMenuRed(a);
		// Once the Recipe flag is set, the next screen reloads from the server and clears the flag
		// again.
		red.setRecipe(true);
		Setting.setMenuRed(a, red);
		RecipesListActivity b = open();
		assertEquals(7, meals(b, "玉米粥"));
		assertFalse(Setting.getMenuRed(a).isRecipe());
		setMenu("鸡蛋面");
		// title_right reloads on demand, with no flag needed.
		click(b.findViewById(R.id.title_right));
		waitFor("the refresh", () -> meals(b, "鸡蛋面") == 7);
	}

	@Test
	public void weekChoiceFallsBackToTheLatestWeekAndShowsEmptyWithoutWeeks() throws Exception {
		// Neither listed week is today's, so the screen falls back to the later one, two weeks
		// back.
		server.db.put("recipeWeeks", new JSONArray("[-3, -2]"));
		RecipesListActivity a = open();
		assertEquals(LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(2).toString(), text(a, R.id.stime_text));
		// No empty view is attached while weeks exist. One appears once the weeks come back empty.
		assertNull("no empty view", list(a).getEmptyView());

		server.db.put("recipeWeeks", new JSONArray());
		click(a.findViewById(R.id.title_right));
		waitFor("the empty list", () -> list(a).getAdapter().getCount() == 0);
		assertNotNull(list(a).getEmptyView());
		assertEquals(View.VISIBLE, list(a).getEmptyView().getVisibility());
	}

	@Test
	public void aDayWithoutAMealShowsItEmptyInAReusedRow() throws Exception {
		JSONArray dinners = new JSONArray();
		for (int d = 0; d < 7; d++) {
			// Monday's dinner is empty, and the other six days share one dish.
			dinners.put(d == 0 ? "" : "馄饨");
		}
		// Entry 5 of recipeDishes is the sixth slot, read here as wf_text.
		server.db.getJSONArray("recipeDishes").put(5, dinners);
		RecipesListActivity a = open();
		// scrolled a day at a time, the rows that leave the screen are reused for the next days
		for (int i = 0; i < 7; i++) {
			View day = row(list(a), i);
			boolean monday = text(day, R.id.time_text).startsWith(LocalDate.now().with(DayOfWeek.MONDAY).toString());
			// Because rows are reused, an empty meal has to be written into the row as empty.
			// Otherwise a row could keep another day's dish.
			assertEquals(text(day, R.id.time_text), monday ? "" : "馄饨", text(day, R.id.wf_text));
		}
	}

	static RecipesListActivity open() {
		RecipesListActivity a = launch(RecipesListActivity.class);
		waitFor("the menu", () -> list(a).getAdapter() != null);
		return a;
	}

	static android.widget.ListView list(RecipesListActivity a) {
		return (android.widget.ListView) a.findViewById(R.id.listview);
	}

	/** How many days of the shown week have this breakfast. */
	static int meals(RecipesListActivity a, String breakfast) {
		// Draws each row by position and counts exact matches on zc_text, so 7 means every day of
		// the week has that breakfast.
		int n = 0;
		for (int i = 0; i < list(a).getAdapter().getCount(); i++) {
			n += text(drawnRow(list(a), i), R.id.zc_text).equals(breakfast) ? 1 : 0;
		}
		return n;
	}

	void setMenu(String breakfast) throws Exception {
		// Replaces entry 0 of recipeDishes, the breakfast list, with a single dish, which then
		// shows on every day.
		server.db.getJSONArray("recipeDishes").put(0, new JSONArray().put(breakfast));
	}
}
