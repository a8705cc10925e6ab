package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: account safety binds an e-mail address with the code sent to it, and unbinds it the same way. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailJobTest {

	@Test
	public void thePlayerBindsAndUnbindsAnEmail() throws Exception {
		Host host = Players.loggedIn();
		AccountSafeActivity safe = Players.tap(host, Players.userCentre(host), "ll_account_saft", AccountSafeActivity.class);
		BindEmailActivity bind = Players.tap(host, safe, "bind_email_button", BindEmailActivity.class);
		String email = "player" + Players.newPhone() + "@example.com";
		Players.type(bind, "email_et", email);
		Players.type(bind, "code_et", Players.code(host, bind, "getcode_b", email));
		Host.view(bind, "bind_tv").performClick();
		Players.waitForFinish(host, bind);
		assertEquals(email, AnzhiUserCenter.getInstance().getUserInfo().getEmail());
		assertEquals(email, Players.account(host).getString("email"));

		Players.resume(safe);
		assertEquals("解绑", Players.text(safe, "bind_email_button"));
		UnbindEmailActivity unbind = Players.tap(host, safe, "bind_email_button", UnbindEmailActivity.class);
		assertEquals("pla****@example.com", Players.text(unbind, "email_et"));
		Players.type(unbind, "code_et", Players.code(host, unbind, "getcode_b", email));
		Host.view(unbind, "bind_tv").performClick();
		Players.waitForFinish(host, unbind);
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getEmail());
		assertEquals("", Players.account(host).getString("email"));
	}
}
