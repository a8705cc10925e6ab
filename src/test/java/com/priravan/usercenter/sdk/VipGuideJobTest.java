package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 21: a player who has paid 2000 and is not yet VIP gets the VIP guide after a payment, and
 * binds QQ and a phone on it (both rows shown: mode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class VipGuideJobTest {

	@Test
	public void aBigSpenderBindsQqAndPhoneOnTheVipGuide() throws Exception {
		Host host = Players.loggedIn();
		JSONObject account = Players.account(host).put("allmoney", "2000");
		QQbindGuideActivity guide = Players.afterPay(host, QQbindGuideActivity.class);
		assertEquals(View.VISIBLE, Host.view(guide, "rl_qq").getVisibility());
		assertEquals(View.VISIBLE, Host.view(guide, "rl_tel").getVisibility());
		String tel = Players.newPhone();
		Players.type(guide, "ed_tel", tel);
		Players.type(guide, "anzhi_code", Players.code(host, guide, "btn_mail_getcode", tel));
		Players.type(guide, "anzhi_tel_mail", "20002000");
		Host.view(guide, "anzhi_mail_bind").performClick();
		Players.waitForFinish(host, guide);
		assertEquals(1, guide.bindMode);
		assertEquals(tel, account.getString("telphone"));
		assertEquals("20002000", account.getString("qq"));
		host.runFor(0);
		assertEquals("已成功提交VIP个人资料", ShadowToast.getTextOfLatestToast());
		assertTrue(host.open(GameChargeWebViewActivity.class) == null);
	}
}
