/*
 * Binds and then unbinds an e-mail address from account safety, as a player would. After each step
 * it checks both the local user info and the server account. Player.code fetches the code sent to
 * the address, and waitForFinish waits for the screen to close once the server accepts it.
 * Resuming the account-safety screen makes it show the new binding.
 */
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
		Host host = new Host();
		Player.loggedIn(host);
		AccountSafeActivity safe = Player.tap(host, Player.userCentre(host), "ll_account_saft", AccountSafeActivity.class);
		BindEmailActivity bind = Player.tap(host, safe, "bind_email_button", BindEmailActivity.class);
		// A fresh number from newPhone makes the address differ between runs.
		String email = "player" + Player.newPhone() + "@example.com";
		Player.type(bind, "email_et", email);
		Player.type(bind, "code_et", Player.code(host, bind, "getcode_b", email));
		Host.view(bind, "bind_tv").performClick();
		Player.waitForFinish(host, bind);
		assertEquals(email, AnzhiUserCenter.getInstance().getUserInfo().getEmail());
		assertEquals(email, Player.account(host).getString("email"));

		Player.resume(safe);
		assertEquals("解绑", Player.text(safe, "bind_email_button"));
		UnbindEmailActivity unbind = Player.tap(host, safe, "bind_email_button", UnbindEmailActivity.class);
		// The unbind screen shows the first three characters of the local part, then four stars,
		// and keeps the domain.
		assertEquals("pla****@example.com", Player.text(unbind, "email_et"));
		Player.type(unbind, "code_et", Player.code(host, unbind, "getcode_b", email));
		Host.view(unbind, "bind_tv").performClick();
		Player.waitForFinish(host, unbind);
		// After unbinding, the local e-mail is null while the server account keeps an empty
		// string.
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getEmail());
		assertEquals("", Player.account(host).getString("email"));
	}
}
