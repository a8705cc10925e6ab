package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 32: the VIP page shows the player's VIP state from the server; a VIP reaches the VIP
 * customer service, switches to the own feedback, and online feedback's submit returns to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedPages.class)
public class VipJobTest {

	@Test
	public void aVipReachesTheVipPageAndItsCustomerService() throws Exception {
		Host host = Players.loggedIn();
		Players.account(host).put("vip", 1).put("allmoney", "2500");
		VipActivity vip = Players.tap(host, Players.userCentre(host), "ll_vip", VipActivity.class);
		Players.waitForText(host, vip, "tv_current_rechange");
		assertEquals("累计充值：2500元", Players.text(vip, "tv_current_rechange"));
		assertEquals(View.GONE, Host.view(vip, "tv_vip_condition").getVisibility());
		assertEquals(View.VISIBLE, Host.view(vip, "ll_vip_1to1").getVisibility());
		NoticeDetailActivity welfare = Players.tap(host, vip, "ll_vip_welfare", NoticeDetailActivity.class);
		assertEquals(host.server.url + "/web/vip", welfare.getIntent().getStringExtra("content_url"));

		VipFeedbackActivity service = Players.tap(host, vip, "ll_vip_1to1", VipFeedbackActivity.class);
		assertTrue(FeedbackJobTest.page(service).postedUrl.startsWith(host.server.url + "/web/mweb/vipservice?appKey=example_game"));
		assertEquals("会员专属客服", service.mTxtViewTitle.getText().toString());
		assertEquals(View.VISIBLE, Host.view(service, "reply_ly").getVisibility());
		((VipFeedbackJsCallJava) FeedbackJobTest.page(service).getJavascriptInterface("Android")).showMyFeedback();
		host.runFor(0);
		assertEquals(View.VISIBLE, Host.view(service, "my_feedback_ly").getVisibility());
		OnlineFeedbackActivity online = Players.tap(host, service, "feedback", OnlineFeedbackActivity.class);
		assertEquals(2, online.FROM_TAG);
		Object onlineJs = FeedbackJobTest.page(online).getJavascriptInterface("Android");
		onlineJs.getClass().getMethod("doSubmit").invoke(onlineJs);
		assertTrue(online.isFinishing());
		assertTrue(host.waitForScreen(VipFeedbackActivity.class, 5000) != service);
	}
}
