/*
 * Opens the VIP page from the user centre for an account marked VIP with 2500 paid. It waits for
 * the server figures to fill the page, then checks that the condition line is hidden and the
 * one-to-one service row shown. The welfare row must open NoticeDetailActivity on the server's
 * /web/vip page. The service row must open a VipFeedbackActivity whose page, captured through the
 * PostedPages shadow, is posted to the vipservice address for the game's app key.
 */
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
 * Job 32: the VIP page shows a VIP's state from the server and leads to the welfare page and to
 * the VIP customer service (GiftAndVipScreensTest follows that service's own feedback).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedPages.class)
public class VipJobTest {

	@Test
	public void aVipReachesTheVipPageAndItsCustomerService() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		Player.account(host).put("vip", 1).put("allmoney", "2500");
		VipActivity vip = Player.tap(host, Player.userCentre(host), "ll_vip", VipActivity.class);
		// tv_current_rechange is filled from a reply, so the test waits for text before comparing.
		Player.waitForText(host, vip, "tv_current_rechange");
		assertEquals("累计充值：2500元", Player.text(vip, "tv_current_rechange"));
		assertEquals(View.GONE, Host.view(vip, "tv_vip_condition").getVisibility());
		assertEquals(View.VISIBLE, Host.view(vip, "ll_vip_1to1").getVisibility());
		NoticeDetailActivity welfare = Player.tap(host, vip, "ll_vip_welfare", NoticeDetailActivity.class);
		assertEquals(host.server.url + "/web/vip", welfare.getIntent().getStringExtra("content_url"));

		VipFeedbackActivity service = Player.tap(host, vip, "ll_vip_1to1", VipFeedbackActivity.class);
		assertTrue(FeedbackJobTest.page(service).postedUrl.startsWith(host.server.url + "/web/mweb/vipservice?appKey=example_game"));
	}
}
