package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.example.game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the game opens the user centre; its figures come from the server and every row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobTest {

	@Test
	public void theUserCentreShowsThePlayerAndEachRowOpensItsScreen() throws Exception {
		Host host = Players.loggedIn();
		Players.account(host).put("azmoney", 30).put("nickname", "小侠").put("email", "xia@example.com");
		UserCenterMainActivity main = Players.userCentre(host);
		host.waitFor(() -> Players.text(main, "user_nick").equals("小侠"), 5000);
		assertEquals("小侠", Players.text(main, "user_nick"));
		assertEquals("余额：30 安智币", Players.text(main, "anzhi_currency"));
		assertEquals("有风险", Players.text(main, "saft_levels"));
		assertEquals("未设置", Players.text(main, "tv_pay_pwd"));
		// the welcome message and the game's release wait unread in the message store
		assertEquals("2", Players.text(main, "massage_num"));
		assertEquals(View.VISIBLE, Host.view(main, "point_massage").getVisibility());
		assertEquals("0", Players.text(main, "gift_bag_num"));

		String[] rows = {"ll_user_info", "ll_certificate", "ll_gift_bag", "ll_message", "ll_vip", "ll_anzhi_recharge",
				"ll_pay_pwd", "ll_expense_record", "ll_account_saft", "ll_change_pwd", "ib_service"};
		Class<?>[] screens = {UserDetailActivity.class, RechargeRedPacketWebActivity.class, GiftBagActivity.class,
				MessageActivitty.class, VipActivity.class, CurrencyChargeWebViewActivity.class, PwdSettingActivity.class,
				ConsumHistoryWebViewActivity.class, AccountSafeActivity.class, ModifyPwdActivity.class,
				FeedbackWebViewActivity.class};
		for (int i = 0; i < rows.length; i++) {
			assertNotNull(rows[i], Players.tap(host, main, rows[i], screens[i].asSubclass(Activity.class)));
		}
	}
}
