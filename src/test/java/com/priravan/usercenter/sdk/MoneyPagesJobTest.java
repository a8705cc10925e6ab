/*
 * Opens the three money pages (coin recharge, coupons, spending history) from the user centre's
 * rows and checks each one the same way. PostedPages records the URL and message each page posts;
 * the check is that the URL names the right interface and app key and that the message carries the
 * current session token and the page's time. The page's script bridge is then called by reflection
 * to test its toast and re-login handling, and back navigation is checked to go back inside the
 * web view before closing the page alone.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.game.GameActivity;
import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * Job 33: the coin recharge, coupon and spending-history pages opened from the user centre's
 * rows, each posting the session to its page, and their bridges' Toast and resLogin as the page
 * would call them; back goes back in the page, then closes it alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedPages.class)
public class MoneyPagesJobTest {

	@Test
	public void moneyPagesOpenFromTheUserCentre() throws Exception {
		Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		String sid = AnzhiUserCenter.getInstance().getSessionToken();
		AnzhiUserCenter.getInstance().viewUserInfo(game);
		UserCenterMainActivity centre = host.waitForScreen(UserCenterMainActivity.class, 10000);
		// rows, interfaces and pages are read by the same index i, so they must keep the same
		// length and order.
		String[] rows = {"ll_anzhi_recharge", "ll_certificate", "ll_expense_record"};
		String[] interfaces = {"torecharge", "toMyredbag", "toConsumAndRecharge"};
		Class<?>[] pages = {CurrencyChargeWebViewActivity.class, RechargeRedPacketWebActivity.class,
				ConsumHistoryWebViewActivity.class};
		for (int i = 0; i < rows.length; i++) {
			Host.view(centre, rows[i]).performClick();
			BaseWebViewActivity page = (BaseWebViewActivity) host.waitForScreen(pages[i].asSubclass(BaseWebViewActivity.class), 5000);
			PostedPages posted = FeedbackJobTest.page(page);
			assertEquals(host.server.url + "/web/mweb?interfaceName=" + interfaces[i] + "&appKey=" + GameActivity.APP_KEY,
					posted.postedUrl);
			JSONObject msg = posted.message();
			assertEquals(sid, msg.getString("sessiontoken"));
			assertEquals(page.getTime(), msg.getString("time"));

			Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("Android");
			call(bridge, "Toast", "余额不足");
			assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
			// The index is added to the message so that each round's toast cannot be mistaken for
			// the one left by the round before.
			call(bridge, "resLogin", "登录已失效" + i);
			host.runFor(100);
			assertEquals("登录已失效" + i, ShadowToast.getTextOfLatestToast());
			// resLogin must open the login screen with relogin set to 1; it is closed straight
			// away so the next round opens a new one.
			assertEquals(1, host.waitForScreen(NewLoginActivity.class, 2000).getIntent().getIntExtra("relogin", 0));
			host.open(NewLoginActivity.class).finish();

			ShadowWebView web = shadowOf(page.getWebView());
			web.setCanGoBack(true);
			// While the web view can go back, back moves back in the page once; when it cannot,
			// the page finishes and the centre stays open.
			page.onNaviBack();
			assertEquals(1, web.getGoBackInvocations());
			web.setCanGoBack(false);
			page.onNaviBack();
			assertTrue(page.isFinishing());
			assertFalse(centre.isFinishing());
		}
		// No keyback callback may reach the game, since back was handled inside the pages.
		assertEquals(null, host.callback("keyback"));
	}

	/** Calls a bridge method as the page's script would. */
	private static void call(Object bridge, String name, String argument) throws Exception {
		// Reflection calls the bridge by name without compiling against its class, and
		// setAccessible allows the call even when that class is not public.
		Method method = bridge.getClass().getMethod(name, String.class);
		method.setAccessible(true);
		method.invoke(bridge, argument);
	}
}
