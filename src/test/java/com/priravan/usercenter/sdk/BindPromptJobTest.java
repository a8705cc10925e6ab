package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: after a payment the page asks for the bind prompt (fromTag 1); the player binds a phone
 * on its first tab, and on a later prompt an e-mail address on its second.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPromptJobTest {

	@Test
	public void afterPayingThePlayerBindsAPhoneThenAnEmailOnThePrompt() throws Exception {
		Host host = Players.loggedIn();
		JSONObject account = Players.account(host);
		AccountSafeWindowActivity window = Players.afterPay(host, AccountSafeWindowActivity.class);
		assertEquals("绑定手机后即可享受会员专属服务", Players.text(window, "tel_content"));
		String tel = Players.newPhone();
		Players.type(window, "anzhi_tel", tel);
		Players.type(window, "anzhi_code", Players.code(host, window, "anzhi_tel_getcode", tel));
		Host.view(window, "anzhi_now_bind").performClick();
		Players.waitForFinish(host, window);
		assertEquals(tel, account.getString("telphone"));
		assertEquals(tel, AnzhiUserCenter.getInstance().getUserInfo().getTel());

		// the phone is unbound elsewhere, so the next payment prompts again
		account.put("telphone", "");
		window = Players.afterPay(host, AccountSafeWindowActivity.class);
		// (the e-mail tab's views are tapped where they lie: under Robolectric the tab's scroll
		// animation waits for a clock that does not move)
		String email = "player" + Players.newPhone() + "@example.com";
		Players.type(window, "anzhi_tel_mail", email);
		String code = Players.code(host, window, "btn_mail_getcode", email);
		((android.widget.EditText) window.findViewByName(Host.view(window, "ll_mail"), "anzhi_code")).setText(code);
		Host.view(window, "anzhi_mail_bind").performClick();
		Players.waitForFinish(host, window);
		assertEquals(email, account.getString("email"));
		assertEquals(email, AnzhiUserCenter.getInstance().getUserInfo().getEmail());
		host.waitFor(() -> "05_02".equals(host.server.accounts.received.get("ual").optJSONObject("body")
				.optJSONObject("device").optString("bz_action")), 5000);
		assertEquals("05_02", host.server.accounts.received.get("ual").getJSONObject("body")
				.getJSONObject("device").getString("bz_action"));
	}
}
