/*
 * Drives the SDK's update download from offer to install. Each test makes the server offer a
 * build, taps download with Wi-Fi up, then uses Downloads to fetch the file and send the
 * completion broadcast, and waits on Host for either the install intent or the fallback dialog.
 * offerPatch must run before startDownload, because startDownload looks the request up by the
 * incUrl that offerPatch stored. The last test passes two recommended apps through ApkDownloader.
 * It checks that only the valid one reaches the installer, and that the invalid one's request is
 * gone afterwards.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.example.game.Host;
import com.priravan.patch.BsPatch;
import com.priravan.usercenter.db.RecommendTable;
import com.priravan.usercenter.protocol.AdvertProtocol;
import com.priravan.usercenter.sdk.control.ApkDownloader;
import com.priravan.usercenter.sdk.item.RecommendAppInfo;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Job 40: a finished download (DownloadReceiver): an incremental update patched onto the
 * installed APK by ApkPatcher and BsPatch (the stand-in bspatch library), checked and installed;
 * a patch that does not match falls back to the full update; a recommended app installed, an
 * invalid one removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

	/**
	 * Field initialisers run in declaration order, so offers must stay above host, which reads
	 * offers.host.
	 */
	@Rule
	public final Offers offers = new Offers();
	private final Host host = offers.host;

	@Test
	public void theIncrementalUpdateIsPatchedCheckedAndInstalled() throws Exception {
		byte[] build = Downloads.nextBuild();
		// The patch is made from the installed APK's bytes to build. Applying it to the installed
		// APK should therefore give exactly build, which is checked byte for byte further down.
		UpdateActivity screen = offerPatch(build, Downloads.patch(installed(), build));
		// the device's signatures, which Robolectric does not read from archives: the game's, and
		// the same on the build that the patch makes
		PackageManager packages = screen.getPackageManager();
		// The same signature array goes on the installed package and on the patched archive, so a
		// signature comparison between the two finds them equal.
		Signature[] signatures = {new Signature("3082a0b1c2d3")};
		shadowOf(packages).getInternalMutablePackageInfo(screen.getPackageName()).signatures = signatures;
		File file = File.createTempFile("build", ".apk");
		Files.write(file.toPath(), build);
		// Parses the temp copy of build to get a real PackageInfo; it is then registered under the
		// patched path, so a lookup of that path returns an archive of this package.
		PackageInfo signed = packages.getPackageArchiveInfo(file.getPath(), 0);
		signed.signatures = signatures;
		long id = startDownload(screen);
		// The patched output path is the download destination plus "new.apk", the same suffix that
		// the broken-patch test passes to BsPatch.applyPatch.
		final File patched = new File(shadowOf(shadowOf(downloads()).getRequest(id)).getDestination().getPath() + "new.apk");
		shadowOf(packages).setPackageArchiveInfo(patched.getPath(), signed);

		File download = Downloads.complete(id);
		// Patching happens after the broadcast, so the test polls for up to 10000 ms until an
		// install of the patched file shows up.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Downloads.installs(host, patched) > 0;
			}
		}, 10000);
		assertEquals(1, Downloads.installs(host, patched));
		assertArrayEquals(build, Files.readAllBytes(patched.toPath()));
		// The downloaded patch is expected under its path plus ".patch", with nothing left at the
		// original destination.
		assertTrue(new File(download.getPath() + ".patch").exists());
		assertFalse(download.exists());
	}

	@Test
	public void aPatchThatDoesNotMatchFallsBackToTheFullUpdate() throws Exception {
		byte[] build = Downloads.nextBuild();
		// a patch made against another base: what it makes is no archive of this game
		UpdateActivity screen = offerPatch(build, Downloads.patch(build, build));
		Downloads.complete(startDownload(screen));
		// The fallback text embeds the full build's size, formatted by SystemUtils.formatSize, not
		// the patch's size.
		final String offer = "抱歉，省流量更新失败请下载完整更新包（" + SystemUtils.formatSize(build.length) + "）";
		final UpdateActivity shown = screen;
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView text = (TextView) Downloads.dialogView(shown, "tv_desc");
				return text != null && text.getText().toString().equals(offer);
			}
		}, 10000));
		// No intent left the app, so no install was attempted with the mismatched result.
		assertEquals(0, host.outside.size());
		assertEquals("大小：" + SystemUtils.formatSize(build.length), Player.text(screen, "tv_size"));
		assertEquals("立即下载", Player.text(screen, "btn_down"));
		// Confirming the dialog must start the full download, found by the market's full "url"
		// rather than incUrl.
		Downloads.dialogView(screen, "btn_confirm").performClick();
		assertTrue(Downloads.find(host.server.market.update.getString("url")) >= 0);
		assertEquals(View.VISIBLE, Host.view(screen, "tv_down_state").getVisibility());
	}

	@Test
	public void aPatchThatBreaksOffIsReportedAsFailed() throws Exception {
		// A correct patch is made first, and then only its first half is written, so the bzip2
		// blocks end part-way through.
		byte[] patch = Downloads.patch(installed(), Downloads.nextBuild());
		File broken = File.createTempFile("broken", ".patch");
		Files.write(broken.toPath(), Arrays.copyOf(patch, patch.length / 2));
		String base = RuntimeEnvironment.getApplication().getPackageCodePath();
		try {
			BsPatch.applyPatch(base, broken.getPath() + "new.apk", broken.getPath());
			// Reaching this line means applyPatch returned normally; the empty catch accepts any
			// exception as the expected outcome.
			fail("the patcher took a broken patch for applied");
		} catch (Exception expected) {
		}
	}

	@Test
	public void aRecommendedAppIsInstalledAndAnInvalidOneRemoved() throws Exception {
		Player.start(host);
		UpdateActivity screen = host.waitForScreen(UpdateActivity.class, 10000);
		offers.keepAds(2);
		new AdvertProtocol(screen).send();
		// The test takes the table's first entry as the valid app and the second as the invalid
		// one.
		List<?> apps = RecommendTable.getInstance(screen).getRecommendApps();
		RecommendAppInfo valid = (RecommendAppInfo) apps.get(0);
		RecommendAppInfo invalid = (RecommendAppInfo) apps.get(1);
		// The server's file map is shared with the server's own thread, so it is only touched
		// while holding host.server, as in offerPatch.
		synchronized (host.server) {
			// The valid app's download is served with the installed APK, which is a real archive.
			host.server.files.put(valid.getAppPage() + ".apk", installed());
		}
		try {
			ApkDownloader.getInstance(screen).downloadRecommendApp(valid, screen);
			ApkDownloader.getInstance(screen).downloadRecommendApp(invalid, screen);
			File apk = Downloads.complete(Downloads.find(valid.getDownUrl()));
			// Gives the receiver 200 ms to handle the broadcast before the outside intents are
			// counted.
			host.runFor(200);
			assertEquals(1, host.outside.size());
			assertEquals("file://" + apk.getPath(), host.outside.get(0).getData().toString());
			Downloads.complete(Downloads.find(invalid.getDownUrl()));
			host.runFor(200);
			// After its download completes, the invalid app's request can no longer be found.
			assertEquals(-1, Downloads.find(invalid.getDownUrl()));
			assertEquals(1, host.outside.size());
		} finally {
			synchronized (host.server) {
				host.server.files.remove(valid.getAppPage() + ".apk");
			}
		}
	}

	/** The stand-in offers an incremental update to this build; the game starts and shows it. */
	private UpdateActivity offerPatch(byte[] build, byte[] patch) throws Exception {
		synchronized (host.server) {
			// Type 1 with incUrl and incSize makes the offer incremental; "size" stays the full
			// build length, and the size label checked below shows the patch length instead.
			host.server.files.put("update-2.patch", patch);
			host.server.market.update.put("type", 1).put("size", build.length)
					.put("incUrl", host.server.url + "/files/update-2.patch").put("incSize", patch.length);
		}
		Player.start(host);
		UpdateActivity screen = host.waitForScreen(UpdateActivity.class, 10000);
		assertEquals("大小：" + SystemUtils.formatSize(patch.length) + " 省流量", Player.text(screen, "tv_size"));
		return screen;
	}

	/** The player downloads on Wi-Fi; returns the download's id. */
	private long startDownload(UpdateActivity screen) throws Exception {
		// Sets an active, connected Wi-Fi network before the tap, so the download starts under
		// Wi-Fi conditions.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		Player.tap(screen, "btn_down");
		// Searches by incUrl, so the id returned is that of the patch download, not of the full
		// package.
		long id = Downloads.find(host.server.market.update.getString("incUrl"));
		assertTrue(id >= 0);
		return id;
	}

	private static byte[] installed() throws Exception {
		// Reads the APK at the application's code path, which is also the base that patches are
		// made against.
		return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getPackageCodePath()).toPath());
	}

	private static android.app.DownloadManager downloads() {
		return (android.app.DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}
}
