package com.priravan.usercenter.sdk;

import static com.priravan.usercenter.sdk.Player.loginScreen;
import static com.priravan.usercenter.sdk.Player.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** [16] Logging in with QQ or Weibo: the sign-in page hands its answer to the screen's bridge. */
@RunWith(RobolectricTestRunner.class)
public class OpenLoginJobTest {

	/** What the sign-in page, as the stand-in serves it, passes to Android.authlogin. */
	private static String pageAnswer(OpenLoginforQQActivity screen) throws Exception {
		InputStream in = new URL(screen.getRequestURL() + screen.getURL() + "?appKey=" + GameActivity.APP_KEY
				+ "&token=null&type=0").openStream();
		// The \A delimiter makes next() return the whole stream as one token.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// 11 is the length of authlogin(' so the cut starts at the answer itself; it ends at the
		// first ');.
		return page.substring(page.indexOf("authlogin('") + 11, page.indexOf("');"));
	}

	/** The page calls the bridge on its own thread, as a WebView does. */
	private static void authlogin(OpenLoginforQQActivity screen, final String answer) throws Exception {
		final QQLoginJsCallJava bridge = (QQLoginJsCallJava) shadowOf(screen.getWebView()).getJavascriptInterface("Android");
		Thread page = new Thread() {
			public void run() {
				bridge.authlogin(answer);
			}
		};
		// Joining makes sure the bridge call has returned before the test waits for its callback.
		page.start();
		page.join();
	}

	@Test
	public void logsInWithQqFromTheLoginScreenAndWeiboFromRegister() throws Exception {
		Host host = new Host();
		NewLoginActivity login = loginScreen(host);
		tap(login, "iv_qq_login");
		OpenLoginforQQActivity qq = host.waitForScreen(OpenLoginforQQActivity.class, 5000);
		authlogin(qq, pageAnswer(qq));
		JSONObject result = new JSONObject(host.waitForCallback("@qq", 5000));
		assertEquals("key_login", result.getString("callback_key"));
		assertEquals(200, result.getInt("code"));
		// The uid must be the server's account for the returned session, tying the callback to a
		// real login.
		assertEquals(result.getString("uid"), host.server.accounts.account(result.getString("sid")).getString("uid"));
		assertEquals(result.getString("sid"), AnzhiUserCenter.getInstance().getSessionToken());
		assertEquals(result.getString("sid"), UserTable.getInstance(qq).getDeviceSessionToken());
		assertTrue(qq.isFinishing());
		assertTrue(login.isFinishing());
		// No saved user may end with @qq: accounts from this sign-in are not kept in the saved
		// list.
		for (UserInfo saved : UserTable.getInstance(qq).getAllUsers()) {
			assertFalse(saved.getLoginName().endsWith("@qq"));
		}

		// The first login's follow-up is settled before register opens, so its screens do not land
		// on top.
		Player.loginSettled(host);
		host.game.startActivity(new android.content.Intent(host.game, RegisterActivity.class));
		tap(host.waitForScreen(RegisterActivity.class, 5000), "iv_weibo");
		// The second screen is a subclass of the first, which is why it fits this variable; its
		// URL part is weibo.
		OpenLoginforQQActivity weibo = host.waitForScreen(OpenLoginforWeiboActivity.class, 5000);
		assertEquals("weibo", weibo.getURL());
		authlogin(weibo, pageAnswer(weibo));
		assertEquals(200, new JSONObject(host.waitForCallback("@weibo", 5000)).getInt("code"));
		assertTrue(weibo.isFinishing());
	}
}
