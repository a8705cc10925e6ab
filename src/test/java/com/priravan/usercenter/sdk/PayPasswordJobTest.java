package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the player sets a payment password with a code sent to the phone, then clears it; the user centre shows each. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordJobTest {

	@Test
	public void thePlayerSetsAndClearsThePaymentPassword() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		JSONObject account = Player.account(host);
		UserCenterMainActivity main = Player.userCentre(host);
		assertEquals("未设置", Player.text(main, "tv_pay_pwd"));
		PwdSettingActivity set = Player.tap(host, main, "ll_pay_pwd", PwdSettingActivity.class);
		String tel = Player.newPhone();
		Player.type(set, "tel_et", tel);
		Player.type(set, "code_edittext", Player.code(host, set, "getcode_tv", tel));
		Player.type(set, "pwd_first", "246810");
		Player.type(set, "pwd_yuan", "246810");
		Host.view(set, "submit").performClick();
		Player.waitForFinish(host, set);
		assertEquals("246810", account.getString("paypwd"));
		// Result code 100 with ispaypwd 1 is what the user centre gets back; the clear screen's
		// ispaypwd is 0.
		assertEquals(100, shadowOf(set).getResultCode());
		assertEquals(1, shadowOf(set).getResultIntent().getIntExtra("ispaypwd", -1));
		Player.returnTo(main, set);
		// The wait's outcome goes unchecked; the assert after it gives the failure when the label
		// never changes.
		host.waitFor(() -> Player.text(main, "tv_pay_pwd").equals("已设置"), 5000);
		assertEquals("已设置", Player.text(main, "tv_pay_pwd"));

		PwdSettingClearActivity clear = Player.tap(host, main, "ll_pay_pwd", PwdSettingClearActivity.class);
		Player.type(clear, "nameid_tel", tel);
		Player.type(clear, "code_edittext", Player.code(host, clear, "getcode_tv", tel));
		Host.view(clear, "submit").performClick();
		Player.waitForFinish(host, clear);
		// Clearing leaves an empty paypwd on the account rather than removing the key.
		assertEquals("", account.getString("paypwd"));
		assertEquals(0, shadowOf(clear).getResultIntent().getIntExtra("ispaypwd", -1));
		Player.returnTo(main, clear);
		host.waitFor(() -> Player.text(main, "tv_pay_pwd").equals("未设置"), 5000);
		assertEquals("未设置", Player.text(main, "tv_pay_pwd"));
	}
}
