/*
 * Checks that page views and ad events reach the server as action logs with the fields the client
 * builds. The server's actionLogs are cleared under its lock before login, so every log that
 * Player.logged matches was sent during this test. Ad events are sent directly through
 * AdControl.reportAd and matched by the field/value pairs the test lists.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.example.game.Host;
import com.priravan.usercenter.sdk.control.AdControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 39: page views (ActivityLauncher) and ad events (AdControl) sent as ual logs. */
@RunWith(RobolectricTestRunner.class)
public class ActionLogJobTest {

	@Test
	public void pageViewsAndAdEventsReachTheServerWithTheFieldsTheCodeBuilds() throws Exception {
		Host host = new Host();
		synchronized (host.server) {
			host.server.accounts.actionLogs.clear();
		}
		Player.loggedIn(host);
		// the login and register screens report their page codes, and nothing else
		JSONObject login = Player.logged(host, "bz_action", "03_01");
		assertNotNull(login);
		// The login page's log has no bz_type in its device object.
		assertFalse(login.getJSONObject("device").has("bz_type"));
		assertNotNull(Player.logged(host, "bz_action", "04_01"));

		// the exit screen's four recommended apps, shown
		AdControl.getInstance().reportAd(host.game, "7", AdControl.outAd2First, "com.a", "com.b", "com.c", "com.d");
		JSONObject shown = Player.logged(host, "bz_type", "out_ad_2", "bz_id_type", "1", "bz_id", "7",
				"bz_action", "1", "pagename_0", "com.a", "pagename_3", "com.d");
		assertNotNull(shown);
		// The log's msg carries the uid of the logged-in player.
		assertEquals(AnzhiUserCenter.getInstance().getUserInfo().getUid(), shown.getJSONObject("msg").getString("uid"));
		// one app downloaded
		AdControl.getInstance().reportAd(host.game, "7", AdControl.outAd2Third, "com.b");
		assertNotNull(Player.logged(host, "bz_type", "out_ad_2", "bz_id", "7", "bz_action", "3", "pagename_down", "com.b"));
	}
}
