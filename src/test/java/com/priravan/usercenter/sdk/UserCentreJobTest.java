/*
 * Opens the user centre for a logged-in player whose server account the test fills. It checks the
 * figures shown against that account, against one gift taken through GiftProtocol and against the
 * unread messages. Each row id is paired by index with the screen it must open, and assertNotNull
 * fails any row for which Player.tap gave back no screen. Changing the account type and then
 * resuming the main screen must hide the password and security rows.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.example.game.Host;
import com.priravan.usercenter.protocol.GiftProtocol;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the game opens the user centre; its figures come from the server and the stores, every
 * row opens its screen, and a third-party account has no password rows.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobTest {

	@Test
	public void theUserCentreShowsThePlayerAndEachRowOpensItsScreen() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		Player.account(host).put("azmoney", 30).put("nickname", "小侠").put("email", "xia@example.com");
		JSONObject gift = host.server.market.addGift("周年礼包", "com.example.game", "示例游戏", 5);
		// Taking one gift first makes gift_bag_num read 1; the 200 ensures the take was recorded
		// before the centre opens.
		assertEquals(200, new GiftProtocol(host.game, gift.getString("id"), 1).send());
		UserCenterMainActivity main = Player.userCentre(host);
		// The nickname appears only after the server replies, so the test waits on it before
		// reading the other fields.
		host.waitFor(() -> Player.text(main, "user_nick").equals("小侠"), 5000);
		assertEquals("小侠", Player.text(main, "user_nick"));
		assertEquals("余额：30 安智币", Player.text(main, "anzhi_currency"));
		assertEquals("有风险", Player.text(main, "saft_levels"));
		assertEquals("未设置", Player.text(main, "tv_pay_pwd"));
		// the welcome message and the game's releases wait unread in the message store
		assertEquals(String.valueOf(1 + host.server.accounts.releases.size()), Player.text(main, "massage_num"));
		assertEquals(View.VISIBLE, Host.view(main, "point_massage").getVisibility());
		assertEquals("1", Player.text(main, "gift_bag_num"));

		// rows and screens must stay the same length and in the same order; index i of one is
		// checked against index i of the other.
		String[] rows = {"ll_user_info", "ll_certificate", "ll_gift_bag", "ll_message", "ll_vip", "ll_anzhi_recharge",
				"ll_pay_pwd", "ll_expense_record", "ll_account_saft", "ll_change_pwd", "ib_service"};
		Class<?>[] screens = {UserDetailActivity.class, RechargeRedPacketWebActivity.class, GiftBagActivity.class,
				MessageActivitty.class, VipActivity.class, CurrencyChargeWebViewActivity.class, PwdSettingActivity.class,
				ConsumHistoryWebViewActivity.class, AccountSafeActivity.class, ModifyPwdActivity.class,
				FeedbackWebViewActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertNotNull(rows[i], Player.tap(host, main, rows[i], screens[i].asSubclass(Activity.class)));
		}

		// the server counts the account as a QQ or Weibo one: no password to change or secure
		Player.account(host).put("type", 1);
		// Resuming is what makes the screen pick up the changed type; the wait covers the rows
		// hiding after resume returns.
		Player.resume(main);
		host.waitFor(() -> Host.view(main, "ll_change_pwd").getVisibility() == View.GONE, 5000);
		assertEquals(View.GONE, Host.view(main, "ll_change_pwd").getVisibility());
		assertEquals(View.GONE, Host.view(main, "ll_account_saft").getVisibility());
	}
}
