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
		Host host = Players.loggedIn();
		AccountSafeActivity safe = Players.tap(host, Players.userCentre(host), "ll_account_saft", AccountSafeActivity.class);
		assertEquals("绑定", Players.text(safe, "bindtel_button"));
		BindTelActivity bind = Players.tap(host, safe, "bindtel_button", BindTelActivity.class);
		String tel = Players.newPhone();
		Players.type(bind, "tel_et", tel);
		Players.type(bind, "code_et", Players.code(host, bind, "getcode_b", tel));
		Host.view(bind, "bind_tv").performClick();
		Players.waitForFinish(host, bind);
		assertEquals(tel, AnzhiUserCenter.getInstance().getUserInfo().getTel());
		assertEquals(tel, Players.account(host).getString("telphone"));

		Players.resume(safe);
		assertEquals(tel.substring(0, 3) + "*****" + tel.substring(8), Players.text(safe, "tel_et"));
		assertEquals("解绑", Players.text(safe, "bindtel_button"));
		UnbindTelActivity unbind = Players.tap(host, safe, "bindtel_button", UnbindTelActivity.class);
		Players.type(unbind, "code_et", Players.code(host, unbind, "getcode_b", tel));
		Host.view(unbind, "bind_tv").performClick();
		Players.waitForFinish(host, unbind);
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getTel());
		assertEquals("", Players.account(host).getString("telphone"));
		Players.resume(safe);
		assertEquals("绑定", Players.text(safe, "bindtel_button"));
	}
}
