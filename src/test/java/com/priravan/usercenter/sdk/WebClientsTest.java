/*
 * Exercises NoticeDetailActivity's WebViewClient and WebChromeClient by calling their callbacks
 * directly on views the test builds and assigns. The bar must appear when a page starts and follow
 * the progress values. After 100 it must hide with a delay between 400 and 500 ms. A load error
 * must hide the web view and show the error layout, after the main looper runs what the client
 * posted.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.priravan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {

	@Test
	public void theProgressBarShowsWhileAPageLoadsAndALoadErrorShowsTheErrorLayout() throws Exception {
		StubServer.start(); // points the SDK's settings at the stand-in before the web screens load
		// get() without create() skips onCreate, so the screen's layout views are not set; the
		// three views are assigned below, and both start GONE so each check shows a change.
		NoticeDetailActivity screen = Robolectric.buildActivity(NoticeDetailActivity.class).get();
		screen.mProgressBar = new ProgressBar(screen, null, android.R.attr.progressBarStyleHorizontal);
		screen.mWebView = new WebView(screen);
		screen.mErrorLay = new RelativeLayout(screen);
		screen.mErrorLay.setVisibility(View.GONE);
		screen.mProgressBar.setVisibility(View.GONE);

		screen.mWebViewClient.onPageStarted(screen.mWebView, "http://localhost/a", null);
		assertEquals(View.VISIBLE, screen.mProgressBar.getVisibility());
		screen.mChromeClient.onProgressChanged(screen.mWebView, 40);
		assertEquals(40, screen.mProgressBar.getProgress());
		screen.mChromeClient.onProgressChanged(screen.mWebView, 100);
		// Example: after progress 100 the bar is still visible at 400 ms and gone by 500 ms, so
		// the hide is posted with a delay between those two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, screen.mProgressBar.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, screen.mProgressBar.getVisibility());

		screen.mWebViewClient.onReceivedError(screen.mWebView, -2, "net::ERR_NAME_NOT_RESOLVED", "http://localhost/a");
		// idle() runs whatever the error callback posted to the main looper before the views are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.mWebView.getVisibility());
		assertEquals(View.VISIBLE, screen.mErrorLay.getVisibility());
	}
}
