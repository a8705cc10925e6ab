/*
 * Drives registration through the login screen's register button in three ways: with a name the
 * server offers, with a name typed after the offer fails, and with a phone number whose code
 * arrives by SMS. It also checks the verification-code buttons. Getting a code without a live
 * session sends the player back to login with relogin set, and an e-mail code starts a 60-second
 * countdown that re-enables the button when it ends. Each registration is confirmed through the
 * key_login callback the host records and the account the test server keeps for the returned sid.
 */
package com.priravan.usercenter.sdk;

import static com.priravan.usercenter.sdk.Player.loginScreen;
import static com.priravan.usercenter.sdk.Player.tap;
import static com.priravan.usercenter.sdk.Player.text;
import static com.priravan.usercenter.sdk.Player.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Registering with a name [13] or a phone number [14], and the verification codes [18]. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

	/** The register screen opened from the login screen, once it has filled in the name the server offers. */
	private static RegisterActivity registerScreen(Host host) {
		// The wait on ed_name matters because the offered name is fetched from the server after
		// the screen opens; reading it at once would give an empty field.
		tap(loginScreen(host), "btn_register");
		final RegisterActivity register = host.waitForScreen(RegisterActivity.class, 5000);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(register, "ed_name").length() > 0;
			}
		}, 5000);
		return register;
	}

	/** [13] The name and password the screen offers register the account and log it in; an empty name is refused. */
	@Test
	public void registersWithTheOfferedName() throws Exception {
		Host host = new Host();
		RegisterActivity register = registerScreen(host);
		String name = text(register, "ed_name");
		String password = text(register, "ed_namePwd");
		// An offered name is az followed by six digits, for example az123456, and the offered
		// password is six digits.
		assertTrue(name.matches("az\\d{6}"));
		assertTrue(password.matches("\\d{6}"));
		assertTrue(Host.view(register, "btn_rg_name").isEnabled());

		// An empty name must be refused on the client with a toast before any request is made.
		type(register, "ed_name", "");
		tap(register, "btn_rg_name");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		type(register, "ed_name", name);
		tap(register, "btn_rg_name");
		// key_login only marks which callback to wait for; the returned string is parsed as the
		// login result JSON.
		JSONObject result = new JSONObject(host.waitForCallback("key_login", 10000));
		assertEquals(200, result.getInt("code"));
		assertEquals(name, result.getString("login_name"));
		// The server's account for the returned sid must hold the password the screen offered,
		// which proves the offer was what registered.
		assertEquals(password, host.server.accounts.account(result.getString("sid")).getString("password"));
		assertTrue(register.isFinishing());
	}

	/**
	 * [13] With no name offered, a typed name and password register; key_login carries the new
	 * account's own nickname (none), not the one of the player logged in before.
	 */
	@Test
	public void registersATypedNameWhenNoneIsOffered() throws Exception {
		final Host host = new Host();
		JSONObject earlier = Player.newAccount(host, "secret1");
		String earlierName = earlier.getString("loginName");
		assertEquals(earlierName, Player.logIn(host, loginScreen(host), earlierName, "secret1").getString("nick_name"));
		// With the server down the name offer fails, so the screen shows its toast and leaves the
		// name field for the player to type.
		host.server.down = true;
		tap(loginScreen(host), "btn_register");
		RegisterActivity register = host.waitForScreen(RegisterActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "获取推荐用户名失败，请自行输入".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 5000));
		host.server.down = false;
		// The name is p plus the nanosecond clock modulo 100000000, at most eight digits, so each
		// run registers a name not used before.
		String name = "p" + System.nanoTime() % 100000000;
		type(register, "ed_name", name);
		type(register, "ed_namePwd", "secret1");
		assertTrue(Host.view(register, "btn_rg_name").isEnabled());
		tap(register, "btn_rg_name");
		// The wait matches this name's login_name, so the earlier player's key_login callback
		// cannot satisfy it.
		JSONObject result = new JSONObject(host.waitForCallback("\"login_name\":\"" + name + "\"", 10000));
		assertEquals("", result.getString("nick_name"));
	}

	/** [14] A phone number gets a code, which the SMS fills in, and registers with it. */
	@Test
	public void registersWithAPhoneNumber() throws Exception {
		Host host = new Host();
		RegisterActivity register = registerScreen(host);
		String phone = Player.newPhone();
		Player.tapTab(register, "rg_tel");
		type(register, "ed_tel", phone);
		// The code is requested for this phone number through the screen's button, and Player.code
		// returns the code the server issued.
		String code = Player.code(host, register, "btn_rg_getCode", phone);
		assertEquals("60秒后重新获取", text(register, "btn_rg_getCode"));
		// The SMS arrives through SmsInbox; the screen must pull the code out of the message text
		// into ed_telCode without any typing.
		SmsInbox.receive(register, "1069000", "【星辰】您的验证码是：" + code + "，请勿泄露。");
		assertEquals(code, text(register, "ed_telCode"));

		type(register, "ed_telPwd", "secret1");
		tap(register, "btn_rg_tel");
		JSONObject result = new JSONObject(host.waitForCallback("key_login", 10000));
		assertEquals(phone, result.getString("login_name"));
		assertEquals(phone, host.server.accounts.account(result.getString("sid")).getString("telphone"));
	}

	/** [18] A code that needs a session asks to log in again when it has ended; once logged in an e-mail code is sent and counted down. */
	@Test
	public void codesAskForALoginOrAreSentAndCountedDown() throws Exception {
		final Host host = new Host();
		JSONObject account = Player.newAccount(host, "secret1");
		loginScreen(host);
		// The bind screen is opened before any login, so the code request has no session and must
		// send the player back to login.
		host.game.startActivity(new Intent(host.game, BindTelActivity.class));
		BindTelActivity bindTel = host.waitForScreen(BindTelActivity.class, 5000);
		type(bindTel, "tel_et", Player.newPhone());
		tap(bindTel, "getcode_b");
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.open(NewLoginActivity.class).getIntent().getIntExtra("relogin", 0) == 1;
			}
		}, 5000));
		assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		NewLoginActivity relogin = host.open(NewLoginActivity.class);

		Player.logIn(host, relogin, account.getString("loginName"), "secret1");
		host.game.startActivity(new Intent(host.game, BindEmailActivity.class));
		BindEmailActivity bindEmail = host.waitForScreen(BindEmailActivity.class, 5000);
		String email = account.getString("loginName") + "@example.com";
		type(bindEmail, "email_et", email);
		assertNotNull(Player.code(host, bindEmail, "getcode_b", email));
		assertEquals("60秒后重新获取", text(bindEmail, "getcode_b"));
		assertFalse(Host.view(bindEmail, "getcode_b").isEnabled());
		// The main looper is moved 61 seconds ahead, one past the 60-second countdown, so the
		// button's label and enabled state must have been restored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(bindEmail, "getcode_b"));
		assertTrue(Host.view(bindEmail, "getcode_b").isEnabled());
	}
}
