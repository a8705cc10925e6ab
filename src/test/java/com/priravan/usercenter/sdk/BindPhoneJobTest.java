/*
 * Binds and then unbinds a phone from account safety, checking the local user info, the server
 * account and the button labels after each step. Player.code returns the code the server sent for
 * the number, and waitForFinish waits for the screen to close. A final check counts the SMS
 * observers, to show that a second code request does not add another one.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 22: account safety binds a phone with the code sent to it, and unbinds it the same way. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneJobTest {

	@Test
	public void thePlayerBindsAndUnbindsAPhone() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		AccountSafeActivity safe = Player.tap(host, Player.userCentre(host), "ll_account_saft", AccountSafeActivity.class);
		// An unbound account offers to bind.
		assertEquals("绑定", Player.text(safe, "bindtel_button"));
		BindTelActivity bind = Player.tap(host, safe, "bindtel_button", BindTelActivity.class);
		String tel = Player.newPhone();
		Player.type(bind, "tel_et", tel);
		Player.type(bind, "code_et", Player.code(host, bind, "getcode_b", tel));
		Host.view(bind, "bind_tv").performClick();
		Player.waitForFinish(host, bind);
		assertEquals(tel, AnzhiUserCenter.getInstance().getUserInfo().getTel());
		assertEquals(tel, Player.account(host).getString("telphone"));

		Player.resume(safe);
		// The number is masked as its first three digits, five stars, then everything from index 8
		// on; for example, 12345678901 is shown as 123*****901.
		assertEquals(tel.substring(0, 3) + "*****" + tel.substring(8), Player.text(safe, "tel_et"));
		assertEquals("解绑", Player.text(safe, "bindtel_button"));
		UnbindTelActivity unbind = Player.tap(host, safe, "bindtel_button", UnbindTelActivity.class);
		Player.type(unbind, "code_et", Player.code(host, unbind, "getcode_b", tel));
		Host.view(unbind, "bind_tv").performClick();
		Player.waitForFinish(host, unbind);
		// After unbinding, the local phone is null while the server account keeps an empty string.
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getTel());
		assertEquals("", Player.account(host).getString("telphone"));
		Player.resume(safe);
		assertEquals("绑定", Player.text(safe, "bindtel_button"));

		// a second code request replaces the first one's SMS observer
		bind = Player.tap(host, safe, "bindtel_button", BindTelActivity.class);
		Player.type(bind, "tel_et", Player.newPhone());
		int observers = Player.smsObservers(bind);
		Host.view(bind, "getcode_b").performClick();
		Host.view(bind, "getcode_b").performClick();
		// Two requests add only one observer, because the second replaces the first.
		assertEquals(observers + 1, Player.smsObservers(bind));
	}
}
