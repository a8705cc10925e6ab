/*
 * Checks the forgotten-password flow from the login screen's forget link. An account saved as the
 * active user makes ForgetPwdwebActivity load a reset URL carrying that account's login name and
 * the game's app key. An incoming SMS is turned into a JavaScript call that fills in the code. The
 * page's bridge then reports success, which closes the page and the login screen, opens a fresh
 * login screen and toasts the page's message. A second pass checks that the no-argument success
 * call also closes the page.
 */
package com.priravan.usercenter.sdk;

import static com.priravan.usercenter.sdk.Player.loginScreen;
import static com.priravan.usercenter.sdk.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** [17] Resetting a forgotten password on the web page. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobTest {

	@Test
	public void thePageGetsTheSavedNamesTheSmsCodeAndReportsTheReset() throws Exception {
		Host host = new Host();
		UserInfo saved = new UserInfo();
		// The login name comes from an account that Player.newAccount creates, so the URL check
		// below looks for a name that really exists.
		saved.setLoginName(Player.newAccount(host, "secret1").getString("loginName"));
		saved.setUid("1");
		// This is saved before the login screen opens, because the page's URL is expected to carry
		// this user's name.
		UserInfoTable.getInstance(RuntimeEnvironment.getApplication()).saveActiveUser(RuntimeEnvironment.getApplication(), saved);
		NewLoginActivity login = loginScreen(host);
		tap(login, "login_forget_pwd");
		ForgetPwdwebActivity page = host.waitForScreen(ForgetPwdwebActivity.class, 5000);
		String url = shadowOf(page.getWebView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ServerConfig.getIHost() + "mweb/account/1/password/resetpwd?serviceId=022"
				+ "&serviceVersion=3.5.1&serviceType=0&hideHeader=true&account="));
		assertTrue(url, url.contains(saved.getLoginName()));
		assertTrue(url, url.endsWith("&appkey=" + GameActivity.APP_KEY + "&appchannel=anzhi"));

		// The message body holds 482913 among other text. The next assertion expects exactly those
		// six digits inside AZ.autoValidCode, so the page must pick the code out of the SMS.
		SmsInbox.receive(page, "10659000", "【示例】您的验证码为:482913，5分钟内有效。");
		assertEquals("javascript:AZ.autoValidCode('482913')", shadowOf(page.getWebView()).getLastLoadedUrl());

		ForgetPwdwebActivity.ResetJsCallJava bridge = (ForgetPwdwebActivity.ResetJsCallJava) shadowOf(page.getWebView())
				.getJavascriptInterface("AnzhiActivitys");
		bridge.resetPasswordSuccess("token", "密码已重置，请重新登录");
		// Lets the work posted by the bridge run before the screens are checked for finishing.
		host.runFor(200);
		assertTrue(page.isFinishing());
		assertTrue(login.isFinishing());
		// A new login screen must appear; the old instance, which is finishing, must not be
		// returned.
		assertNotSame(login, host.waitForScreen(NewLoginActivity.class, 5000));
		assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

		// Second pass, from a newly opened login screen, for the overload that takes no arguments.
		tap(host.open(NewLoginActivity.class), "login_forget_pwd");
		page = host.waitForScreen(ForgetPwdwebActivity.class, 5000);
		((ForgetPwdwebActivity.ResetJsCallJava) shadowOf(page.getWebView()).getJavascriptInterface("AnzhiActivitys"))
				.resetPasswordSuccess();
		assertTrue(page.isFinishing());
	}
}
