package com.priravan.usercenter.sdk.protocol;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.priravan.stub.AccountApi;
import com.priravan.stub.StubServer;
import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account API's protocol classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountProtocolTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final CPInfo cpInfo = new CPInfo();

	@Before
	public void setUp() throws Exception {
		StubServer.start().accounts.addApp("accounttest", "accounttest-secret-01234");
		cpInfo.setAppKey("accounttest");
		cpInfo.setSecret("accounttest-secret-01234");
	}

	@Test
	public void loginAfterRegisterOpensASessionTheServerAccepts() {
		assertEquals(200, new RegisterProtocol(context, cpInfo, "pw-123", "0", "player-a", "", "", "").execute());
		assertEquals(200, new LoginProtocol(context, cpInfo, "player-a", "pw-123").execute());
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
}
