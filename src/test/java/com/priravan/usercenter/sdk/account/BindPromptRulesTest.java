/*
 * Loads bind-prompt limits through ConfigHandler (enabled, two times a day, three days) and gives
 * AnzhiUserCenter a fresh uid. It then calls ServerConfig.shouldPromptAgain again and again,
 * moving time by rewriting the per-uid last-shown day in PrefsStore. The expected run is: false on
 * the first call, which records today, true twice, then false. Moving the day back 3 is still
 * false, while back 4 is true and resets the day to today, followed by one true and a false. With
 * the login flag set false, the prompt stays off even after the days have passed.
 */
package com.priravan.usercenter.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.control.ConfigHandler;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.PrefKeys;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule that gates the bind prompt after login (job 20): ServerConfig.shouldPromptAgain on
 * the limits that initinfo's configs write (ConfigHandler) and the days and times it records per
 * uid in the same preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPromptRulesTest {

	@Test
	public void thePromptShowsUpToMaxTimesADayAndAgainAfterMaxDays() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		PrefsStore.instance = null; // the store of an earlier test's app
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey("bind-rules");
		AnzhiUserCenter.getInstance().setCPInfo(cpInfo); // as init does before initinfo's configs load
		new ConfigHandler(new JSONObject().put("sp_bind_is_loging", true).put("sp_bind_max_times", 2)
				.put("sp_bind_max_days", 3).toString(), "[]", activity).loadConfig();
		UserInfo user = new UserInfo();
		// nanoTime gives a uid with no day or count stored from earlier runs.
		user.setUid("uid" + System.nanoTime());
		AnzhiUserCenter.getInstance().setUserInfo(user);
		String lastDay = user.getUid() + PrefKeys.KEY_LAST_SHOW_DAY;
		PrefsStore store = new PrefsStore(activity);
		// today uses the same day count the code stores, so the stored day can be compared and
		// moved back exactly.
		int today = SystemUtils.getDaysSinceEpoch();

		assertFalse(ServerConfig.shouldPromptAgain(activity)); // the first login only notes the day
		assertEquals(today, store.getInt(lastDay, 0));
		assertTrue(ServerConfig.shouldPromptAgain(activity));
		assertTrue(ServerConfig.shouldPromptAgain(activity));
		assertFalse(ServerConfig.shouldPromptAgain(activity)); // max_times (2) that day
		// Example with max_days 3: a last day of today - 3 is exactly three days ago and still
		// false; today - 4 is more than three and prompts.
		store.putInt(lastDay, today - 3);
		assertFalse(ServerConfig.shouldPromptAgain(activity)); // max_days (3) not yet past
		store.putInt(lastDay, today - 4);
		assertTrue(ServerConfig.shouldPromptAgain(activity));
		assertEquals(today, store.getInt(lastDay, 0));
		assertTrue(ServerConfig.shouldPromptAgain(activity));
		assertFalse(ServerConfig.shouldPromptAgain(activity)); // that day too max_times, the first included

		// Same preferences, flag false: a day four back, which prompted above, must now give
		// false.
		new ConfigHandler("{\"sp_bind_is_loging\":false}", "[]", activity).loadConfig();
		store.putInt(lastDay, today - 4);
		assertFalse(ServerConfig.shouldPromptAgain(activity));
	}
}
