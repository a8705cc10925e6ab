/*
 * Drives the game's self-update screen end to end under Robolectric, through the shared Offers
 * rule whose Host supplies the server, the game and the timing helpers. Each test seeds or changes
 * the market's update entry under the server's lock before Player.start, waits for UpdateActivity,
 * taps btn_down, then checks the download queue through Downloads, the toasts, the button states
 * and the values PrefsStore records. Timing checks run the host for the rest of a six-second
 * window measured from the download's start. That way the polling, which begins five seconds after
 * the start, has had one turn.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.example.game.Host;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Job 34: the game's own update, offered by the market's update check at init: UpdateActivity
 * with the version and size, the download through DownloadManager (on mobile data after a
 * question), its state polled, the installer opened once when it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	@Rule
	public final Offers offers = new Offers();
	/**
	 * host is read from the rule at field initialization, so both name the same Host for the whole
	 * test.
	 */
	private final Host host = offers.host;

	@Test
	public void theUpdateIsDownloadedAndInstalledOnce() throws Exception {
		byte[] build = Downloads.nextBuild();
		// The file and the size the update entry reports are set together under the server's lock;
		// build.length is the figure later expected in tv_size and as PrefsStore's update size.
		synchronized (host.server) {
			host.server.files.put("update-2.apk", build);
			host.server.market.update.put("size", build.length);
		}
		// The url is read from the update entry rather than built, so Downloads.find and the
		// stored update url are compared against exactly what the server offers.
		String url = host.server.market.update.getString("url");
		Player.start(host);
		UpdateActivity screen = host.waitForScreen(UpdateActivity.class, 10000);
		assertEquals("[示例游戏]—发现新版", Player.text(screen, "tv_game_name"));
		assertEquals("版本：2.0", Player.text(screen, "tv_version"));
		assertEquals("大小：" + SystemUtils.formatSize(build.length), Player.text(screen, "tv_size"));
		assertEquals(host.server.market.update.getString("tip"), Player.text(screen, "tv_content"));

		// on mobile data the player is asked first
		Player.tap(screen, "btn_down");
		// The confirm button sits in a dialog, not in the screen's layout, so it is reached
		// through Downloads.dialogView; without this click nothing is queued, and find gives -1 as
		// in the second test.
		Downloads.dialogView(screen, "btn_confirm").performClick();
		long id = Downloads.find(url);
		assertTrue(id >= 0);
		// started is taken right after the download is queued; later runFor calls subtract the
		// time already spent so the total wait is about six seconds from here.
		long started = System.currentTimeMillis();
		assertEquals("开始更新示例游戏", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, Host.view(screen, "btn_down").getVisibility());
		assertEquals(View.VISIBLE, Host.view(screen, "tv_down_state").getVisibility());
		PrefsStore prefs = PrefsStore.getInstance(screen);
		assertEquals(url, prefs.getUpdateUrl());
		// This path is expected to record an update type of 0; the test pins the value only.
		assertEquals(0, prefs.getUpdateType());
		assertEquals(build.length, prefs.getUpdateSize());

		// done: the installer opens with the download, the screen offers to install
		File apk = Downloads.complete(id);
		// 200 ms lets the completion be handled before the installs are counted.
		host.runFor(200);
		assertEquals(1, Downloads.installs(host, apk));
		assertEquals("立即安装", Player.text(screen, "btn_down"));
		assertEquals(View.VISIBLE, Host.view(screen, "btn_down").getVisibility());
		// the polling (from 5 seconds after the start) sees it done too, and stops
		host.runFor(6000 - (System.currentTimeMillis() - started));
		assertEquals(1, Downloads.installs(host, apk));
		// the player asks for the installer again
		Player.tap(screen, "btn_down");
		host.runFor(100);
		assertEquals(2, Downloads.installs(host, apk));
	}

	@Test
	public void withoutNetworkNothingStartsAndAFailedDownloadIsOfferedAgain() throws Exception {
		String url = host.server.market.update.getString("url");
		Player.start(host);
		UpdateActivity screen = host.waitForScreen(UpdateActivity.class, 10000);
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection; the tap must then only toast, and find
		// returning -1 shows nothing was queued.
		shadowOf(network).setActiveNetworkInfo(null);
		Player.tap(screen, "btn_down");
		assertEquals("当前无网络请稍候链接", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, Downloads.find(url));

		// on Wi-Fi it starts at once
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// On Wi-Fi no confirm dialog is expected, so find is called straight after the tap.
		Player.tap(screen, "btn_down");
		long id = Downloads.find(url);
		assertTrue(id >= 0);
		long started = System.currentTimeMillis();
		// After the failure, the poll within six seconds of the start must turn btn_down into a
		// retry button.
		Downloads.fail(id);
		host.runFor(6000 - (System.currentTimeMillis() - started));
		assertEquals("重新下载", Player.text(screen, "btn_down"));
		assertEquals(View.VISIBLE, Host.view(screen, "btn_down").getVisibility());
		Player.tap(screen, "btn_down");
		// A retry queues a new download whose id is larger than the failed one's, and the screen
		// stays open.
		assertTrue(Downloads.find(url) > id);
		assertFalse(screen.isFinishing());

		// opened with no update info, the screen closes
		assertTrue(Robolectric.buildActivity(UpdateActivity.class).setup().get().isFinishing());
	}

	@Test
	public void anUpdateThatCannotBeDownloadedIsNotShownStarted() throws Exception {
		// The download cannot start with an ftp url. The test expects a failure toast and btn_down
		// still shown. It also expects this url never to be saved as the update url.
		String url = "ftp://127.0.0.1/update-2.apk";
		synchronized (host.server) {
			host.server.market.update.put("url", url);
		}
		Player.start(host);
		UpdateActivity screen = host.waitForScreen(UpdateActivity.class, 10000);
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		Player.tap(screen, "btn_down");
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, Host.view(screen, "btn_down").getVisibility());
		assertFalse(url.equals(PrefsStore.getInstance(screen).getUpdateUrl()));
	}
}
