/*
 * Checks that SDK init starts the market app's service before it checks the app key. The Game
 * activity records each startService intent, the test gives init a CPInfo whose key fails the
 * check, polls for up to 2 s, then checks that exactly one service intent named the market
 * component and that init stopped before its callback and before adopting the keys.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.priravan.usercenter.sdk.inter.AzOutGameInter;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 41: init starts the market app's service (at once, then every 10 seconds) before the key
 * check, so even an init that stops there keeps it alive.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTimerJobTest {

	/** A game that keeps the services it is asked to start. */
	public static class Game extends Activity {
		/**
		 * startService may be called off the main thread, so the list is changed and read only
		 * under its own lock.
		 */
		final List<Intent> services = new ArrayList<Intent>();

		@Override
		public ComponentName startService(Intent service) {
			synchronized (services) {
				services.add(service);
			}
			return super.startService(service);
		}
	}

	@Test
	public void initKeepsTheMarketServiceAliveEvenWithoutASecret() throws Exception {
		Game game = Robolectric.setupActivity(Game.class);
		CPInfo keys = new CPInfo();
		keys.setAppKey("a_game_without_secret");
		final List<String> told = new ArrayList<String>();
		AnzhiUserCenter.getInstance().azinitSDK(game, keys, new InitSDKCallback() {
			public void initSdkCallcack() {
				told.add("init");
			}
		}, new AzOutGameInter() {
			public void azOutGameInter(int type) {
			}
		});
		long end = System.currentTimeMillis() + 2000;
		// Polls every 20 ms for up to 2 s; the repeat is 10 s away, so exactly one start is
		// expected in that window.
		while (game.services.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		synchronized (game.services) {
			assertEquals(1, game.services.size());
			assertEquals(new ComponentName("cn.goapk.market", "com.priravan.market.app.HandleService"),
					game.services.get(0).getComponent());
		}
		// the key check stopped init there
		assertTrue(told.isEmpty());
		// The failed key check also means the SDK never keeps the CPInfo it was given.
		assertNotSame(keys, AnzhiUserCenter.getInstance().getCPInfo());
	}
}
