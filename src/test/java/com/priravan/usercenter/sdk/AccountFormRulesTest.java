/*
 * Drives the account screens as a player would, through Host and Player, and checks which inputs
 * the device stops with a toast and which reach the server and are refused there. A local check is
 * read from the newest toast right after a click. A refusal from the server arrives later, so the
 * test polls the toast for up to five seconds. The third test expires the session on the server
 * and follows the screens back to the login screen.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the account forms of jobs 7 and 22-25 rest on: empty and malformed fields stop
 * before the server, a wrong code or old password is refused by it, and an expired login
 * (51000-51100) sends the player back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFormRulesTest {

	/**
	 * Runs pending work without moving the clock, so a toast posted by the click has appeared
	 * before its text is read.
	 */
	private static String toast(Host host) {
		host.runFor(0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void badPhonesEmailsAndCodesBindNothing() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		AccountSafeActivity safe = Player.tap(host, Player.userCentre(host), "ll_account_saft", AccountSafeActivity.class);
		BindTelActivity bindTel = Player.tap(host, safe, "bindtel_button", BindTelActivity.class);
		// Keeps the last "getcode" body the server received. The assertSame below then proves that
		// no code request went out for the empty or malformed number.
		JSONObject lastCodeRequest = host.server.accounts.received.get("getcode");
		Host.view(bindTel, "getcode_b").performClick();
		assertEquals("请输入手机号", toast(host));
		// Ten digits fail the form's phone-format check, so the number is refused on the device.
		Player.type(bindTel, "tel_et", "2380013800");
		Host.view(bindTel, "getcode_b").performClick();
		assertEquals("手机号格式不正确", toast(host));
		assertSame(lastCodeRequest, host.server.accounts.received.get("getcode"));

		String tel = Player.newPhone();
		Player.type(bindTel, "tel_et", tel);
		// Player.code requests a real code for tel and returns it, so the next steps can type a
		// wrong code on purpose.
		String code = Player.code(host, bindTel, "getcode_b", tel);
		// Three digits fail the local code check, which shows the auth-code string resource.
		Player.type(bindTel, "code_et", "123");
		Host.view(bindTel, "bind_tv").performClick();
		assertEquals(bindTel.getString("anzhi_user_auth_code_txt"), toast(host));
		// Picks a six-digit code that differs from the real one. It passes the local check, so
		// only the server can refuse it.
		Player.type(bindTel, "code_et", code.equals("000000") ? "111111" : "000000");
		Host.view(bindTel, "bind_tv").performClick();
		host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A refused code keeps the screen open and leaves the phone unbound, both in the local
		// user info and on the server account.
		assertFalse(bindTel.isFinishing());
		assertTrue(TextUtils.isEmpty(AnzhiUserCenter.getInstance().getUserInfo().getTel()));
		assertEquals("", Player.account(host).getString("telphone"));

		BindEmailActivity bindEmail = Player.tap(host, safe, "bind_email_button", BindEmailActivity.class);
		// The address has no at sign, so the e-mail check refuses it on the device.
		Player.type(bindEmail, "email_et", "player.example.com");
		Host.view(bindEmail, "getcode_b").performClick();
		assertEquals(bindEmail.getString("anzhi_user_email_error"), toast(host));
	}

	@Test
	public void passwordFormsCheckTheirFieldsAndTheServerTheOldPassword() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		UserCenterMainActivity main = Player.userCentre(host);
		ModifyPwdActivity modify = Player.tap(host, main, "ll_change_pwd", ModifyPwdActivity.class);
		// With every field empty, the form shows the empty-password message.
		Host.view(modify, "submit").performClick();
		assertEquals(modify.getString("anzhi_user_pwd_is_null"), toast(host));
		Player.type(modify, "oldPwd_et", "123456");
		// A five-character new password is refused with pwd_error1, even though the confirmation
		// matches it.
		Player.type(modify, "newPwd_et", "12345");
		Player.type(modify, "confirmPwd_et", "12345");
		Host.view(modify, "submit").performClick();
		assertEquals(modify.getString("anzhi_user_pwd_error1"), toast(host));
		Player.type(modify, "newPwd_et", "newpass1");
		Player.type(modify, "confirmPwd_et", "newpass2");
		Host.view(modify, "submit").performClick();
		assertEquals(modify.getString("anzhi_user_pwd_no_same"), toast(host));
		// The new password and its confirmation now match and pass the local checks, so the wrong
		// old password can only be refused by the server.
		Player.type(modify, "oldPwd_et", "wrong-old");
		Player.type(modify, "confirmPwd_et", "newpass1");
		Host.view(modify, "submit").performClick();
		host.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong old password keeps the player logged in, and no logout callback is recorded.
		assertTrue(AnzhiUserCenter.getInstance().isIslogin());
		assertNull(host.callback("key_logout"));

		// the payment password: the code comes first, then two equal entries; a mismatch clears both
		PwdSettingActivity pay = Player.tap(host, main, "ll_pay_pwd", PwdSettingActivity.class);
		Player.type(pay, "code_edittext", "123456");
		Player.type(pay, "pwd_first", "246810");
		Player.type(pay, "pwd_yuan", "246811");
		Host.view(pay, "submit").performClick();
		// After a mismatch, both entries are emptied so the player must type them again.
		assertEquals(pay.getString("anzhi_user_pwd_no_same"), toast(host));
		assertEquals("", Player.text(pay, "pwd_first"));
		assertEquals("", Player.text(pay, "pwd_yuan"));
	}

	@Test
	public void anExpiredLoginSendsThePlayerBackToTheLoginScreen() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		BindTelActivity bindTel = Player.tap(host, Player.tap(host, Player.userCentre(host), "ll_account_saft",
				AccountSafeActivity.class), "bindtel_button", BindTelActivity.class);
		// getresLogin treats codes from 51000 to 51100, inclusive, as an expired login; 51101 is
		// just outside that range.
		assertTrue(bindTel.getresLogin(51000));
		assertTrue(bindTel.getresLogin(51100));
		assertFalse(bindTel.getresLogin(51101));
		// Expires the current session on the server, so the next request from the bind screen gets
		// an expired-login code.
		host.server.accounts.expireSession(AnzhiUserCenter.getInstance().getSessionToken());

		Player.type(bindTel, "tel_et", Player.newPhone());
		// Instead of sending a code, the request opens the login screen with relogin set to 1 and
		// shows the expired-login toast.
		NewLoginActivity login = Player.tap(host, bindTel, "getcode_b", NewLoginActivity.class);
		assertEquals(1, login.getIntent().getIntExtra("relogin", 0));
		assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		login.finish();

		// the user centre checks the login first (LoadingActivity)
		int opened = host.screens.size();
		AnzhiUserCenter.getInstance().viewUserInfo(host.game);
		login = host.waitForScreen(NewLoginActivity.class, 10000);
		assertEquals(1, login.getIntent().getIntExtra("relogin", 0));
		// No screen opened after the expiry may be the user centre's main screen, because the
		// login check comes first.
		for (Activity screen : host.screens.subList(opened, host.screens.size())) {
			assertFalse(screen instanceof UserCenterMainActivity);
		}
	}
}
