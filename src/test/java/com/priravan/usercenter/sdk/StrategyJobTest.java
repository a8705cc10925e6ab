/*
 * Tests the guides list opened from the float menu against a test server filled with 25 guides.
 * The first page holds 20 guides. Scrolling to the end loads the rest, after which further scrolls
 * add no footer, and tapping an item opens its detail with its URL. With the server down, a failed
 * first page shows the empty view, and a failed next page leaves the list retryable until a later
 * scroll loads more than 20.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.example.game.Host;
import com.priravan.usercenter.sdk.item.StrategyInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: the game guides (StrategyActivity) from the float menu. */
@RunWith(RobolectricTestRunner.class)
public class StrategyJobTest {

	@Test
	public void theGuidesListLoadsMoreToItsEndAndOpensAGuide() throws Exception {
		Host host = new Host();
		// guides() fills the server to at least 25, so with 20 on the first page the next page
		// holds the remaining 5.
		final int count = guides(host);
		Player.loggedIn(host);
		final StrategyActivity guides = firstPage(host);
		final ListView list = Host.view(guides, "strategy_list");
		Player.scrollToEnd(list, guides);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list never holds more than 30 here, so with 25 guides the wait ends at 25.
				return guides.strategies.size() == Math.min(count, 30);
			}
		}, 5000));
		// Running pending tasks lets the end-of-list state settle before the last scroll, which
		// must then leave no footer.
		host.runFor(0);
		Player.scrollToEnd(list, guides);
		assertEquals(0, list.getFooterViewsCount());

		list.performItemClick(null, 1, 1);
		NoticeDetailActivity detail = host.waitForScreen(NoticeDetailActivity.class, 5000);
		assertEquals("攻略详情", detail.getActionTitle());
		String url = ((StrategyInfo) guides.strategies.get(1)).getUrl();
		assertEquals(url, detail.getIntent().getStringExtra("content_url"));
	}

	@Test
	public void aFailedFirstPageShowsTheEmptyViewAndAFailedNextPageIsRetried() throws Exception {
		final Host host = new Host();
		guides(host);
		Player.loggedIn(host);
		// The server is down only while the first page loads; the finally block brings it back
		// even if the wait fails.
		host.server.down = true;
		try {
			Player.tapMenu("ll_strategy");
			final StrategyActivity failed = host.waitForScreen(StrategyActivity.class, 5000);
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Host.view(failed, "ll_nocontent").getVisibility() == View.VISIBLE;
				}
			}, 5000));
			failed.finish();
		} finally {
			host.server.down = false;
		}

		final StrategyActivity guides = firstPage(host);
		final ListView list = Host.view(guides, "strategy_list");
		host.server.down = true;
		try {
			Player.scrollToEnd(list, guides);
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return guides.retryable;
				}
			}, 5000));
			// The failed page leaves the retry label on the load-more button, and the next scroll
			// with the server up must load the page.
			assertEquals("加载失败，上拉重试", Player.text(guides, "loadMoreButton"));
		} finally {
			host.server.down = false;
		}
		Player.scrollToEnd(list, guides);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return guides.strategies.size() > 20;
			}
		}, 5000));
	}

	/** Opens the guides from the float menu and waits for their first page. */
	private static StrategyActivity firstPage(Host host) {
		Player.tapMenu("ll_strategy");
		final StrategyActivity guides = host.waitForScreen(StrategyActivity.class, 5000);
		final ListView list = Host.view(guides, "strategy_list");
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is also checked, so callers get a list that is already bound and
				// ready to scroll.
				return guides.strategies.size() == 20 && list.getAdapter() != null;
			}
		}, 5000));
		return guides;
	}

	/** Gives the server more guides than one page holds; returns how many it holds. */
	private static int guides(Host host) {
		List<JSONArray> guides = host.server.market.guides;
		// Other tests' rows may already be there, so the list is only topped up to 25 and its real
		// size is returned.
		synchronized (host.server) {
			while (guides.size() < 25) {
				int i = guides.size() + 1;
				// Each row is six strings: its number, title, a URL on the test server, a
				// description, "0" and a date.
				guides.add(new JSONArray().put(String.valueOf(i)).put("攻略" + i).put(host.server.url + "/web/guide/" + i)
						.put("第" + i + "篇攻略").put("0").put("2026-01-01"));
			}
			return guides.size();
		}
	}
}
