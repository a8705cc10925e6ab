/*
 * Covers the two ways a session ends: the player confirming logout in the user centre, and the
 * game calling logout while an SDK screen is open. Both must send the game exactly one key_logout
 * message, close the centre, end the session on the server and clear the SDK's login state. The
 * second round logs in as another account, so logout must also leave the SDK ready to log in
 * again.
 */
package com.priravan.usercenter.sdk;

import static com.priravan.usercenter.sdk.Player.logIn;
import static com.priravan.usercenter.sdk.Player.loginScreen;
import static com.priravan.usercenter.sdk.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.example.game.Host;
import com.priravan.usercenter.sdk.control.UserCenterHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** [5] Switching account in the user centre, and the game's logout. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

	/**
	 * Counts exact matches of the logout JSON among everything the game received; any change in
	 * field order or spacing would stop a line from counting.
	 */
	private static int logouts(Host host) {
		int count = 0;
		for (String line : host.game.received) {
			count += line.equals("{\"callback_key\":\"key_logout\",\"ver\":\"1.0\"}") ? 1 : 0;
		}
		return count;
	}

	/** Ends the session on the stand-in server (in the background) and everything the SDK kept of it. */
	private static void assertLoggedOut(final Host host, final String sid) {
		// The server side ends in the background, so this waits up to 5 s for the sid to disappear
		// before checking the SDK's own state.
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.server.accounts.account(sid) == null;
			}
		}, 5000));
		assertFalse(AnzhiUserCenter.getInstance().isIslogin());
		assertEquals("", AnzhiUserCenter.getInstance().getSessionToken());
		assertNull(AnzhiUserCenter.getInstance().getUserInfo().getUid());
		assertFalse(UserCenterHelper.getInstance(RuntimeEnvironment.getApplication()).isAutoLogin());
	}

	@Test
	public void switchesAccountAndLogsOut() throws Exception {
		Host host = new Host();
		JSONObject first = Player.newAccount(host, "secret1");
		JSONObject second = Player.newAccount(host, "secret2");
		String sid = logIn(host, loginScreen(host), first.getString("loginName"), "secret1").getString("sid");
		// Lets the work that follows a login finish before the user centre is opened.
		Player.loginSettled(host);

		AnzhiUserCenter.getInstance().viewUserInfo(host.game);
		UserCenterMainActivity centre = host.waitForScreen(UserCenterMainActivity.class, 5000);
		tap(centre, "logout");
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The logout asks for confirmation, and only pressing the dialog's confirm button goes on.
		confirm.findViewById(centre.getResources().getIdentifier("btn_confirm", "id", centre.getPackageName())).performClick();
		assertEquals(1, logouts(host));
		assertTrue(centre.isFinishing());
		assertLoggedOut(host, sid);

		// the game logs in again, as another player, then logs out with a screen of the SDK open
		AnzhiUserCenter.getInstance().login(host.game, true);
		NewLoginActivity login = host.waitForScreen(NewLoginActivity.class, 10000);
		sid = logIn(host, login, second.getString("loginName"), "secret2").getString("sid");
		AnzhiUserCenter.getInstance().viewUserInfo(host.game);
		centre = host.waitForScreen(UserCenterMainActivity.class, 5000);
		AnzhiUserCenter.getInstance().logout(host.game);
		// The count is cumulative over the game's received lines, so 2 means this second logout
		// sent exactly one more message.
		assertEquals(2, logouts(host));
		assertTrue(centre.isFinishing());
		assertLoggedOut(host, sid);
	}
}
