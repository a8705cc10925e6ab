/*
 * Runs the account protocol classes against StubServer. Before each test it registers an app key
 * and secret there and gives the same pair to the CPInfo the protocols use. Registering and then
 * logging in must give 200 and set the global user's login name, after which the online check
 * passes. A wrong password must give the server's code and message. HttpEngine.post against a
 * socket that breaks off its replies must give up within ten seconds and return null.
 */
package com.priravan.usercenter.sdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priravan.stub.AccountApi;
import com.priravan.stub.StubServer;
import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.callback.HttpEngine;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

/** The account API's protocol classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final CPInfo cpInfo = new CPInfo();

	@Before
	public void setUp() throws Exception {
		// The key and secret added to the server are the same pair set on cpInfo below.
		StubServer.start().accounts.addApp("accounttest", "accounttest-secret-01234");
		cpInfo.setAppKey("accounttest");
		cpInfo.setSecret("accounttest-secret-01234");
	}

	@Test
	public void loginAfterRegisterOpensASessionTheServerAccepts() {
		assertEquals(200, new RegisterProtocol(context, cpInfo, "pw-123", "0", "player-a", "", "", "").execute());
		assertEquals(200, new LoginProtocol(context, cpInfo, "player-a", "pw-123").execute());
		// A successful login is expected to set the global user info.
		assertEquals("player-a", AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		assertEquals(200, new CheckOnlineProtocol(context, cpInfo).execute());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		new RegisterProtocol(context, cpInfo, "pw-456", "0", "player-b", "", "", "").execute();
		LoginProtocol login = new LoginProtocol(context, cpInfo, "player-b", "pw-789");
		assertEquals(AccountApi.WRONG_PASSWORD, login.execute());
		assertEquals("用户名或密码错误", login.getErrorMessage());
	}

	@Test
	public void aReplyThatBreaksOffIsRetriedAWhileAndThenFails() throws Exception {
		// A connected Wi-Fi network is set first, so the failure seen comes from the broken
		// replies alone.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		final ServerSocket server = StubServer.breakingOff();
		final String[] reply = {"none"};
		// The post runs on its own thread so the test can bound it with join(10000); reply starts
		// as "none" so a call that never returned is told apart from a null reply.
		Thread request = new Thread() {
			public void run() {
				reply[0] = HttpEngine.getInstance(context).post("{}", cpInfo.getAppKey(), cpInfo.getSecret(),
						"http://127.0.0.1:" + server.getLocalPort() + "/");
			}
		};
		request.start();
		request.join(10000);
		boolean running = request.isAlive();
		// The socket is closed before the asserts so a failing assert leaves no listener; running
		// must be false, meaning the retries ended within ten seconds.
		server.close();
		assertFalse(running);
		assertNull(reply[0]);
	}
}
