/*
 * Changes the logged-in player's password from the user centre and checks the results: the game is
 * told of a logout, the server account holds the new password, the SDK is logged out, and the
 * token kept for the saved account is cleared in both user stores while its login name stays.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.example.game.Host;
import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the player changes the login password; the stored pseudo password is cleared and the game is logged out. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordJobTest {

	@Test
	public void thePlayerChangesThePasswordAndIsLoggedOut() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		// The account object is the server's own record, so it shows the password change directly.
		JSONObject account = Player.account(host);
		ModifyPwdActivity modify = Player.tap(host, Player.userCentre(host), "ll_change_pwd", ModifyPwdActivity.class);
		Player.type(modify, "oldPwd_et", account.getString("password"));
		Player.type(modify, "newPwd_et", "newpass1");
		Player.type(modify, "confirmPwd_et", "newpass1");
		Host.view(modify, "submit").performClick();
		// A successful change logs the game out, which it learns through key_logout.
		assertNotNull(host.waitForCallback("key_logout", 10000));
		assertEquals("newpass1", account.getString("password"));
		assertFalse(AnzhiUserCenter.getInstance().isIslogin());
		assertTrue(modify.isFinishing());
		// the pseudo password kept for the saved account is cleared from both stores
		final String name = account.getString("loginName");
		// The token clears in the background; this waits up to 5 s, and the checks below still
		// hold the result even if the wait ends early.
		host.waitFor(() -> UserInfoTable.getInstance(modify).getActiveUser(modify).getUserToken().isEmpty(), 5000);
		assertEquals(name, UserInfoTable.getInstance(modify).getActiveUser(modify).getLoginName());
		assertEquals("", UserInfoTable.getInstance(modify).getActiveUser(modify).getUserToken());
		UserInfo saved = null;
		// Keeps the last user in UserTable with this name, which must then have no token.
		for (UserInfo user : UserTable.getInstance(modify).getAllUsers()) {
			saved = name.equals(user.getLoginName()) ? user : saved;
		}
		assertTrue(TextUtils.isEmpty(saved.getUserToken()));
	}
}
