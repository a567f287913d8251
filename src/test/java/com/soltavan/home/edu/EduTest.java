package com.soltavan.home.edu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.soltavan.home.AppTest;
import com.soltavan.home.services.PlayerService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;

import de.greenrobot.event.EventBus;
import server.StubServer;

/** Base of the edu tests: each starts signed in as user 101 with no screens of earlier tests listening on the bus. */
abstract class EduTest extends AppTest {
	private static PlayerService player;

	@Before
	public void signInAndFreshBus() throws Exception {
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		player = null;
		signIn("13800000001", "123456");
	}

	/** Runs the main looper for this long of device time. */
	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Hands the services the app started or stopped to PlayerService, as the system would. */
	static void services() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStoppedService() != null) {
			if (player != null) {
				player.onDestroy();
				player = null;
			}
		}
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			if (player == null) {
				player = Robolectric.setupService(PlayerService.class);
			}
			player.onStartCommand(i, 0, 1);
		}
		idleFor(0);
	}

	/** Fetches a page as a browser would, with the query's special characters escaped. */
	static String fetch(String url) throws Exception {
		URL u = new URL(url);
		String q = u.getQuery() == null ? null : URLDecoder.decode(u.getQuery(), "UTF-8");
		HttpURLConnection c = (HttpURLConnection) new URI(u.getProtocol(), null, u.getHost(), u.getPort(), u.getPath(), q, null)
				.toURL().openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.getInputStream().transferTo(out);
		return out.toString("UTF-8");
	}

	/** The first element of a server state list with these field values, or null. */
	static JSONObject find(StubServer s, String list, Object... kv) throws Exception {
		JSONArray arr = s.db.getJSONArray(list);
		next:
		for (int i = 0; i < arr.length(); i++) {
			for (int k = 0; k < kv.length; k += 2) {
				if (!String.valueOf(arr.getJSONObject(i).opt((String) kv[k])).equals(String.valueOf(kv[k + 1]))) {
					continue next;
				}
			}
			return arr.getJSONObject(i);
		}
		return null;
	}
}
