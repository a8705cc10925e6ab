/*
 * Checks what ConfigHandler does with the init reply's configs and notices. Configs are stored in
 * PrefsStore under the keys their readers use, including pay-monitor URL arrays and the bbs URL. A
 * notice not yet recorded in NoticeTable for this app key is chosen, which sets
 * NoticeContentInfo.ISSHOWNOTICE and fills its id and title. A notice seen in one version is
 * skipped but chosen again at a higher version. Each test restores the server's configs, its
 * notice list, the static flag and the user centre's state in finally.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.NoticeTable;
import com.priravan.usercenter.sdk.control.ConfigHandler;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.NoticeContentInfo;
import com.priravan.usercenter.sdk.util.PrefKeys;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 36: initinfo's configs and notices, applied by ConfigHandler at init. */
@RunWith(RobolectricTestRunner.class)
public class InitConfigJobTest {

	@Test
	public void initStoresTheConfigsUnderTheKeysTheirReadersReadAndChoosesANoticeNotSeen() throws Exception {
		Host host = new Host();
		// The server's configs are kept as a string, so the changed keys can be restored from this
		// copy.
		String before = host.server.accounts.configs.toString();
		String session = AnzhiUserCenter.getInstance().getSessionToken();
		// times runs from 2 to 1001; for example, a nanoTime ending in 345 gives 347. This makes a
		// value stored by an earlier run unlikely to match.
		int times = (int) (System.nanoTime() % 1000) + 2;
		host.server.accounts.configs.put(PrefKeys.KEY_BIND_MAX_TIMES, times)
				.put("other_pay_monitor_url", new JSONArray().put("/web/mweb/paying-" + times))
				.put("bbs_url", host.server.url + "/files/bbs-" + times + ".apk");
		JSONObject notice = firstNotice(host, 0, "维护", "今晚停服维护。");
		// The static flag is cleared first, so the wait below sees it set by this start of the
		// game.
		NoticeContentInfo.ISSHOWNOTICE = false;
		try {
			GameActivity game = host.startGame();
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return NoticeContentInfo.ISSHOWNOTICE;
				}
			}, 10000));
			assertEquals(notice.getString("noticeId"), NoticeContentInfo.getInstance().getNoticeID());
			assertEquals("维护", NoticeContentInfo.getInstance().getTitle());
			// ServerConfig.shouldPromptAgain, GameChargeWebViewActivity's back key and DownloadReceiver read these
			PrefsStore prefs = PrefsStore.getInstance(game);
			assertEquals(times, prefs.getInt(PrefKeys.KEY_BIND_MAX_TIMES, 0));
			// These two values come from the server's configs, which this test leaves unchanged.
			assertEquals(3, prefs.getInt(PrefKeys.KEY_BIND_MAX_DAYS, 0));
			assertTrue(prefs.getBoolean(PrefKeys.KEY_BIND_IS_LOGING, false));
			assertEquals("/web/mweb/paid", new JSONArray(prefs.getString("my_pay_monitor_url", null)).get(0));
			assertEquals("/web/mweb/paying-" + times, new JSONArray(prefs.getString("other_pay_monitor_url", null)).get(0));
			assertEquals(host.server.url + "/files/bbs-" + times + ".apk", prefs.getBbsUrl());
		} finally {
			// what other tests find: the server's configs, and no notice due
			JSONObject configs = new JSONObject(before);
			for (String key : new String[] {PrefKeys.KEY_BIND_MAX_TIMES, "other_pay_monitor_url", "bbs_url"}) {
				host.server.accounts.configs.put(key, configs.get(key));
			}
			drop(host, notice);
			// Re-applies the old configs to the stored preferences, with an empty notice list so
			// that no notice is chosen.
			new ConfigHandler(before, "[]", host.game).loadConfig();
			NoticeContentInfo.ISSHOWNOTICE = false;
			// the start screen took the session of the account saved on this device, which is none
			AnzhiUserCenter.getInstance().setSessionToken(session);
		}
	}

	@Test
	public void aNoticeSeenInItsVersionIsNotChosenAgainButItsNextVersionIs() throws Exception {
		Host host = new Host();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CPInfo game = AnzhiUserCenter.getInstance().getCPInfo();
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey("noticetest");
		cpInfo.setSecret("noticetest-secret-012345");
		// A separate app key keeps NoticeTable rows for "noticetest" apart from those of the
		// game's key.
		host.server.accounts.addApp(cpInfo.getAppKey(), cpInfo.getSecret());
		AnzhiUserCenter.getInstance().setCPInfo(cpInfo);
		JSONObject first = host.server.accounts.addNotice(0, "甲", "公告甲");
		JSONObject second = host.server.accounts.addNotice(0, "乙", "公告乙");
		String a = first.getString("noticeId");
		String b = second.getString("noticeId");
		try {
			// Records notice a as seen in version 1.
			NoticeTable.getInstance(activity).insertNotice("noticetest", a, "1");
			String notices = "[{\"noticeId\":\"" + a + "\",\"ver\":1},{\"noticeId\":\"" + b + "\",\"ver\":1}]";

			NoticeContentInfo.ISSHOWNOTICE = false;
			// Configs that are not JSON still let the notices be handled: a is skipped and b is
			// chosen.
			new ConfigHandler("not json", notices, activity).loadConfig();
			assertTrue(NoticeContentInfo.ISSHOWNOTICE);
			assertEquals("乙", NoticeContentInfo.getInstance().getTitle());

			NoticeTable.getInstance(activity).insertNotice("noticetest", b, "1");
			NoticeContentInfo.ISSHOWNOTICE = false;
			new ConfigHandler("{}", notices, activity).loadConfig();
			// With both notices recorded at version 1, none is chosen and the flag stays false.
			assertFalse(NoticeContentInfo.ISSHOWNOTICE);

			// The same id at version 2 is chosen again, since the record is kept per id and
			// version.
			new ConfigHandler("{}", "[{\"noticeId\":\"" + a + "\",\"ver\":2}]", activity).loadConfig();
			assertTrue(NoticeContentInfo.ISSHOWNOTICE);
			assertEquals("甲", NoticeContentInfo.getInstance().getTitle());
		} finally {
			NoticeContentInfo.ISSHOWNOTICE = false;
			drop(host, first);
			drop(host, second);
			AnzhiUserCenter.getInstance().setCPInfo(game);
		}
	}

	/** A new notice (type 0) or text link (type 1), first on the server's list, so the first not seen. */
	static JSONObject firstNotice(Host host, int type, String title, String summary) throws Exception {
		JSONObject notice = host.server.accounts.addNotice(type, title, summary);
		synchronized (host.server) {
			host.server.accounts.notices.remove(notice);
			host.server.accounts.notices.add(0, notice);
		}
		return notice;
	}

	/**
	 * Removed under the same lock that guards the server's notice list.
	 */
	static void drop(Host host, JSONObject notice) {
		synchronized (host.server) {
			host.server.accounts.notices.remove(notice);
		}
	}
}
