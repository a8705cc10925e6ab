/*
 * Runs the pay flow end to end, with PostedPages shadowing posted pages. The SDK's pay call opens
 * the loading screen, whose online check leads to GameChargeWebViewActivity, and the test then
 * calls that page's Android bridge as page script would. Pay screens the channels open are
 * finished by hand with returnResult, and SMS results arrive through the sent intent or a timer.
 * Answers to the page appear as javascript: URLs on the shadow WebView. payArgumentsAreChecked
 * needs no host, since it checks only what pay starts.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.priravan.usercenter.sdk.item.PaymentItem;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

/**
 * Job 6: the game's pay call through the loading screen's online check to the pay page, and the
 * page's bridge called as the page would call it: each channel's stand-in answering not paid, the
 * order result reaching the game, SMS pay with its result and its 50-second watchdog, the page's
 * links and back with the monitor urls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedPages.class)
public class PayJobTest {

	@Test
	public void payReachesEachChannelThePageAndTheGame() throws Exception {
		final Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		String sid = AnzhiUserCenter.getInstance().getSessionToken();
		// A subscriber id gives the telephony manager a SIM, which the SMS pay answers below
		// depend on.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");

		// page A: SMS pay that hears no result; its watchdog answers after 50 seconds
		final GameChargeWebViewActivity pageA = openPayPage(host, game);
		final ShadowWebView webA = shadowOf(pageA.getWebView());
		bridge(pageA).sendMessage("10658", "pay 1", "smsA", "1");
		// The send time is kept to prove later that the watchdog waited at least 50 seconds, which
		// makes this test run that long.
		long sent = System.currentTimeMillis();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658", sms.getDestinationAddress());
		assertEquals("pay 1", sms.getText());
		// page A2: the same through the bridge's 7-argument form, which shows the loading dialog
		final GameChargeWebViewActivity pageA2 = openPayPage(host, game);
		bridge(pageA2).sendMessage("10658", "pay 1", "smsA2", "1", "", "", "");
		host.runFor(100);
		assertTrue(((BaseActivity) pageA2).mProgress.isShowing());

		// page B: the request the page posts
		final GameChargeWebViewActivity page = openPayPage(host, game);
		PostedPages posted = FeedbackJobTest.page(page);
		// PostedPages caught what the page posted: the topay url with the app key, and a message
		// whose fields come from openPayPage's pay call (which 2, 1.5f as "1.5", the description
		// and the callback info).
		assertEquals(host.server.url + "/web/mweb?interfaceName=topay&appKey=" + GameActivity.APP_KEY, posted.postedUrl);
		JSONObject msg = posted.message();
		assertEquals(sid, msg.getString("sessiontoken"));
		assertEquals("100 金币", msg.getString("desc"));
		assertEquals(2, msg.getInt("which"));
		assertEquals("1.5", msg.getString("price"));
		assertEquals("order-1", msg.getString("callbackinfo"));
		// The loading screen's online check sent validatelogin with the same session.
		assertEquals(sid, host.server.accounts.received.get("validatelogin").getJSONObject("body")
				.getJSONObject("msg").getString("sessiontoken"));
		final ShadowWebView web = shadowOf(page.getWebView());
		GameChargeWebViewActivity.PayJsCallJava bridge = bridge(page);

		// UnionPay: its pay screen answers cancel
		bridge.pay("1", "tn-1", "merchant", "extra", "", 9, "payCb");
		// While the pay screen is open, payAllowed is false; the cancel result sets it back and
		// loads no script.
		assertFalse(page.payAllowed);
		returnResult(host, page, PayActivity.class);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(page.payAllowed);
		assertNull(web.getLastLoadedUrl());
		// only a test's own call makes it answer paid
		PayActivity.setPayResult("success");
		try {
			bridge.pay("1", "tn-2", "merchant", "extra", "", 9, "payCb");
			returnResult(host, page, PayActivity.class);
		} finally {
			PayActivity.setPayResult("cancel");
		}
		// A success calls back the script named by pay's seventh argument, with 1.
		assertEquals("javascript:payCb('1')", web.getLastLoadedUrl());
		// Reset by hand so the next channel is not refused, whatever the success path left behind.
		page.payAllowed = true;

		// Alipay: the order string signed, its task answers 6001
		String order = Uri.encode("{\"content\":\"" + Uri.encode("partner=\"p\"&out_trade_no=\"o1\"") + "\",\"sign\":\"s\"}");
		bridge.pay("1", order, "merchant", "extra", "", 17, "aliCb");
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.payAllowed;
			}
		}, 5000);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// The last loaded script is still the earlier success: the failed task called nothing on
		// the page.
		assertEquals("javascript:payCb('1')", web.getLastLoadedUrl());

		// WeChat through Ipaynow: needs WeChat 520 or later; its screen answers 02 (cancelled)
		bridge.pay("1", "mhtOrderNo%3D1", "merchant", "extra", "", 16, "nowCb");
		// Without the com.tencent.mm package the channel refuses at once with a toast; installing
		// it with version code 520 lets the plug-in screen open.
		assertEquals("您尚未安装微信，请安装后重试", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = 520;
		shadowOf(game.getPackageManager()).installPackage(wechat);
		bridge.pay("1", "mhtOrderNo%3D1", "merchant", "extra", "", 16, "nowCb");
		returnResult(host, page, IpaynowPlugin.ResultActivity.class);
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertTrue(page.payAllowed);

		// WeChat through Paytend: not installed, and its installer is not shipped; its plug-in
		// takes the order and answers nothing
		bridge.pay("1", Uri.encode("{\"merchantId\":\"m\",\"out_trade_no\":\"o2\",\"total_fee\":\"150\"}"), "merchant",
				"extra", "", 20, "tendCb");
		host.runFor(200);
		assertEquals("请安装聚财通安全支付", ShadowToast.getTextOfLatestToast());
		// The callback name is kept on the page, yet no script is loaded, since the plug-in
		// answers nothing.
		assertEquals("tendCb", page.callbackMethod);
		assertEquals("javascript:payCb('1')", web.getLastLoadedUrl());

		// the page tells the game the order's result, its code mapped: 1 paid (200), 2 and 3
		// pending (201), any other as it is
		String[][] codes = {{"3", "201"}, {"1", "200"}, {"2", "201"}, {"5", "5"}};
		for (String[] code : codes) {
			bridge.orderResult("1", "order-9", "1.50", code[0], "merchant", "20240101");
			JSONObject result = new JSONObject(game.received.get(game.received.size() - 1));
			assertEquals("key_pay", result.getString("callback_key"));
			assertEquals(code[1], result.getString("code"));
			assertEquals("order-9", result.getString("order_id"));
			assertEquals("1.50", result.getString("price"));
		}

		// SMS pay: another operator's channel fails at once; on the SIM's own the sent SMS's
		// result reaches the page
		bridge.sendMessage("10666", "pay 2", "smsB", "2");
		// runFor lets the page's answer load; smsB('0') carries the failed result.
		host.runFor(100);
		assertEquals("javascript:smsB('0')", web.getLastLoadedUrl());
		// the same through the 7-argument form, called on the page's bridge thread: the page is
		// answered on the UI thread
		Thread jsBridge = new Thread(() -> bridge.sendMessage("10666", "pay 2", "smsD", "2", "", "", ""));
		jsBridge.start();
		jsBridge.join();
		assertEquals("javascript:smsB('0')", web.getLastLoadedUrl());
		host.runFor(100);
		assertEquals("javascript:smsD('0')", web.getLastLoadedUrl());
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "javascript:smsA('0')".equals(webA.getLastLoadedUrl());
			}
		}, 55000);
		// Page A's watchdog, never given a sent result, answers 0 no sooner than 50 seconds after
		// sending.
		assertTrue(System.currentTimeMillis() - sent >= 50000);
		assertEquals("javascript:smsA('0')", webA.getLastLoadedUrl());
		final ShadowWebView webA2 = shadowOf(pageA2.getWebView());
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "javascript:smsA2('0')".equals(webA2.getLastLoadedUrl());
			}
		}, 10000);
		assertEquals("javascript:smsA2('0')", webA2.getLastLoadedUrl());
		// The watchdog's answer on page A2 also closes its loading dialog.
		assertFalse(((BaseActivity) pageA2).mProgress.isShowing());
		bridge.sendMessage("10658", "pay 3", "smsC", "1", "", "", "");
		host.runFor(100);
		assertTrue(((BaseActivity) page).mProgress.isShowing());
		// Firing the sent intent with RESULT_OK plays the system reporting the SMS sent; the
		// receiver then answers smsC('1'), hides the dialog and sets receiverTriggered.
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
		host.runFor(100);
		assertEquals("javascript:smsC('1')", web.getLastLoadedUrl());
		assertFalse(((BaseActivity) page).mProgress.isShowing());
		assertTrue(page.receiverTriggered);
		// that receiver hears this app's own sent SMS only: other apps cannot reach it
		int receivers = 0;
		// Every SendMessageReceiver registered must carry RECEIVER_NOT_EXPORTED; the count makes
		// sure at least one was checked.
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.broadcastReceiver instanceof GameChargeWebViewActivity.SendMessageReceiver) {
				assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags);
				receivers++;
			}
		}
		assertTrue(receivers > 0);

		// a page asking for login again
		bridge.resLogin("请重新登录");
		host.runFor(100);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		// The relogin extra 1 marks the login screen as opened by this request.
		assertEquals(1, host.waitForScreen(NewLoginActivity.class, 2000).getIntent().getIntExtra("relogin", 0));

		// back, with the monitor urls that init got: on a paying page it stays, on another page it
		// goes back, on the paid page it closes the SDK and tells the game
		String paying = host.server.accounts.configs.getJSONArray("other_pay_monitor_url").getString(0);
		String paid = host.server.accounts.configs.getJSONArray("my_pay_monitor_url").getString(0);
		// canGoBack is forced true, so only the monitor url decides between staying, going back
		// and closing.
		web.setCanGoBack(true);
		// The paying url comes from other_pay_monitor_url and the paid one from
		// my_pay_monitor_url; /web/mweb/result matches neither.
		page.getWebView().loadUrl(host.server.url + paying + "?o=1");
		page.onNaviBack();
		assertEquals(0, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.getWebView().loadUrl(host.server.url + "/web/mweb/result");
		page.onNaviBack();
		assertEquals(1, web.getGoBackInvocations());
		page.getWebView().loadUrl(host.server.url + paid + "?o=1");
		page.onNaviBack();
		assertTrue(page.isFinishing());
		// Closing on the paid page sends the game a keyback:gamePay callback.
		assertNotNull(host.callback("keyback:gamePay"));

		// go 3 and goRecharge lead to the coin recharge page, go 1 to the bind prompt
		openPayPage(host, game);
		// host.open finds the pay page just opened, whose bridge then leads to the coin recharge
		// screen.
		bridge(host.open(GameChargeWebViewActivity.class)).goRecharge();
		assertNotNull(host.waitForScreen(CurrencyChargeWebViewActivity.class, 2000));
		GameChargeWebViewActivity again = openPayPage(host, game);
		bridge(again).go("1");
		assertTrue(again.isFinishing());
		// go("1") finishes the page and opens the bind prompt with fromTag 1.
		assertEquals(1, host.waitForScreen(AccountSafeWindowActivity.class, 5000).getIntent().getIntExtra("fromTag", 0));

		// the online check does not stop pay: with the session expired the page opens all the same
		host.server.accounts.expireSession(sid);
		assertNotNull(openPayPage(host, game));
	}

	@Test
	public void payArgumentsAreChecked() throws Exception {
		Activity game = Robolectric.setupActivity(Activity.class);
		AnzhiUserCenter center = AnzhiUserCenter.getInstance();
		// Each of these is refused, with no activity, a negative price or a null description, so
		// nothing is started.
		center.pay(null, 0, 1f, "x", "cb");
		center.pay(game, 0, -0.01f, "x", "cb");
		center.pay(game, 0, 1f, null, "cb");
		assertNull(shadowOf(game).getNextStartedActivity());
		// The two-argument form starts the loading screen in select mode 1 with a fixed
		// description, zero money and the given callback info.
		center.pay(game, "cb");
		Intent loading = shadowOf(game).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
		assertEquals(1, loading.getIntExtra("EXTRA_SELECT", 0));
		PaymentItem item = loading.getParcelableExtra("EXTRA_PAYITEM");
		assertEquals("anzhi", item.getDesc());
		assertEquals(0f, item.getMoney(), 0f);
		assertEquals("cb", item.getCallBackInfo());
	}

	/** The game pays; the loading screen's check opens the pay page. */
	private static GameChargeWebViewActivity openPayPage(final Host host, GameActivity game) {
		// Earlier pay pages stay in host.screens, so only the ones added after this count are
		// looked at.
		final int before = host.screens.size();
		AnzhiUserCenter.getInstance().pay(game, 2, 1.5f, "100 金币", "order-1");
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newest(host, before) != null;
			}
		}, 10000);
		return newest(host, before);
	}

	private static GameChargeWebViewActivity newest(Host host, int from) {
		// Scanning down from the end returns the latest pay page at or after index from, or null
		// if there is none.
		for (int i = host.screens.size() - 1; i >= from; i--) {
			if (host.screens.get(i) instanceof GameChargeWebViewActivity) {
				return (GameChargeWebViewActivity) host.screens.get(i);
			}
		}
		return null;
	}

	private static GameChargeWebViewActivity.PayJsCallJava bridge(GameChargeWebViewActivity page) {
		return (GameChargeWebViewActivity.PayJsCallJava) shadowOf(page.getWebView()).getJavascriptInterface("Android");
	}

	/** Hands the result of the pay screen that the page opened back to the page, as Android does. */
	private static void returnResult(Host host, GameChargeWebViewActivity page, Class<? extends Activity> type) {
		// The first run lets the page start its pay screen, which is then the last screen opened.
		host.runFor(100);
		Activity payScreen = host.screens.get(host.screens.size() - 1);
		assertEquals(type, payScreen.getClass());
		// receiveResult hands the pay screen's result code and intent to the page's
		// onActivityResult; the second run lets the page's reaction, its toasts and scripts,
		// complete.
		shadowOf(page).receiveResult(payScreen.getIntent(), shadowOf(payScreen).getResultCode(),
				shadowOf(payScreen).getResultIntent());
		host.runFor(100);
	}
}
