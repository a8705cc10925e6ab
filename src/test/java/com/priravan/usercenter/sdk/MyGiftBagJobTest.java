package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.example.game.Host;
import com.priravan.stub.StubServer;
import com.priravan.usercenter.protocol.GiftProtocol;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.protocol.QueryPackagesProtocol;
import com.priravan.usercenter.sdk.util.AsyncImageLoader;
import com.priravan.usercenter.sdk.util.ImageLoadListener;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Job 29: the player's own gift bags, from the user centre's gift row. */
@RunWith(RobolectricTestRunner.class)
public class MyGiftBagJobTest {

	@Test
	public void theUserCentresGiftRowPagesTheClaimedBagsAndCopiesTheirKeys() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		// Twelve bags fill more than one page: ten rows show first, and the other two arrive only
		// after scrolling.
		final List<String> keys = claim(host, 12);
		Player.tapMenu("ll_person");
		final UserCenterMainActivity centre = host.waitForScreen(UserCenterMainActivity.class, 10000);
		// The count label fills only after the user centre has asked the server, so the test polls
		// for it instead of reading it once.
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "12".equals(Player.text(centre, "gift_bag_num"));
			}
		}, 10000));
		Host.view(centre, "ll_gift_bag").performClick();
		final GiftBagActivity gifts = host.waitForScreen(GiftBagActivity.class, 5000);
		final ListView list = Host.view(gifts, "mybag_list");
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gifts.displayList.size() == 10 && Host.view(gifts, "ll_giftcontent").getVisibility() == View.VISIBLE;
			}
		}, 5000));
		// One footer view marks that more pages remain; it goes once the last page is in.
		assertEquals(1, list.getFooterViewsCount());
		GiftbagInfo first = (GiftbagInfo) gifts.displayList.get(0);
		assertEquals(keys.get(0), first.getActivationKey());
		// Child 0 is the first visible row, which is item 0 while the list is at its top, so it
		// must copy keys.get(0).
		list.getChildAt(0).findViewById(GiftBagJobTest.id(gifts, "get_gift_ly")).performClick();
		assertEquals(first.getActivationKey(), clipboard(gifts));

		// Scrolling to the end lets the screen ask for the next page; 12 items and no footer then
		// show that every bag is in.
		Player.scrollToEnd(list, gifts);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gifts.displayList.size() == 12 && list.getFooterViewsCount() == 0;
			}
		}, 5000));
		assertEquals(keys.get(11), ((GiftbagInfo) gifts.displayList.get(11)).getActivationKey());

		// a bag's details (packagedetail), whose button copies its key
		list.performItemClick(null, 1, 1);
		final GiftDetailsActivity details = host.waitForScreen(GiftDetailsActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Host.view(details, "ll_main").getVisibility() == View.VISIBLE;
			}
		}, 5000));
		assertEquals("礼包1：游戏内道具若干", Player.text(details, "tv_details"));
		Host.view(details, "btn_gift_use").performClick();
		assertEquals(keys.get(1), clipboard(details));
	}

	@Test
	public void aReplyToAnEarlierRequestIsDroppedAndAFailedFirstPageShowsTheError() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		claim(host, 1);
		Player.tapMenu("ll_person");
		UserCenterMainActivity centre = host.waitForScreen(UserCenterMainActivity.class, 10000);
		// With the server down the very first page request fails, so the error view shows and the
		// content stays hidden.
		host.server.down = true;
		final GiftBagActivity gifts;
		try {
			Host.view(centre, "ll_gift_bag").performClick();
			gifts = host.waitForScreen(GiftBagActivity.class, 5000);
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Host.view(gifts, "net_error_ly").getVisibility() == View.VISIBLE;
				}
			}, 10000));
		} finally {
			// Restored in finally so the server answers again even when the wait above fails.
			host.server.down = false;
		}
		assertEquals(View.GONE, Host.view(gifts, "ll_giftcontent").getVisibility());
		// The request time one below the screen's latest marks this reply as an older request's;
		// run by hand, it must leave the list empty and the content hidden.
		new GiftBagPageCallback(gifts, new QueryPackagesProtocol(gifts, AnzhiUserCenter.getInstance().getCPInfo(),
				0, 1, gifts.requestTime - 1)).run();
		// runFor(0) lets any work the callback posted to the main thread run before the checks.
		host.runFor(0);
		assertEquals(0, gifts.displayList.size());
		assertEquals(View.GONE, Host.view(gifts, "ll_giftcontent").getVisibility());
	}

	@Test
	public void aGiftIconWhoseDownloadBreaksOffIsNotCachedAndShowsThePlaceholder() throws Exception {
		Host host = new Host();
		// Storage is mounted and given free space so the loader has somewhere to cache; the
		// missing file below then shows the broken download was not kept, not that there was no
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ServerSocket server = StubServer.breakingOff();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/gift.png";
		final List<Drawable> loaded = new ArrayList<Drawable>();
		try {
			new AsyncImageLoader().loadImage(url, new ImageLoadListener() {
				public void imageLoaded(Drawable drawable, String imageUrl) {
					loaded.add(drawable);
				}
			});
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return loaded.size() == 1;
				}
			}, 10000));
		} finally {
			server.close();
		}
		// The listener is called once, with a null drawable, when the download breaks off.
		assertEquals(null, loaded.get(0));
		// The cache file is named by url.hashCode() under anzhiusercenter_cache, so its absence
		// means nothing was written for this url.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "anzhiusercenter_cache/" + url.hashCode()).exists());
	}

	/** The player claims this many new bags of a new game; their keys, newest first as the server lists them. */
	private static List<String> claim(Host host, int count) throws Exception {
		// A package name new to each call (nanoTime modulo 100000) gives a game with no earlier
		// bags, so the list holds only these claims.
		String pkg = "com.example.mine" + System.nanoTime() % 100000;
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			long id = host.server.market.addGift("礼包" + i, pkg, "我的游戏", 3).getLong("id");
			GiftProtocol claim = new GiftProtocol(host.game, String.valueOf(id), 1);
			// Each claim must succeed with 200; element 2 of its result is the bag's activation
			// key, which the rows and the detail screen later copy.
			assertEquals(200, claim.send());
			keys.add(claim.getResult()[2]);
		}
		return keys;
	}

	private static String clipboard(Context context) {
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}
}
