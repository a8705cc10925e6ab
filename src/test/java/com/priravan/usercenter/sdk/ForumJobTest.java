/*
 * Checks the forum screen opened from the float menu. It posts the session token to a toBbsUrl
 * address carrying the app key. Its "Android" bridge shows toasts and sends the player to login on
 * an expired session. Its chrome client answers the page's file input with a gallery pick or a
 * camera photo. Back, with no history, finishes the screen and reports keyback:anzhiBbs to the
 * game. The PostedPages shadow records what the WebView is asked to post instead of loading it,
 * which is why postedUrl and message() can be read.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import java.io.File;

import com.example.game.GameActivity;
import com.example.game.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 31: the game forum page (AnzhiGameBbsActivity); pages do not load here, so the test calls its bridge as the page would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedPages.class)
public class ForumJobTest {

	@Test
	public void theForumPostsTheSessionAndServesItsBridgeAndFileChooserAndBackClosesTheSdk() throws Exception {
		Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		Player.tapMenu("ll_forum");
		AnzhiGameBbsActivity forum = host.waitForScreen(AnzhiGameBbsActivity.class, 5000);
		PostedPages page = Shadow.extract(forum.mWebView);
		assertEquals(host.server.url + "/web/mweb?interfaceName=toBbsUrl&appKey=" + GameActivity.APP_KEY, page.postedUrl);
		// The posted body must carry the token the user center holds right now, under the key
		// sessiontoken.
		assertEquals(AnzhiUserCenter.getInstance().getSessionToken(), page.message().getString("sessiontoken"));

		AnzhiGameBbsActivity.AnzhiGameBbsJsCallJava bridge =
				(AnzhiGameBbsActivity.AnzhiGameBbsJsCallJava) shadowOf(forum.mWebView).getJavascriptInterface("Android");
		bridge.Toast("发帖成功");
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

		// the page's <input type=file>: a picture chosen in the gallery goes back to the page
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The picture is inserted into the media provider, so the gallery result points at a real
		// row.
		Uri picture = game.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		// A one-element array lets the anonymous callback hand its value back, since it can only
		// capture final locals.
		final Uri[] chosen = new Uri[1];
		ValueCallback<Uri> upload = new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				chosen[0] = value;
			}
		};
		AnzhiGameBbsActivity.MyWebChromeClient chrome =
				(AnzhiGameBbsActivity.MyWebChromeClient) shadowOf(forum.mWebView).getWebChromeClient();
		chrome.openFileChooser(upload, "image/*");
		// Runs queued main-thread work so that the choice dialog is shown before it is read.
		host.runFor(0);
		// Item 1 of the dialog is the gallery here; item 0, used further down, is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.runFor(0);
		// host.outside collects intents aimed outside the app; the last one is the chooser
		// wrapping ACTION_GET_CONTENT.
		Intent picker = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Request code 3 carries the gallery result in this test; code 2, below, carries the
		// camera result.
		forum.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(picture, chosen[0]);
		// a provider that gives no row with a path for it
		Uri document = Uri.parse("content://com.example.game.files/photo");
		// The provider answers queries for the "_data" column with no row. The page must still
		// receive the content URI it was given.
		Player.emptyProvider("com.example.game.files", "_data");
		chrome.openFileChooser(upload, "image/*");
		host.runFor(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		host.runFor(0);
		forum.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(document));
		assertEquals(document, chosen[0]);

		// or a photo from the camera, which the media provider refuses to list: the page still gets its file
		chrome.openFileChooser(upload, "image/*");
		host.runFor(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		host.runFor(0);
		// This is the output URI the camera intent named. No camera runs, so the test creates the
		// file itself.
		Uri photoFile = host.outside.get(host.outside.size() - 1).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(photoFile.getPath()).createNewFile());
		// The camera result comes back with null data, so the screen has to answer with the output
		// URI it chose itself.
		forum.onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals(photoFile, chosen[0]);
		// The file name is only digits plus .jpg, under usercenter/temp.
		assertTrue(photoFile.toString(), photoFile.toString().matches("file://.*/usercenter/temp/\\d+\\.jpg"));

		// the page finds the session gone
		bridge.resLogin("登录信息已失效，请重新登录");
		NewLoginActivity login = host.waitForScreen(NewLoginActivity.class, 5000);
		assertEquals(1, login.getIntent().getIntExtra("relogin", 0));
		// The login screen is closed so that the back key below goes to the forum.
		login.finish();

		// back, with no page to go back to, closes the SDK's screens and tells the game
		forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(forum.isFinishing());
		assertEquals("keyback:anzhiBbs", host.waitForCallback("keyback:", 1000));
	}
}
