/*
 * Tests the text-link strip that game start-up fills with a notice the player has not seen. Each
 * test puts a new link first on the server's list, starts the game and waits for the singleton
 * banner to show the link's summary. Clicking the text opens the notice detail, while the close
 * button only hides the strip. Either way the strip is hidden and the link is recorded as seen in
 * the notice table. The server logs a show and a click as tlink actions 1 and 2.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.NoticeTable;
import com.priravan.usercenter.sdk.item.NoticeIdInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: the text-link strip that init fills with a notice not yet seen. */
@RunWith(RobolectricTestRunner.class)
public class TextLinkJobTest {

	@Test
	public void theStripShowsANewLinksSummaryAndItsClickOpensTheDetailAndRemembersIt() throws Exception {
		Host host = new Host();
		final JSONObject link = newLink(host, "周末登录送礼。");
		GameActivity game = host.startGame();
		final TextLinkBanner banner = shown(host, link);
		assertNotNull(Player.logged(host, "bz_type", "tlink", "bz_action", "1"));

		banner.textLink.performClick();
		NoticeDetailActivity detail = host.waitForScreen(NoticeDetailActivity.class, 5000);
		// The detail URL is the link's detailUtrl with the app key and then the session id
		// appended.
		assertTrue(detail.getIntent().getStringExtra("content_url").startsWith(
				link.getString("detailUtrl") + "&appkey=" + GameActivity.APP_KEY + "&sid="));
		assertEquals(View.GONE, banner.layout.getVisibility());
		assertTrue(seen(game, link));
		assertNotNull(Player.logged(host, "bz_type", "tlink", "bz_action", "2"));
	}

	@Test
	public void closingTheStripHidesItAndRemembersTheLink() throws Exception {
		Host host = new Host();
		JSONObject link = newLink(host, "新服冲级赛。");
		GameActivity game = host.startGame();
		TextLinkBanner banner = shown(host, link);
		banner.layout.findViewById(game.getResources().getIdentifier("anzhi_close_textlink", "id",
				game.getPackageName())).performClick();
		assertEquals(View.GONE, banner.layout.getVisibility());
		assertTrue(seen(game, link));
		// Closing the strip must open no detail screen, so no NoticeDetailActivity is open.
		assertEquals(null, host.open(NoticeDetailActivity.class));

		// shown again, as a second init does, the strip leaves the window first
		View first = banner.layout;
		// Showing the banner again stands in for a second init: the old layout must be detached
		// from the window and the new one attached.
		banner.show(game);
		host.runFor(0);
		assertFalse(first.isAttachedToWindow());
		assertTrue(banner.layout.isAttachedToWindow());
	}

	/** A text link that the player has not seen, the first on the server's list. */
	private static JSONObject newLink(Host host, String summary) throws Exception {
		return InitConfigJobTest.firstNotice(host, 1, "活动", summary);
	}

	/** Waits for the strip to show the link; it leaves the server's list then. */
	private static TextLinkBanner shown(Host host, final JSONObject link) {
		final TextLinkBanner banner = TextLinkBanner.getInstance();
		boolean shown = host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.layout.getVisibility() == View.VISIBLE
						&& banner.textLink.getText().toString().equals(link.optString("summary"));
			}
		}, 10000);
		// The link is dropped before the assertion so the server's list is cleaned up even when
		// the wait timed out.
		InitConfigJobTest.drop(host, link);
		assertTrue(shown);
		return banner;
	}

	private static boolean seen(GameActivity game, JSONObject link) {
		for (Object o : NoticeTable.getInstance(game).queryNotices(GameActivity.APP_KEY)) {
			// A link counts as seen only when a stored row has its noticeId and the version "1".
			if (link.optString("noticeId").equals(((NoticeIdInfo) o).getNoticeID())
					&& "1".equals(((NoticeIdInfo) o).getNoticeVersion())) {
				return true;
			}
		}
		return false;
	}
}
