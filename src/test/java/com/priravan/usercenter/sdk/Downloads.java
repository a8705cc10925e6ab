/*
 * Acts as the download service around Robolectric's ShadowDownloadManager, which only records
 * requests. find maps a URL to a request id. complete fetches the request's URI into its
 * destination, marks it successful and sends ACTION_DOWNLOAD_COMPLETE; fail marks the request
 * failed and sends the same broadcast. nextBuild and patch make the update data, and installs and
 * dialogView read back what the code under test did.
 */
package com.priravan.usercenter.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.game.Host;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: the system's download service, which Robolectric only records. It finds the
 * download that the SDK asked for, fetches it from the stand-in server into the file the request
 * names and reports it done (or failed) with the DOWNLOAD_COMPLETE broadcast, as Android does;
 * and the game's next build and a patch to it, for the stand-in to offer as an update.
 */
final class Downloads {

	private Downloads() {
	}

	/** The game's next build: the installed APK (Robolectric's resources APK) with one entry more. */
	static byte[] nextBuild() throws Exception {
		ZipFile installed = new ZipFile(RuntimeEnvironment.getApplication().getPackageCodePath());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (Enumeration<? extends ZipEntry> entries = installed.entries(); entries.hasMoreElements();) {
			ZipEntry entry = new ZipEntry(entries.nextElement());
			// The copied entry keeps the source's compressed size; clearing it stops
			// ZipOutputStream from rejecting an entry whose new compressed size differs.
			entry.setCompressedSize(-1);
			out.putNextEntry(entry);
			InputStream in = installed.getInputStream(entry);
			copy(in, out);
			in.close();
		}
		installed.close();
		// This extra entry is the only change, so next differs from the installed APK and there is
		// something to patch.
		out.putNextEntry(new ZipEntry("assets/version.txt"));
		out.write("2.0".getBytes("UTF-8"));
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * A BSDIFF40 patch (as bsdiff makes them: a header, then bzip2 blocks of control, diff and
	 * extra data) that turns old into next: one control entry, the common length as differences
	 * and the rest as extra bytes.
	 */
	static byte[] patch(byte[] old, byte[] next) throws IOException {
		// Example: with old at 1000 bytes and next at 1100, diff covers the 1000 shared positions
		// and the last 100 bytes go in as extra data.
		int common = Math.min(old.length, next.length);
		byte[] diff = new byte[common];
		for (int i = 0; i < common; i++) {
			// Bytewise difference, wrapped modulo 256 by the cast; adding it back to old[i] gives
			// next[i].
			diff[i] = (byte) (next[i] - old[i]);
		}
		ByteArrayOutputStream control = new ByteArrayOutputStream();
		// One control triple: bytes to add from diff, bytes to copy from extra, then a seek of 0
		// in old.
		control.write(number(common));
		control.write(number(next.length - common));
		control.write(number(0));
		byte[][] blocks = {bzip2(control.toByteArray()), bzip2(diff), bzip2(Arrays.copyOfRange(next, common, next.length))};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Header: the 8-byte magic, then the control block length, the diff block length and the
		// new file size, 32 bytes in all.
		out.write("BSDIFF40".getBytes("US-ASCII"));
		out.write(number(blocks[0].length));
		out.write(number(blocks[1].length));
		out.write(number(next.length));
		for (byte[] block : blocks) {
			out.write(block);
		}
		return out.toByteArray();
	}

	private static byte[] number(long value) {
		// Eight bytes, little-endian; for the non-negative values written here this matches
		// bsdiff's number encoding.
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
	}

	private static byte[] bzip2(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BZip2CompressorOutputStream bzip2 = new BZip2CompressorOutputStream(out);
		bzip2.write(data);
		// close flushes and ends the bzip2 stream; without it the block would be cut short.
		bzip2.close();
		return out.toByteArray();
	}

	/** How often the installer was asked to open this file. */
	static int installs(Host host, File apk) {
		int n = 0;
		for (Intent intent : host.outside) {
			if (Intent.ACTION_VIEW.equals(intent.getAction()) && ("file://" + apk.getPath()).equals(String.valueOf(intent.getData()))
					&& "application/vnd.android.package-archive".equals(intent.getType())) {
				n++;
			}
		}
		return n;
	}

	/** The view of the newest dialog shown that has one by this id name, or null. */
	static View dialogView(Activity screen, String name) {
		int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the end of the shown-dialog list, so the newest match wins.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).findViewById(id) != null) {
				return dialogs.get(i).findViewById(id);
			}
		}
		return null;
	}

	/** The id of the download asked for this url, or -1. */
	static long find(String url) {
		ShadowDownloadManager manager = shadowOf(manager());
		// Scans ids up to the request count plus 100, so ids are not assumed to start at 0 or be
		// consecutive.
		for (long id = 0; id <= manager.getRequestCount() + 100; id++) {
			DownloadManager.Request request = manager.getRequest(id);
			if (request != null && shadowOf(request).getUri().toString().equals(url)) {
				return id;
			}
		}
		return -1;
	}

	/** Fetches the download into its file and reports it done; returns the file. */
	static File complete(long id) throws Exception {
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager()).getRequest(id));
		File file = new File(request.getDestination().getPath());
		// The destination's directory may not exist yet.
		file.getParentFile().mkdirs();
		InputStream in = new URL(request.getUri().toString()).openStream();
		FileOutputStream out = new FileOutputStream(file);
		copy(in, out);
		out.close();
		in.close();
		// Status and both sizes are set before the broadcast, so a receiver that queries the
		// download sees it finished, with total size equal to bytes so far.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		request.setTotalSize(file.length());
		request.setBytesSoFar(file.length());
		broadcast(id);
		return file;
	}

	/** Reports the download failed. */
	static void fail(long id) {
		// Sends the same broadcast as complete; a receiver can tell the two apart only by status.
		shadowOf(shadowOf(manager()).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		broadcast(id);
	}

	private static void broadcast(long id) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}

	private static DownloadManager manager() {
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}
}
