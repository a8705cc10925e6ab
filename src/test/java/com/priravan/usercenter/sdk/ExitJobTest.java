/*
 * Tests leaving the game through AnzhiUserCenter.azoutGame and OutGameAdActivity. Offers sets how
 * many ads the server keeps and which one is stored on the device, Player logs in, and a back
 * press on GameActivity leads to the exit screen. Each test reads that screen's views, the ad log
 * entries found through Player.logged, and the strings the game received through its callback:
 * "outgame:0" when it leaves, "outgame:1" when it stays.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.protocol.AdvertProtocol;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Job 10: leaving the game through the SDK: the double back press, the exit screen with the
 * picture ad or four recommended apps synced at login, its exit, forum and close buttons and its
 * 3-second countdown, the game told 0 (exit) or 1 (stay), and the ad events logged.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

	@Rule
	public final Offers offers = new Offers();
	private final Host host = offers.host;

	@Test
	public void anExitBeforeInitDoesNothing() {
		AnzhiUserCenter initialised = AnzhiUserCenter.getInstance();
		// Clears the static instance so that getInstance returns an uninitialised center; the
		// finally block puts the original back for later tests.
		ReflectionHelpers.setStaticField(AnzhiUserCenter.class, "instance", null);
		try {
			AnzhiUserCenter.getInstance().azoutGame(true);
			// No toast shows that the exit call did nothing visible.
			assertNull(ShadowToast.getLatestToast());
		} finally {
			ReflectionHelpers.setStaticField(AnzhiUserCenter.class, "instance", initialised);
		}
	}

	@Test
	public void exitThroughThePictureAd() throws Exception {
		// keepAds returns an array whose index 1 is the ad id that the log entries carry.
		String adId = offers.keepAds(1).getString(1);
		GameActivity game = Player.loggedIn(host);
		offers.storedAd(game, 1);
		game.onBackPressed();
		OutGameAdActivity screen = host.waitForScreen(OutGameAdActivity.class, 5000);
		// The first back press both shows the toast and opens the exit screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		View banner = Host.view(screen, "ll_banner");
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.GONE, Host.view(screen, "ll_pop").getVisibility());
		assertTrue(banner.getBackground() instanceof BitmapDrawable);
		// Showing the ad logs bz_action 1 with the ad's id; the exit button below logs bz_action 4
		// with id "-1".
		assertNotNull(Player.logged(host, "bz_type", "out_ad_1", "bz_id", adId, "bz_action", "1"));

		Host.view(screen, "btn_out_game").performClick();
		assertNotNull(Player.logged(host, "bz_type", "out_ad_1", "bz_id", "-1", "bz_action", "4"));
		assertTrue(screen.isFinishing());
		assertEquals("outgame:0", game.received.get(game.received.size() - 1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void theBannerOpensItsPageAndASecondBackPressExits() throws Exception {
		String adId = offers.keepAds(1).getString(1);
		GameActivity game = Player.loggedIn(host);
		offers.storedAd(game, 1);
		game.onBackPressed();
		OutGameAdActivity screen = host.waitForScreen(OutGameAdActivity.class, 5000);
		Host.view(screen, "ll_banner").performClick();
		assertNotNull(Player.logged(host, "bz_type", "out_ad_1", "bz_id", adId, "bz_action", "2"));
		assertTrue(screen.isFinishing());
		NoticeDetailActivity page = host.waitForScreen(NoticeDetailActivity.class, 2000);
		// The page opened is the ad entry's element at [2][2], passed as content_url.
		assertEquals(host.server.market.ads.get(0).getJSONArray(2).getString(2), page.getIntent().getStringExtra("content_url"));
		// Tapping the banner closes the exit screen but sends no outgame callback, so the game
		// keeps running.
		assertNull(host.callback("outgame"));

		// A second back press while the exit screen is gone logs out and ends the game with
		// outgame:0.
		game.onBackPressed();
		assertFalse(AnzhiUserCenter.getInstance().isIslogin());
		assertEquals("outgame:0", host.callback("outgame"));
		assertTrue(game.isFinishing());
	}

	@Test
	public void theExitScreenWithAppsCountsDown() throws Exception {
		offers.keepAds(0);
		final GameActivity game = Player.loggedIn(host);
		AnzhiUserCenter center = AnzhiUserCenter.getInstance();
		host.runFor(500);
		// no ad: the exit screen closes at once and may show again
		game.onBackPressed();
		host.runFor(100);
		// With no ad the screen is not open, yet getIsOutGame reports true; the 3100 ms wait lets
		// the next back press open the screen again.
		assertNull(host.open(OutGameAdActivity.class));
		assertTrue(center.getIsOutGame());
		host.runFor(3100);

		// four recommended apps, synced again as at login
		String adId = offers.keepAds(2).getString(1);
		new AdvertProtocol(game).send();
		// Taken before the press, so the check after the wait proves that at least 3000 ms passed
		// before canExitOnBack turned false.
		long pressed = System.currentTimeMillis();
		game.onBackPressed();
		OutGameAdActivity screen = host.waitForScreen(OutGameAdActivity.class, 5000);
		assertEquals(View.VISIBLE, Host.view(screen, "ll_pop").getVisibility());
		JSONArray apps = host.server.market.ads.get(0).getJSONArray(2);
		for (int i = 0; i < 4; i++) {
			// Each title tv_ad_N equals app N-1's element 1; element 0 is the package name and
			// element 4 the download URL, as the later checks use them.
			assertEquals(apps.getJSONArray(i).getString(1), ((TextView) Host.view(screen, "tv_ad_" + (i + 1))).getText().toString());
			assertTrue(((ImageView) Host.view(screen, "iv_ad_" + (i + 1))).getDrawable() instanceof BitmapDrawable);
		}
		assertNotNull(Player.logged(host, "bz_type", "out_ad_2", "bz_id", adId, "bz_action", "1", "pagename_0",
				apps.getJSONArray(0).getString(0), "pagename_3", apps.getJSONArray(3).getString(0)));
		Host.view(screen, "ll_ad_1").performClick();
		assertTrue(Downloads.find(apps.getJSONArray(0).getString(4)) >= 0);
		assertNotNull(Player.logged(host, "bz_type", "out_ad_2", "bz_id", adId, "bz_action", "3", "pagename_down",
				apps.getJSONArray(0).getString(0)));

		// after the 3-second countdown back keeps the player in the game
		final OutGameAdActivity shownScreen = screen;
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !shownScreen.canExitOnBack;
			}
		}, 10000);
		assertTrue(System.currentTimeMillis() - pressed >= 3000);
		// After the countdown, back keeps the player: outgame:1 goes out, the screen finishes, and
		// the game's last message is keyback:other.
		screen.onNaviBack();
		assertEquals("outgame:1", host.callback("outgame"));
		assertTrue(screen.isFinishing());
		assertEquals("keyback:other", game.received.get(game.received.size() - 1));

		// the forum button, then the close button
		center.azoutGame(true);
		screen = host.waitForScreen(OutGameAdActivity.class, 5000);
		Host.view(screen, "btn_to_forum").performClick();
		assertNotNull(host.waitForScreen(AnzhiGameBbsActivity.class, 2000));
		assertNotNull(Player.logged(host, "bz_type", "out_ad_2", "bz_id", "-1", "bz_action", "5"));
		assertTrue(screen.isFinishing());
		// Waits past the 3-second window again before reopening the exit screen.
		host.runFor(3100);
		center.azoutGame(true);
		screen = host.waitForScreen(OutGameAdActivity.class, 5000);
		Host.view(screen, "iv_close").performClick();
		assertTrue(screen.isFinishing());
		// The close button finishes the screen without opening the forum.
		assertNull(host.open(AnzhiGameBbsActivity.class));
		host.runFor(3100);

		// before the countdown ends back leaves the game
		center.azoutGame(true);
		screen = host.waitForScreen(OutGameAdActivity.class, 5000);
		// Pressed before the countdown ends, back leaves the game with outgame:0.
		screen.onNaviBack();
		assertEquals("outgame:0", game.received.get(game.received.size() - 1));
		assertTrue(game.isFinishing());
	}
}
