package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 21: a player who has paid 2000 and is not yet VIP gets the VIP guide after a payment; its
 * link leads to the VIP page, and the player binds QQ and a phone on it (both rows shown: mode 1).
 */
@RunWith(RobolectricTestRunner.class)
public class VipGuideJobTest {

	@Test
	public void aBigSpenderBindsQqAndPhoneOnTheVipGuide() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		Player.loginSettled(host);
		JSONObject account = Player.account(host).put("allmoney", "2000");
		QQbindGuideActivity guide = Player.afterPay(host, QQbindGuideActivity.class);
		assertEquals(View.VISIBLE, Host.view(guide, "rl_qq").getVisibility());
		assertEquals(View.VISIBLE, Host.view(guide, "rl_tel").getVisibility());
		// the guide's link leads to the VIP page
		Spanned content = (Spanned) ((TextView) Host.view(guide, "tv_content")).getText();
		content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(Host.view(guide, "tv_content"));
		assertNotNull(host.waitForScreen(VipActivity.class, 5000));
		String tel = Player.newPhone();
		Player.type(guide, "ed_tel", tel);
		Player.type(guide, "anzhi_code", Player.code(host, guide, "btn_mail_getcode", tel));
		Player.type(guide, "anzhi_tel_mail", "20002000");
		Host.view(guide, "anzhi_mail_bind").performClick();
		Player.waitForFinish(host, guide);
		assertEquals(1, guide.bindMode);
		assertEquals(tel, account.getString("telphone"));
		assertEquals("20002000", account.getString("qq"));
		host.runFor(0);
		assertEquals("已成功提交VIP个人资料", ShadowToast.getTextOfLatestToast());
		assertTrue(host.open(GameChargeWebViewActivity.class) == null);
	}
}
