/*
 * Checks the two rules of the VIP guide. checkVipWindow is called directly on the user-centre
 * screen while the server account's allmoney and vip change between calls, and its daily limit
 * shows after the first true. The guide's rows follow what the local UserInfo already holds. A
 * bound phone hides rl_tel and leaves a QQ-only bind (mode 0), and a bound QQ hides rl_qq and
 * leaves a phone-only bind (mode 2). An expired session makes the QQ bind fail with the server's
 * message while the guide stays.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.example.game.Host;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of the VIP guide (job 21): who is shown it (checkVipWindow: 2000 paid, not VIP,
 * once a day per uid), and which of its rows it offers and binds (modes 0 and 2).
 */
@RunWith(RobolectricTestRunner.class)
public class VipGuideRulesTest {

	@Test
	public void theGuideIsForNonVipsWhoPaid2000AndShowsOnceADay() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		Player.loginSettled(host);
		JSONObject account = Player.account(host);
		BaseActivity screen = Player.userCentre(host);
		// Example: 1999.5 is below 2000, so false; then 2000 with vip 1 is false because the
		// player is already VIP.
		account.put("allmoney", "1999.5");
		assertFalse(screen.checkVipWindow());
		account.put("allmoney", "2000").put("vip", 1);
		assertFalse(screen.checkVipWindow());
		account.put("vip", 0);
		// The first qualifying call records today for this uid, so every later call that day is
		// false.
		assertTrue(screen.checkVipWindow());
		assertFalse(screen.checkVipWindow());
		// Both int overloads, with 1 or 0, see the same daily record and return false.
		assertFalse(screen.checkVipWindow(1)); // after a payment the same day
		assertFalse(screen.checkVipWindow(0));
	}

	@Test
	public void theGuideOffersOnlyWhatIsNotBound() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		Player.loginSettled(host);
		JSONObject account = Player.account(host);
		UserInfo user = AnzhiUserCenter.getInstance().getUserInfo();
		// The phone is set on the local UserInfo, which the guide is expected to read when
		// choosing its rows.
		user.setTel(Player.newPhone());
		host.game.startActivity(new Intent(host.game, QQbindGuideActivity.class));
		QQbindGuideActivity guide = host.waitForScreen(QQbindGuideActivity.class, 10000);
		assertEquals(View.GONE, Host.view(guide, "rl_tel").getVisibility());
		// Clicking with the QQ field empty must give a toast asking for a QQ and leave the guide
		// open.
		Host.view(guide, "anzhi_mail_bind").performClick();
		host.waitFor(() -> "请输入QQ号".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
		Player.type(guide, "anzhi_tel_mail", "30003000");
		Host.view(guide, "anzhi_mail_bind").performClick();
		Player.waitForFinish(host, guide);
		assertEquals(0, guide.bindMode);
		assertEquals("30003000", account.getString("qq"));

		// Swapping the bound values flips which row the next guide hides.
		user.setTel(null);
		user.setMsn("30003000");
		host.game.startActivity(new Intent(host.game, QQbindGuideActivity.class));
		guide = host.waitForScreen(QQbindGuideActivity.class, 10000);
		assertEquals(View.GONE, Host.view(guide, "rl_qq").getVisibility());
		String tel = Player.newPhone();
		Player.type(guide, "ed_tel", tel);
		Player.type(guide, "anzhi_code", Player.code(host, guide, "btn_mail_getcode", tel));
		Host.view(guide, "anzhi_mail_bind").performClick();
		Player.waitForFinish(host, guide);
		assertEquals(2, guide.bindMode);
		assertEquals(tel, account.getString("telphone"));
		// The bind also updates the local UserInfo, so a later guide treats the phone as bound.
		assertEquals(tel, user.getTel());

		// a QQ the server refuses: its reason is shown and the guide stays
		user.setMsn(null);
		// With the QQ cleared and the session expired, only the QQ row is offered and the server's
		// session message becomes the toast.
		host.server.accounts.expireSession(AnzhiUserCenter.getInstance().getSessionToken());
		host.game.startActivity(new Intent(host.game, QQbindGuideActivity.class));
		guide = host.waitForScreen(QQbindGuideActivity.class, 10000);
		Player.type(guide, "anzhi_tel_mail", "40004000");
		Host.view(guide, "anzhi_mail_bind").performClick();
		host.waitFor(() -> "登录信息已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(guide.isFinishing());
	}
}
