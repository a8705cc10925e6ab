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
		int times = (int) (System.nanoTime() % 1000) + 2;
		host.server.accounts.configs.put(PrefKeys.KEY_BIND_MAX_TIMES, times)
				.put("other_pay_monitor_url", new JSONArray().put("/web/mweb/paying-" + times))
				.put("bbs_url", host.server.url + "/files/bbs-" + times + ".apk");
		seeAllNotices(host, 0);
		JSONObject notice = host.server.accounts.addNotice(0, "维护", "今晚停服维护。");
		NoticeContentInfo.ISSHOWNOTICE = false;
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
		assertEquals(3, prefs.getInt(PrefKeys.KEY_BIND_MAX_DAYS, 0));
		assertTrue(prefs.getBoolean(PrefKeys.KEY_BIND_IS_LOGING, false));
		assertEquals("/web/mweb/paid", new JSONArray(prefs.getString("my_pay_monitor_url", null)).get(0));
		assertEquals("/web/mweb/paying-" + times, new JSONArray(prefs.getString("other_pay_monitor_url", null)).get(0));
		assertEquals(host.server.url + "/files/bbs-" + times + ".apk", prefs.getBbsUrl());
	}

	@Test
	public void aNoticeSeenInItsVersionIsNotChosenAgainButItsNextVersionIs() throws Exception {
		Host host = new Host();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey("noticetest");
		cpInfo.setSecret("noticetest-secret-012345");
		host.server.accounts.addApp(cpInfo.getAppKey(), cpInfo.getSecret());
		AnzhiUserCenter.getInstance().setCPInfo(cpInfo);
		String a = host.server.accounts.addNotice(0, "甲", "公告甲").getString("noticeId");
		String b = host.server.accounts.addNotice(0, "乙", "公告乙").getString("noticeId");
		NoticeTable.getInstance(activity).insertNotice("noticetest", a, "1");
		String notices = "[{\"noticeId\":\"" + a + "\",\"ver\":1},{\"noticeId\":\"" + b + "\",\"ver\":1}]";

		NoticeContentInfo.ISSHOWNOTICE = false;
		new ConfigHandler("not json", notices, activity).loadConfig();
		assertTrue(NoticeContentInfo.ISSHOWNOTICE);
		assertEquals("乙", NoticeContentInfo.getInstance().getTitle());

		NoticeTable.getInstance(activity).insertNotice("noticetest", b, "1");
		NoticeContentInfo.ISSHOWNOTICE = false;
		new ConfigHandler("{}", notices, activity).loadConfig();
		assertFalse(NoticeContentInfo.ISSHOWNOTICE);

		new ConfigHandler("{}", "[{\"noticeId\":\"" + a + "\",\"ver\":2}]", activity).loadConfig();
		assertTrue(NoticeContentInfo.ISSHOWNOTICE);
		assertEquals("甲", NoticeContentInfo.getInstance().getTitle());
		NoticeContentInfo.ISSHOWNOTICE = false;
	}

	/** Marks every notice of this type that the server holds as seen by the example game. */
	static void seeAllNotices(Host host, int type) throws Exception {
		for (JSONObject notice : host.server.accounts.notices) {
			if (notice.getInt("type") == type) {
				NoticeTable.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).insertNotice(
						GameActivity.APP_KEY, notice.getString("noticeId"), notice.getString("ver"));
			}
		}
	}
}
