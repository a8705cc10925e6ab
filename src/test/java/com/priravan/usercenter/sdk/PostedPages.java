/*
 * Stands in for WebView under Robolectric so that postUrl records its address and body instead of
 * loading a page. A test then calls message(), which decrypts the recorded body with the game's
 * secret and returns its body.msg object.
 */
package com.priravan.usercenter.sdk;

import android.webkit.WebView;

import com.example.game.GameActivity;
import com.priravan.usercenter.sdk.util.DesCipher;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test shadow: pages do not load under Robolectric, so the web view keeps what a screen posted
 * (its address, and the message read with the game's secret) for the test to check.
 */
@Implements(WebView.class)
public class PostedPages extends ShadowWebView {

	String postedUrl;
	byte[] postedData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		postedUrl = url;
		postedData = postData;
	}

	/** body.msg of the posted data. */
	JSONObject message() throws Exception {
		// postUrl must have run first. The bytes are read as UTF-8 and decrypted with APP_SECRET,
		// then the body and msg objects are looked up; a missing key makes JSONObject throw.
		return new JSONObject(DesCipher.decryptString(new String(postedData, "UTF-8"), GameActivity.APP_SECRET))
				.getJSONObject("body").getJSONObject("msg");
	}
}
