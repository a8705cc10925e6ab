/*
 * Follows a player who has paid 2000 and is not VIP into QQbindGuideActivity after a payment, with
 * both the QQ and phone rows offered. The test clicks the first clickable span in the content text
 * to reach the VIP page. It then fills the phone, a code fetched through btn_mail_getcode and a QQ
 * number, and expects the guide to finish with bindMode 1 and both values on the server account. A
 * second guide, opened after the local phone and QQ are cleared and the session expired, must show
 * the failure toast and stay open.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
		// allmoney is stored as a string; reaching 2000 on a non-VIP account is what brings the
		// guide up after the payment.
		JSONObject account = Player.account(host).put("allmoney", "2000");
		QQbindGuideActivity guide = Player.afterPay(host, QQbindGuideActivity.class);
		assertEquals(View.VISIBLE, Host.view(guide, "rl_qq").getVisibility());
		assertEquals(View.VISIBLE, Host.view(guide, "rl_tel").getVisibility());
		// the guide's link leads to the VIP page
		Spanned content = (Spanned) ((TextView) Host.view(guide, "tv_content")).getText();
		// Only the first clickable span is invoked, with the text view passed as its widget.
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
		// runFor(0) lets tasks already queued on the host run before the toast is read.
		host.runFor(0);
		assertEquals("已成功提交VIP个人资料", ShadowToast.getTextOfLatestToast());
		// After the guide closes, no game-charge page is expected to be open.
		assertTrue(host.open(GameChargeWebViewActivity.class) == null);

		// both refused (the session has ended): the guide says so and stays
		AnzhiUserCenter.getInstance().getUserInfo().setTel(null);
		// Clearing both local values makes the next guide offer both rows again; expiring the
		// session is what the refusal below depends on.
		AnzhiUserCenter.getInstance().getUserInfo().setMsn(null);
		host.server.accounts.expireSession(AnzhiUserCenter.getInstance().getSessionToken());
		host.game.startActivity(new Intent(host.game, QQbindGuideActivity.class));
		guide = host.waitForScreen(QQbindGuideActivity.class, 10000);
		Player.type(guide, "ed_tel", Player.newPhone());
		// A fixed code is typed; the toast expected is the general submission failure.
		Player.type(guide, "anzhi_code", "123456");
		Player.type(guide, "anzhi_tel_mail", "30003000");
		Host.view(guide, "anzhi_mail_bind").performClick();
		host.waitFor(() -> "VIP个人资料提交失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("VIP个人资料提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(guide.isFinishing());
	}
}
