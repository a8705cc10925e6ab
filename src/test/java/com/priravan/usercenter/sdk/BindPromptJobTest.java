/*
 * Drives the bind prompt window in both of its modes. After a payment, the test binds a phone on
 * the window's first tab, then removes the phone from the server account so the next payment
 * prompts again, and binds an e-mail address on the second tab. After login, it sets the stored
 * day and count of showings directly, so that one prompt is allowed and the next is refused. An
 * account with a phone is then refused a prompt even after a payment.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.game.Host;
import com.priravan.usercenter.sdk.account.PrefsStore;
import com.priravan.usercenter.sdk.util.PrefKeys;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: after a payment the page asks for the bind prompt (fromTag 1); the player binds a phone
 * on its first tab, and on a later prompt an e-mail address on its second. After login (fromTag 0)
 * the prompt keeps to ServerConfig.shouldPromptAgain; an account with a phone is not prompted.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPromptJobTest {

	@Test
	public void afterPayingThePlayerBindsAPhoneThenAnEmailOnThePrompt() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		// The server's account object is held directly: reading it shows the server's changes, and
		// writing to it changes what the server reports.
		JSONObject account = Player.account(host);
		AccountSafeWindowActivity window = Player.afterPay(host, AccountSafeWindowActivity.class);
		// After a payment, the phone tab shows this fixed text.
		assertEquals("绑定手机后即可享受会员专属服务", Player.text(window, "tel_content"));
		String tel = Player.newPhone();
		Player.type(window, "anzhi_tel", tel);
		Player.type(window, "anzhi_code", Player.code(host, window, "anzhi_tel_getcode", tel));
		Host.view(window, "anzhi_now_bind").performClick();
		Player.waitForFinish(host, window);
		assertEquals(tel, account.getString("telphone"));
		assertEquals(tel, AnzhiUserCenter.getInstance().getUserInfo().getTel());

		// the phone is unbound elsewhere, so the next payment prompts again
		account.put("telphone", "");
		window = Player.afterPay(host, AccountSafeWindowActivity.class);
		// a second phone code request replaces the first one's SMS observer
		Player.type(window, "anzhi_tel", Player.newPhone());
		int observers = Player.smsObservers(window);
		Host.view(window, "anzhi_tel_getcode").performClick();
		Host.view(window, "anzhi_tel_getcode").performClick();
		assertEquals(observers + 1, Player.smsObservers(window));
		// (the e-mail tab's views are tapped where they lie: under Robolectric the tab's scroll
		// animation waits for a clock that does not move)
		String email = "player" + Player.newPhone() + "@example.com";
		Player.type(window, "anzhi_tel_mail", email);
		String code = Player.code(host, window, "btn_mail_getcode", email);
		((android.widget.EditText) window.findViewByName(Host.view(window, "ll_mail"), "anzhi_code")).setText(code);
		Host.view(window, "anzhi_mail_bind").performClick();
		Player.waitForFinish(host, window);
		assertEquals(email, account.getString("email"));
		assertEquals(email, AnzhiUserCenter.getInstance().getUserInfo().getEmail());
		// The bind sends a ual log, and the newest ual body is polled until its device object
		// shows action 05_02.
		host.waitFor(() -> "05_02".equals(host.server.accounts.received.get("ual").optJSONObject("body")
				.optJSONObject("device").optString("bz_action")), 5000);
		assertEquals("05_02", host.server.accounts.received.get("ual").getJSONObject("body")
				.getJSONObject("device").getString("bz_action"));
	}

	@Test
	public void afterLoginThePromptKeepsToTheDaysAndTimesRuleAndSkipsBoundAccounts() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		Player.loginSettled(host);
		UserCenterMainActivity main = Player.userCentre(host);
		// Closes every prompt that login opened, so the checks below see only what startBindWindow
		// opens.
		while (host.open(AccountSafeWindowActivity.class) != null) {
			host.open(AccountSafeWindowActivity.class).finish();
		}
		// earlier today the prompt was first noted, and one showing is left
		String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		PrefsStore prefs = new PrefsStore(main);
		// The keys are prefixed with the uid, so the stored day and count belong to this account
		// only.
		prefs.putInt(uid + PrefKeys.KEY_LAST_SHOW_DAY, SystemUtils.getDaysSinceEpoch());
		prefs.putInt(uid + PrefKeys.KEY_SHOWED_TIMES, 1);
		main.startBindWindow(main, 0);
		AccountSafeWindowActivity window = host.waitForScreen(AccountSafeWindowActivity.class, 5000);
		// A prompt after login (fromTag 0) shows anzhi_bind_tel_present_1, not the text shown
		// after a payment.
		assertEquals(main.getString("anzhi_bind_tel_present_1"), Player.text(window, "tel_content"));
		window.finish();
		main.startBindWindow(main, 0);
		// Runs any pending start before checking that the second prompt today did not open.
		host.runFor(0);
		assertNull(host.open(AccountSafeWindowActivity.class));
		// an account with a phone is not prompted, even after a payment
		Player.account(host).put("telphone", Player.newPhone());
		// fromTag 1 stands for the prompt after a payment; it is refused as well once the account
		// has a phone.
		main.startBindWindow(main, 1);
		host.runFor(0);
		assertNull(host.open(AccountSafeWindowActivity.class));
	}
}
