/*
 * Checks that each login replaces the stored ad with the one the server offers now. The Offers
 * rule chooses what is offered (keepAds) and reads back what the device stored (storedAd). Three
 * logins follow in turn: an apps ad whose four apps land in RecommendTable, a picture ad that
 * replaces it in AdvertTable, and an empty store when nothing is offered. Cached images are read
 * through AdImageHelper and compared by colour.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.db.AdvertTable;
import com.priravan.usercenter.db.RecommendTable;
import com.priravan.usercenter.sdk.item.AdvertInfo;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;
import com.priravan.usercenter.sdk.util.AdImageHelper;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 38: at each login the ad store is emptied and the market's ad synced into it: four
 * recommended apps (RecommendTable) or a picture, their images cached where the exit screen
 * reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSyncJobTest {

	@Rule
	public final Offers offers = new Offers();
	/**
	 * The host comes from the rule, so the rule and the test drive the same server.
	 */
	private final Host host = offers.host;

	@Test
	public void eachLoginSyncsTheAdAndCachesItsImages() throws Exception {
		// Judging by the reads below, the returned array holds the ad id at index 1 and the list
		// of apps at index 2.
		JSONArray appsAd = offers.keepAds(2);
		final GameActivity game = Player.loggedIn(host);
		AdvertInfo ad = offers.storedAd(game, 2);
		assertEquals(appsAd.getLong(1), ad.getAdId());
		JSONArray offered = appsAd.getJSONArray(2);
		// Rows are sorted by app_apporder, so the i-th row must match the i-th offered app.
		List<?> apps = RecommendTable.getInstance(game).querySelection(null, null, null, "app_apporder");
		assertEquals(4, apps.size());
		for (int i = 0; i < 4; i++) {
			RecommendAppInfo app = (RecommendAppInfo) apps.get(i);
			// Each offered app is an array holding the package at index 0, the name at 1 and the
			// download URL at 4.
			assertEquals(offered.getJSONArray(i).getString(0), app.getAppPage());
			assertEquals(offered.getJSONArray(i).getString(1), app.getAppName());
			assertEquals(offered.getJSONArray(i).getString(4), app.getDownUrl());
			assertEquals(ad.getAdId(), app.getAdId());
			assertSolid(AdImageHelper.getIconBitmap(app), app.getIconUrl());
		}

		// the next login drops the old ad and stores the picture that is offered now
		JSONArray pictureAd = offers.keepAds(1);
		// Logging out and in again through the register form makes the sync run once more.
		AnzhiUserCenter.getInstance().logout(game);
		AnzhiUserCenter.getInstance().login(game, true);
		Player.register(host);
		ad = offers.storedAd(game, 1);
		assertEquals(pictureAd.getLong(1), ad.getAdId());
		assertEquals(pictureAd.getJSONArray(2).getString(2), ad.getAdOpenUrl());
		// Exactly one row remains, so the apps ad was dropped rather than kept beside the picture.
		assertEquals(1, AdvertTable.getInstance(game).queryAll().size());
		assertSolid(AdImageHelper.getAdBitmap(ad, game), ad.getAd_picture());

		// and with none offered, none is kept
		offers.keepAds(0);
		AnzhiUserCenter.getInstance().logout(game);
		AnzhiUserCenter.getInstance().login(game, true);
		Player.register(host);
		// Waits a second so the sync, which empties the store, has run before the check.
		host.runFor(1000);
		assertNull(AdvertTable.getInstance(game).findFirst(null));
	}

	/** The stand-in's pictures are one colour, made from their file name. */
	private static void assertSolid(Bitmap bitmap, String url) {
		assertNotNull(url, bitmap);
		// The last path segment of the URL; for example, ".../files/a.png" gives "a.png".
		String name = url.substring(url.lastIndexOf('/') + 1);
		// The low 24 bits of the name's hashCode become the RGB value with full alpha, so a hash
		// of 0x12345678 gives 0xff345678. Because pixel (5, 5) is read, the bitmap must be at
		// least 6 by 6.
		assertEquals(0xff000000 | (name.hashCode() & 0xffffff), bitmap.getPixel(5, 5));
	}
}
