/*
 * Walks the feedback web screens with the PostedPages shadow standing in for each screen's
 * WebView. page(screen) then exposes the URL posted, the posted message, the JavaScript interface
 * registered as "Android" and the last URL loaded. The first test goes from customer service to my
 * feedback to online feedback, calling the bridge methods directly and checking the intents,
 * toasts, titles and javascript: URLs that result. The upload is checked on the server: the
 * received uploadphoto request and the file stored under the user's uid. The second test covers
 * picks that must not upload.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

/**
 * Job 8: the game opens customer service; the page's bridge dials, toasts and re-titles; my
 * feedback replies and uploads a picture; online feedback's submit returns to my feedback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostedPages.class)
public class FeedbackJobTest {

	static PostedPages page(BaseWebViewActivity screen) {
		return (PostedPages) Shadow.extract(screen.getWebView());
	}

	@Test
	public void thePlayerReachesCustomerServiceAndSendsFeedback() throws Exception {
		Host host = new Host();
		Player.loggedIn(host);
		AnzhiUserCenter.getInstance().feedback(host.game);
		FeedbackWebViewActivity service = host.waitForScreen(FeedbackWebViewActivity.class, 10000);
		assertTrue(page(service).postedUrl, page(service).postedUrl.startsWith(
				host.server.url + "/web/mweb/usrservice?appKey=example_game&token="));
		assertTrue(page(service).postedUrl.endsWith("&type=0"));
		// The page's posted message carries the current session token under "sessiontoken".
		assertEquals(AnzhiUserCenter.getInstance().getSessionToken(), page(service).message().getString("sessiontoken"));

		FeedbackWebViewActivity.FeedbackJsCallJava js = (FeedbackWebViewActivity.FeedbackJsCallJava) page(service)
				.getJavascriptInterface("Android");
		js.calltel("10086");
		assertEquals(Uri.parse("tel:10086"),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
		js.Toast("客服在线");
		assertEquals("客服在线", ShadowToast.getTextOfLatestToast());
		js.startFeedbackDetail("充值问题");
		// The title and layout changes are checked only after runFor(0) has run the queued tasks.
		host.runFor(0);
		assertEquals("充值问题", service.mTxtViewTitle.getText().toString());
		assertEquals(View.GONE, Host.view(service, "feedback_ly").getVisibility());

		MyFeedbackActivity mine = Player.tap(host, service, "myfeedback", MyFeedbackActivity.class);
		assertTrue(page(mine).postedUrl.startsWith(host.server.url + "/web/mweb/feedbacklist?appKey=example_game"));
		MyFeedbackActivity.FeedbackInterface mineJs = (MyFeedbackActivity.FeedbackInterface) page(mine)
				.getJavascriptInterface("Android");
		mineJs.startFeedbackActivity("77");
		host.runFor(0);
		assertEquals("反馈详情", mine.mTxtViewTitle.getText().toString());
		assertEquals(View.VISIBLE, Host.view(mine, "reply_ly").getVisibility());
		Player.type(mine, "input", "还没到账");
		Host.view(mine, "send_msg").performClick();
		// The reply text reaches the page as a javascript: call to reply with the text quoted.
		assertEquals("javascript:reply(\"还没到账\")", page(mine).getLastLoadedUrl());

		Host.view(mine, "add_img").performClick();
		Intent pick = Player.askedFor(mine, Intent.ACTION_PICK);
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Player.picture(mine, 800, 600)));
		// The page is refreshed only after the upload finishes; the test polls for up to 10000 ms.
		host.waitFor(() -> "javascript:refresh()".equals(page(mine).getLastLoadedUrl()), 10000);
		assertEquals("77", host.server.accounts.received.get("uploadphoto").getJSONObject("body")
				.getJSONObject("msg").getString("gid"));
		// the picture goes up at most 640 pixels wide
		byte[] header = null;
		// Keeps the last stored file whose name starts with "feedback-", the uid and "-"; its
		// bytes are the uploaded picture.
		for (String name : host.server.files.keySet()) {
			header = name.startsWith("feedback-" + AnzhiUserCenter.getInstance().getUserInfo().getUid() + "-")
					? host.server.files.get(name) : header;
		}
		// The 800-pixel-wide picture arrives at exactly 640 pixels wide.
		assertEquals(640, ImageIO.read(new ByteArrayInputStream(header)).getWidth());
		mineJs.loadpicture(host.server.url + "/files/feedback.png");
		assertNotNull(host.waitForScreen(BigPtictureWebActivity.class, 5000));
		// a secure link loads as it is; no link opens an empty page
		String secure = host.server.url.replace("http:", "https:") + "/files/feedback.png";
		BigPtictureWebActivity big = Robolectric.buildActivity(BigPtictureWebActivity.class,
				new Intent().putExtra("content_url", secure)).setup().get();
		assertEquals(secure, page(big).getLastLoadedUrl());
		// Built with no content_url at all, the screen must still set up without throwing.
		Robolectric.buildActivity(BigPtictureWebActivity.class).setup();

		OnlineFeedbackActivity online = Player.tap(host, mine, "feedback", OnlineFeedbackActivity.class);
		assertTrue(page(online).postedUrl.startsWith(host.server.url + "/web/mweb/sendfeedbackidx?appKey=example_game"));
		Object onlineJs = page(online).getJavascriptInterface("Android");
		// doSubmit is reached through reflection on whatever object was registered as "Android".
		onlineJs.getClass().getMethod("doSubmit").invoke(onlineJs);
		assertTrue(online.isFinishing());
		assertEquals(MyFeedbackActivity.class, host.waitForScreen(MyFeedbackActivity.class, 5000).getClass());
	}

	@Test
	public void aPictureOver4MbIsNotUploaded() throws Exception {
		Host host = new Host();
		// No login happens in this test, so the CP info and a session token are set by hand.
		CPInfo cp = new CPInfo();
		cp.setAppKey(GameActivity.APP_KEY);
		cp.setSecret(GameActivity.APP_SECRET);
		AnzhiUserCenter.getInstance().setCPInfo(cp);
		AnzhiUserCenter.getInstance().setSessionToken("no-session");
		// Captured before the pick; assertSame later proves that no new uploadphoto request
		// arrived.
		JSONObject lastUpload = host.server.accounts.received.get("uploadphoto");
		MyFeedbackActivity mine = Robolectric.buildActivity(MyFeedbackActivity.class).setup().get();
		Uri picture = Player.picture(mine, 10, 10);
		new RandomAccessFile(mine.getContentResolver().query(picture, null, null, null, null).getString(0), "rw")
				.setLength(4 * 1024 * 1024 + 1);
		Host.view(mine, "add_img").performClick();
		shadowOf(mine).receiveResult(Player.askedFor(mine, Intent.ACTION_PICK), Activity.RESULT_OK,
				new Intent().setData(picture));
		host.waitFor(() -> "图片最大为4M，请重新选择".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("图片最大为4M，请重新选择", ShadowToast.getTextOfLatestToast());
		assertFalse(mine.uploadingPic);
		assertSame(lastUpload, host.server.accounts.received.get("uploadphoto"));

		// a provider with no path for the pick, or no answer at all
		Player.emptyProvider("com.example.game.docs", "_id");
		for (Uri pick : new Uri[] { Uri.parse("content://com.example.game.docs/1"),
				Uri.parse("content://com.example.game.gone/1") }) {
			Host.view(mine, "add_img").performClick();
			shadowOf(mine).receiveResult(Player.askedFor(mine, Intent.ACTION_PICK), Activity.RESULT_OK,
					new Intent().setData(pick));
		}
		// Neither pick started an upload.
		assertFalse(mine.uploadingPic);
	}
}
