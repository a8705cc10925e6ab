/*
 * Covers the market gift bags reached from the float menu. An installed game's bag is claimed
 * after one retry the server asks for, lowering its remaining count and yielding a 12-character
 * key that a second tap copies. A bag of a game not installed offers a download and is claimed by
 * itself when a package-added broadcast arrives. A failed list shows "暂无礼包信息", and a game's
 * more-bags list loads 20 rows, then the last 2, and drops its footer. The helpers openDetails and
 * row find a bag in the list by id and open its details once they are visible.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.Host;
import com.priravan.stub.MarketApi;
import com.priravan.usercenter.sdk.item.GiftbagInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 28: the market's gift bags from the float menu, their details, claiming and downloading. */
@RunWith(RobolectricTestRunner.class)
public class GiftBagJobTest {

	@Test
	public void theMenusGiftsListTheMarketsBagsAndAnInstalledGamesBagIsClaimedAfterARetry() throws Exception {
		Host host = new Host();
		// The suffix nanoTime mod 100000 gives each run its own package, so bags from earlier runs
		// do not mix in.
		String pkg = "com.example.claim" + System.nanoTime() % 100000;
		// queued=1 on the server's gift record makes the first claim ask for a retry; the
		// assertions below expect it back at 0.
		final JSONObject gift = host.server.market.addGift("测试礼包", pkg, "礼包游戏", 5).put("queued", 1);
		host.server.market.addGift("另一礼包", pkg, "礼包游戏", 5);
		// bags whose count the server gives as 0
		JSONObject uncounted = host.server.market.addGift("无数礼包", pkg + ".none", "礼包游戏", 0);
		host.server.market.addGift("另无数礼包", pkg + ".none", "礼包游戏", 0);
		Player.loggedIn(host);
		// The package is installed before the details open, so the button offers MarketApi.OBTAIN
		// and not a download.
		install(host, pkg);
		Player.tapMenu("ll_gift_bag");
		GiftBagActivity gifts = host.waitForScreen(GiftBagActivity.class, 5000);
		final GiftDetailsActivity details = openDetails(host, gifts, gift);
		// The text shows remaining/total; nothing has been claimed yet, so it reads 5/5.
		assertEquals("剩余：5/5", Player.text(details, "gift_num"));
		assertEquals("另一礼包", Player.text(details, "tv_more_1"));

		final Button use = Host.view(details, "btn_gift_use");
		assertEquals(MarketApi.OBTAIN, use.getText().toString());
		use.performClick();
		// the server asks for one retry after its interval
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Advances the main looper 50 ms on each poll, so that a retry delayed on the main
				// thread can fire within the wait.
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				return MarketApi.OBTAINED.equals(details.detailsInfo.getState());
			}
		}, 10000));
		assertEquals(0, gift.getInt("queued"));
		// One claim lowers the remaining count from 5 to 4.
		assertEquals(4, gift.getInt("remain"));
		String key = details.detailsInfo.getActivationKey();
		assertEquals(12, key.length());
		// Tapping again on a claimed bag copies its key to the clipboard.
		use.performClick();
		assertEquals(key, ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// another bag of the game, by its id
		Host.view(details, "ll_more_1").performClick();
		final GiftDetailActivity other = host.waitForScreen(GiftDetailActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "剩余：5/5".equals(Player.text(other, "gift_num"));
			}
		}, 5000));

		// a bag with no count shows an empty bar on both detail screens
		other.finish();
		details.finish();
		GiftDetailsActivity none = openDetails(host, gifts, uncounted);
		// A count of 0 on both sides is shown as 0/0 and does not fail.
		assertEquals("剩余：0/0", Player.text(none, "gift_num"));
		Host.view(none, "ll_more_1").performClick();
		final GiftDetailActivity otherNone = host.waitForScreen(GiftDetailActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "剩余：0/0".equals(Player.text(otherNone, "gift_num"));
			}
		}, 5000));
	}

	@Test
	public void aBagOfAGameNotInstalledOffersItsDownloadAndIsClaimedOnceTheGameIsInstalled() throws Exception {
		Host host = new Host();
		final JSONObject gift = host.server.market.addGift("下载礼包", "com.example.absent", "未装游戏", 5);
		Player.loggedIn(host);
		Player.tapMenu("ll_gift_bag");
		final GiftDetailsActivity details = openDetails(host, host.waitForScreen(GiftBagActivity.class, 5000), gift);
		Host.view(details, "btn_gift_use").performClick();
		// With the game absent, the tap shows the download dialog. Confirming sends ACTION_VIEW to
		// the gift's downUrl, and the remaining count stays 5.
		assertTrue(details.downloadDialog.isShowing());
		details.downloadDialog.findViewById(id(details, "btn_confirm")).performClick();
		host.runFor(0);
		assertFalse(details.downloadDialog.isShowing());
		Intent browser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(gift.getString("downUrl"), browser.getDataString());
		assertEquals(5, gift.getInt("remain"));

		// once the game is installed, the bag is claimed by itself
		install(host, "com.example.absent");
		// The package-added broadcast, sent after the install, is what triggers the automatic
		// claim.
		details.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.absent")));
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MarketApi.OBTAINED.equals(details.detailsInfo.getState());
			}
		}, 10000));
		assertEquals(4, gift.getInt("remain"));
	}

	/**
	 * Registers the package with version code 1 in the shadow package manager.
	 */
	static void install(Host host, String pkg) {
		PackageInfo game = new PackageInfo();
		game.packageName = pkg;
		game.versionCode = 1;
		shadowOf(host.game.getPackageManager()).installPackage(game);
	}

	@Test
	public void aFailedListShowsNoBagsAndAGamesMoreBagsComeAPageAtATimeToTheirEnd() throws Exception {
		final Host host = new Host();
		String pkg = "com.example.many" + System.nanoTime() % 100000;
		JSONObject first = host.server.market.addGift("礼包0", pkg, "多礼包游戏", 5);
		// 22 bags in all: one more page is needed after the first 20, and it holds 2 rows.
		for (int i = 1; i < 22; i++) {
			host.server.market.addGift("礼包" + i, pkg, "多礼包游戏", 5);
		}
		Player.loggedIn(host);
		// With the server down, the list request fails and tv_no_gift must become visible.
		host.server.down = true;
		try {
			Player.tapMenu("ll_gift_bag");
			final GiftBagActivity failed = host.waitForScreen(GiftBagActivity.class, 5000);
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Host.view(failed, "tv_no_gift").getVisibility() == View.VISIBLE;
				}
			}, 5000));
			assertEquals("暂无礼包信息", Player.text(failed, "tv_no_gift"));
		} finally {
			// Restored in finally, so that the second half and later tests get replies even if the
			// assertion fails.
			host.server.down = false;
		}
		host.open(GiftBagActivity.class).finish();

		Player.tapMenu("ll_gift_bag");
		GiftDetailsActivity details = openDetails(host, host.waitForScreen(GiftBagActivity.class, 5000), first);
		Host.view(details, "more_head").performClick();
		final MoreGiftbagActivity more = host.waitForScreen(MoreGiftbagActivity.class, 5000);
		assertEquals("多礼包游戏礼包", more.getActionTitle());
		final ListView list = Host.view(more, "list");
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return more.giftList.size() == 20;
			}
		}, 5000));
		// The first page of 20 comes with one footer, which is the cue that more rows can be
		// loaded.
		assertEquals(1, list.getFooterViewsCount());
		Player.scrollToEnd(list, more);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After the scroll, the last 2 rows arrive and the footer is removed, since
				// nothing is left to load.
				return more.giftList.size() == 22 && list.getFooterViewsCount() == 0;
			}
		}, 5000));
	}

	/** Waits for the market's list and opens the details of this bag from it. */
	static GiftDetailsActivity openDetails(Host host, final GiftBagActivity gifts, final JSONObject gift) {
		// The list may still be null or lack the bag, so the wait covers both until the bag's row
		// is found.
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gifts.giftBagList != null && row(gifts, gift) >= 0;
			}
		}, 5000));
		int row = row(gifts, gift);
		((ListView) Host.view(gifts, "list")).performItemClick(null, row, row);
		final GiftDetailsActivity details = host.waitForScreen(GiftDetailsActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// ll_main becoming visible marks that the details reply has been shown.
				return Host.view(details, "ll_main").getVisibility() == View.VISIBLE;
			}
		}, 5000));
		return details;
	}

	/**
	 * Returns the first row whose gift id equals the record's id, or -1 when none does.
	 */
	static int row(GiftBagActivity gifts, JSONObject gift) {
		for (int i = 0; i < gifts.giftBagList.size(); i++) {
			if (((GiftbagInfo) gifts.giftBagList.get(i)).getGiftId() == gift.optLong("id")) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * getIdentifier returns 0 when no id of that name exists in the package.
	 */
	static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
