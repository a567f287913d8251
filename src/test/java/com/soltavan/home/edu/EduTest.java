/*
 * Signs user 101 in before every edu test and drops the static PlayerService instance kept from an
 * earlier test. services() plays the system's part: it first drains the stopped-service queue,
 * destroying the held player. It then passes each started intent to a single player, created when
 * the first one arrives, with flags 0 and start id 1 each time.
 */
package com.soltavan.home.edu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltavan.home.AppTest;
import com.soltavan.home.services.PlayerService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Base of the edu tests: each starts signed in as user 101 with no player service of an earlier test. */
abstract class EduTest extends AppTest {
	private static PlayerService player;

	@Before
	public void signInWithoutPlayer() throws Exception {
		player = null;
		signIn("13800000001", "123456");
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
		pass(0);
	}
}
