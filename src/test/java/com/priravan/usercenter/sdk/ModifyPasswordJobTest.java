package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 24: the player changes the login password; the server takes it and the game is logged out. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordJobTest {

	@Test
	public void thePlayerChangesThePasswordAndIsLoggedOut() throws Exception {
		Host host = Players.loggedIn();
		JSONObject account = Players.account(host);
		ModifyPwdActivity modify = Players.tap(host, Players.userCentre(host), "ll_change_pwd", ModifyPwdActivity.class);
		Players.type(modify, "oldPwd_et", account.getString("password"));
		Players.type(modify, "newPwd_et", "newpass1");
		Players.type(modify, "confirmPwd_et", "newpass1");
		Host.view(modify, "submit").performClick();
		assertNotNull(host.waitForCallback("key_logout", 10000));
		assertEquals("newpass1", account.getString("password"));
		assertFalse(AnzhiUserCenter.getInstance().isIslogin());
		assertTrue(modify.isFinishing());
	}
}
