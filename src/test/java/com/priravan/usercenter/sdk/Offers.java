package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.game.Host;
import com.priravan.usercenter.db.AdvertTable;
import com.priravan.usercenter.sdk.item.AdvertInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test rule: what the market stand-in offers (its ads and its update), which a test may change;
 * it is put back after each test.
 */
final class Offers extends ExternalResource {

	final Host host;
	private final List<JSONArray> ads;
	private final JSONObject update;

	Offers() {
		try {
			host = new Host();
			ads = new ArrayList<JSONArray>(host.server.market.ads);
			// The update is copied through its text, so later puts on the live object leave the
			// copy unchanged.
			update = new JSONObject(host.server.market.update.toString());
		} catch (Exception e) {
			// Wrapped as unchecked so the constructor declares no checked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void after() {
		synchronized (host.server) {
			host.server.market.ads.clear();
			host.server.market.ads.addAll(ads);
			try {
				// Only type, size and url are put back and incUrl is removed; the update files a
				// test may have added are dropped below.
				host.server.market.update.put("type", update.get("type")).put("size", update.get("size"))
						.put("url", update.get("url")).remove("incUrl");
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			host.server.files.remove("update-2.apk");
			host.server.files.remove("update-2.patch");
		}
	}

	/** Leaves the stand-in only the ad of this type (0: none); returns it. */
	JSONArray keepAds(int type) throws JSONException {
		synchronized (host.server) {
			host.server.market.ads.clear();
			for (JSONArray ad : ads) {
				// Filtering the copy, not the live list, lets each call pick from the full
				// original set.
				if (ad.getInt(0) == type) {
					host.server.market.ads.add(ad);
				}
			}
			// Type 0 returns null; a nonzero type with no matching ad throws on get(0).
			return type == 0 ? null : host.server.market.ads.get(0);
		}
	}

	/** Waits until the ad of this type, synced at login, is stored (and its images); returns it. */
	AdvertInfo storedAd(final Context context, final int type) {
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdvertInfo ad = (AdvertInfo) AdvertTable.getInstance(context).findFirst(null);
				return ad != null && ad.getAdType() == type;
			}
		}, 5000));
		// The extra half second lets the ad's images be saved after the row appears, before the
		// row is read again.
		host.runFor(500);
		return (AdvertInfo) AdvertTable.getInstance(context).findFirst(null);
	}
}
