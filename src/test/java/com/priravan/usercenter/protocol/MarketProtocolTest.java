/*
 * Sends two market requests to a StubServer that is started before each test. setUp also gives the
 * user-centre singleton a CPInfo with a fixed app key before any request is built. The gift-list
 * request must return a gift that the test first adds to the server's market. The update check
 * must return the update the server holds.
 */
package com.priravan.usercenter.protocol;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.priravan.stub.StubServer;
import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.item.UpdateInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The market API's requests against the stand-in server, at the SDK's fixed market address. */
@RunWith(RobolectricTestRunner.class)
public class MarketProtocolTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A new server is started for every test, so the gifts added in one test never reach
		// another.
		server = StubServer.start();
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey("markettest");
		AnzhiUserCenter.getInstance().setCPInfo(cpInfo);
	}

	@Test
	public void giftListIsReadFromTheServersGifts() throws Exception {
		server.market.addGift("测试礼包", "com.example.listtest", "列表游戏", 5);
		GiftbagListProtocol list = new GiftbagListProtocol(context, "GIFT_LIST", "com.example.listtest", 0, 20);
		// 200 is the status send returns when the request succeeds; getResult then holds the
		// parsed list.
		assertEquals(200, list.send());
		List<?> gifts = (List<?>) list.getResult();
		assertEquals(1, gifts.size());
		assertEquals("测试礼包", ((GiftbagInfo) gifts.get(0)).getGiftName());
		assertEquals(5, ((GiftbagInfo) gifts.get(0)).getRemainNumber());
		// The game name given to addGift is read back through the request's getSoftName, not from
		// the gift item.
		assertEquals("列表游戏", list.getSoftName());
	}

	@Test
	public void updateCheckOffersTheHeldUpdate() {
		UpdateCheckRequest check = new UpdateCheckRequest(context);
		assertEquals(200, check.send());
		UpdateInfo update = (UpdateInfo) check.getResult();
		assertEquals("2.0", update.getVersionName());
		// The expected URL is built from this run's server.url, so the check shows the link comes
		// from the server's reply.
		assertEquals(server.url + "/files/update-2.apk", update.getUpdateUrl());
	}
}
