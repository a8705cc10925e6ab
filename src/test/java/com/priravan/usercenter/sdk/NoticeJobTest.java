/*
 * Checks the notice shown after login: a notice due at start is fetched while the game starts,
 * shown after registration, and its more link opens the detail page with the session appended.
 * Action logs record the showing (bz_action 1) and the more tap (bz_action 2), and the notice
 * table then holds the notice as seen, so the next start skips it.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.NoticeTable;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.item.NoticeIdInfo;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: the notice shown after login, its detail, and its ad events. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {

	@Test
	public void aDueNoticeShowsAfterLoginAndItsMoreOpensTheDetailAndMarksItSeen() throws Exception {
		Host host = new Host();
		JSONObject notice = InitConfigJobTest.firstNotice(host, 0, "新区", "新区今日开放。");
		String id = notice.getString("noticeId");
		// The static flag is cleared first so the wait below sees the value set by this start, not
		// one left by an earlier test.
		NoticeContentInfo.ISSHOWNOTICE = false;
		GameActivity game = Player.start(host);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return NoticeContentInfo.ISSHOWNOTICE;
			}
		}, 10000);
		InitConfigJobTest.drop(host, notice);
		Player.register(host);

		NoticeActivtiy screen = host.waitForScreen(NoticeActivtiy.class, 10000);
		assertEquals("新区", ((TextView) Host.view(screen, "notice_title")).getText().toString());
		assertEquals("新区今日开放。", ((TextView) Host.view(screen, "notice_content")).getText().toString());
		assertNotNull(Player.logged(host, "bz_type", "notice", "bz_id", id, "bz_action", "1"));
		Host.view(screen, "notice_more").performClick();
		NoticeDetailActivity detail = host.waitForScreen(NoticeDetailActivity.class, 5000);
		String sid = AnzhiUserCenter.getInstance().getSessionToken();
		// The session token is encoded twice with Uri.encode before it is appended after appkey.
		assertEquals(notice.getString("detailUtrl") + "&appkey=" + GameActivity.APP_KEY + "&sid="
				+ Uri.encode(Uri.encode(sid)), detail.getIntent().getStringExtra("content_url"));
		assertEquals(detail.getIntent().getStringExtra("content_url"), shadowOf(detail.getWebView()).getLastLoadedUrl());
		assertTrue(screen.isFinishing());
		assertNotNull(Player.logged(host, "bz_type", "notice", "bz_id", id, "bz_action", "2"));
		// the next init passes it over (ConfigHandler reads the same table)
		boolean seen = false;
		for (Object o : NoticeTable.getInstance(game).queryNotices(GameActivity.APP_KEY)) {
			// Seen means a row with this id that carries version 1.
			seen |= id.equals(((NoticeIdInfo) o).getNoticeID()) && "1".equals(((NoticeIdInfo) o).getNoticeVersion());
		}
		assertTrue(seen);
	}
}
