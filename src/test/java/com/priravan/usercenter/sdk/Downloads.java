package com.priravan.usercenter.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Test helper: the system's download service, which Robolectric only records. It finds the
 * download that the SDK asked for, fetches it from the stand-in server into the file the request
 * names and reports it done (or failed) with the DOWNLOAD_COMPLETE broadcast, as Android does.
 */
final class Downloads {

	private Downloads() {
	}

	/** The id of the download asked for this url, or -1. */
	static long find(String url) {
		ShadowDownloadManager manager = shadowOf(manager());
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
		file.getParentFile().mkdirs();
		InputStream in = new URL(request.getUri().toString()).openStream();
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		out.close();
		in.close();
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		request.setTotalSize(file.length());
		request.setBytesSoFar(file.length());
		broadcast(id);
		return file;
	}

	/** Reports the download failed. */
	static void fail(long id) {
		shadowOf(shadowOf(manager()).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
		broadcast(id);
	}

	private static void broadcast(long id) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
	}

	private static DownloadManager manager() {
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}
}
