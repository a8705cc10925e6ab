/*
 * Checks SDK start-up and what the game hears from it. Init sends "init" once, attaches the float
 * icon hidden, attaches the text-link banner, shows a type-1 notice's summary on the banner, and
 * stores the server's pay-monitor config. A second init without a secret neither calls back nor
 * replaces the stored secret. Back on the login screen reports keyback:login. The pay page's
 * bridge reports the order through a key_pay callback, and its close button reports
 * keyback:gamePay.
 */
package com.priravan.usercenter.sdk;

import static com.priravan.usercenter.sdk.Player.loginScreen;
import static com.priravan.usercenter.sdk.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Initialising the SDK [1] and what the game hears from it [2]. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

	/** [1] Init answers at once, attaches the float icon and text link hidden, and applies what the update check and init info bring; without a key or secret it stops. */
	@Test
	public void initialisesTheSdk() throws Exception {
		final Host host = new Host();
		// A type-1 notice gives the text-link banner something to show.
		host.server.accounts.addNotice(1, "活动", "今晚双倍掉落。");
		loginScreen(host);
		final GameActivity game = host.game;
		// The first callback the game receives must be "init".
		assertEquals("init", game.received.get(0));
		// The float icon is attached to the window but kept GONE until it is needed.
		assertTrue(FloatIconManager.getInstance().floatLayout.isAttachedToWindow());
		assertEquals(View.GONE, FloatIconManager.getInstance().floatLayout.getVisibility());
		final TextLinkBanner banner = TextLinkBanner.getInstance();
		assertTrue(banner.layout.isAttachedToWindow());

		assertNotNull(host.open(UpdateActivity.class));
		// The banner must become visible once UpdateActivity is open.
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.layout.getVisibility() == View.VISIBLE;
			}
		}, 5000));
		// Any type-1 notice may match, since the server may still hold notices added elsewhere.
		boolean aTextLink = false;
		for (JSONObject notice : host.server.accounts.notices) {
			aTextLink |= notice.getInt("type") == 1 && notice.getString("summary").equals(banner.textLink.getText().toString());
		}
		assertTrue(aTextLink);
		assertEquals(host.server.accounts.configs.getString("my_pay_monitor_url"),
				PrefsStore.getInstance(game).getString("my_pay_monitor_url", null));

		CPInfo noSecret = new CPInfo();
		noSecret.setAppKey(GameActivity.APP_KEY);
		// Without a secret, this second init returns without calling the callback.
		AnzhiUserCenter.getInstance().azinitSDK(game, noSecret, new InitSDKCallback() {
			public void initSdkCallcack() {
				game.received.add("init again");
			}
		}, null);
		assertEquals(1, java.util.Collections.frequency(game.received, "init"));
		assertTrue(!game.received.contains("init again"));
		// The secret from the first init is still held.
		assertEquals(GameActivity.APP_SECRET, AnzhiUserCenter.getInstance().getCPInfo().getSecret());
	}

	/** [2] The game hears the pay page's result as key_pay, and which SDK screen was closed. */
	@Test
	public void theGameHearsResultsAndClosedScreens() throws Exception {
		Host host = new Host();
		NewLoginActivity login = loginScreen(host);
		// Back on the login screen finishes it and reports keyback:login.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertTrue(host.game.received.contains("keyback:login"));

		AnzhiUserCenter.getInstance().pay(host.game, 0, 6.0f, "60 金币", "order-7");
		GameChargeWebViewActivity pay = host.waitForScreen(GameChargeWebViewActivity.class, 10000);
		((GameChargeWebViewActivity.PayJsCallJava) shadowOf(pay.getWebView()).getJavascriptInterface("Android"))
				.orderResult("17", "A1001", "6.00", "1", "60 金币", "20260101120000");
		// The key_pay JSON carries code 200 plus the order id and price passed to orderResult.
		JSONObject paid = new JSONObject(host.callback("key_pay"));
		assertEquals("200", paid.getString("code"));
		assertEquals("A1001", paid.getString("order_id"));
		assertEquals("6.00", paid.getString("price"));
		// The close button finishes the pay page and reports keyback:gamePay.
		tap(pay, "ib_pay_close");
		assertTrue(pay.isFinishing());
		assertTrue(host.game.received.contains("keyback:gamePay"));
	}
}
