/*
 * Drives MainActivity's tabs. The co-education services tab shows hint texts and an unread dot on
 * the recipe tile, and its tiles open other screens. The activities tab loads its WebView page
 * from the stub server. Unread flags are seeded in the server's menuRed table and show once
 * Setting reports them. nextStarted() reads which activity a tap started.
 */
package com.soltavan.home.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.soltavan.home.R;
import com.soltavan.home.activity.AdvantageAssessmentActivity;
import com.soltavan.home.activity.MainActivity;
import com.soltavan.home.activity.RecipesListActivity;
import com.soltavan.home.activity.RelationBookMainActivity;
import com.soltavan.home.settings.Setting;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** F1 the co-education services page, G1 the activities tab. */
public class ServicesTest extends EduTest {

	@Test
	public void servicesPageShowsHintsTheRecipeDotAndOpensItsServices() throws Exception {
		// User 101 has both CommonEdu and Recipe set, yet only noread_1, the recipe dot, shows on
		// this tab.
		server.db.getJSONObject("menuRed").put("101", new JSONObject().put("CommonEdu", 1).put("Recipe", 1));
		MainActivity main = mainScreen();
		// The tab is opened only after Setting holds the Recipe flag, so the dot reflects it.
		waitFor("the badges", () -> Setting.getMenuRed(RuntimeEnvironment.getApplication()).isRecipe());
		click(main.findViewById(R.id.main_radio_3));
		waitFor("the hints", () -> text(main, R.id.myd_hint_text).length() > 0);
		assertEquals("本月:多元智能", text(main, R.id.yscp_hint_text));
		assertEquals("家长已填写1周", text(main, R.id.lxc_hint_text));
		assertTrue(text(main, R.id.sp_hint_text).startsWith("本周:"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.noread_1_text).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.noread_2_text).getVisibility());

		// These three tiles open nothing and only toast.
		for (int tile : new int[] { R.id.wlxx_layout, R.id.myd_layout, R.id.more_layout }) {
			tap(main.findViewById(tile));
			assertEquals("即将上线,敬请期待", toast());
		}
		tap(main.findViewById(R.id.sp_layout));
		// Tapping the recipe tile clears its dot as it opens the menu.
		assertEquals(View.GONE, main.findViewById(R.id.noread_1_text).getVisibility());
		assertEquals(RecipesListActivity.class.getName(), nextStarted(main));
		tap(main.findViewById(R.id.lxc_layout));
		assertEquals(RelationBookMainActivity.class.getName(), nextStarted(main));
		tap(main.findViewById(R.id.yscp_layout));
		assertEquals(AdvantageAssessmentActivity.class.getName(), nextStarted(main));
	}

	@Test
	public void activitiesTabShowsTheServersActivityPage() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main.findViewById(R.id.main_radio_4));
		// The URL the WebView loaded is fetched directly, so the page content can be checked
		// without rendering it.
		String url = shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl();
		String page = fetch(url);
		assertTrue(page, page.contains("春季亲子运动会") && page.contains("绘本阅读周"));
		// The data includes a past activity that must be left off the page.
		assertTrue("past activities are not shown", !page.contains("元宵节猜灯谜"));
	}

	/** The class of the activity the given one started last. */
	static String nextStarted(MainActivity main) {
		// Takes the next intent from the shadow's queue of started activities, so each call sees
		// one start in order.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}
}
