/*
 * Opens the gift bag, gift details, more-gifts, VIP and feedback screens, each the way the SDK
 * opens it, for a player registered fresh before every test. Screens opened directly go through
 * open(), which builds them with Robolectric and adds them to host.screens. The name helpers look
 * views up by resource name. names() waits until a list's reply has filled at least one row past
 * its footers, then reads the GiftbagInfo names.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.protocol.GiftProtocol;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.GiftbagInfo;
import com.priravan.usercenter.sdk.protocol.RegisterProtocol;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The gift bag and VIP screens, each opened as the SDK opens it, for a newly registered player,
 * against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftAndVipScreensTest {

	/**
	 * A new Host is made for each test in logIn.
	 */
	private Host host;

	@Before
	public void logIn() throws Exception {
		host = new Host();
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(GameActivity.APP_KEY);
		cpInfo.setSecret(GameActivity.APP_SECRET);
		AnzhiUserCenter.getInstance().setCPInfo(cpInfo);
		// The name is "p" plus nanoTime mod 10^9; for example, 12345678901234 gives "p678901234".
		// This way repeated runs register a new name.
		String name = "p" + System.nanoTime() % 1000000000L;
		assertEquals(200, new RegisterProtocol(RuntimeEnvironment.getApplication(), cpInfo, "pw1234",
				"0", name, "", "", "").execute());
		// Marks the player as logged in directly; no login screen is shown.
		AnzhiUserCenter.getInstance().setIslogin(true);
	}

	@Test
	public void floatMenuGiftItemListsTheMarketsGiftBagsAndAKeyObtainedShowsThere() throws Exception {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.versionCode = 1;
		// Makes com.example.game an installed package before the gift list is opened.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		// The float icon manager is bound to a bare activity; menu item 1 opens GiftBagActivity.
		FloatIconManager.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
		FloatIconManager.getInstance().onMenuItemClick(1);
		GiftBagActivity screen = host.waitForScreen(GiftBagActivity.class, 5000);
		List<String> names = names(screen, "list");
		assertTrue(names.toString(), names.contains("新手礼包") && names.contains("节日礼包"));

		final ListView list = list(screen, "list");
		final int row = names.indexOf("新手礼包");
		// The row index serves as both the position and the id of the click.
		list.performItemClick(null, row, row);
		final GiftDetailsActivity details = host.waitForScreen(GiftDetailsActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.detailsInfo != null;
			}
		}, 5000));
		// Claims the bag once the details have loaded. The wait below passes when the list row
		// holds a non-empty key.
		details.useButton.performClick();
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GiftbagInfo) list.getItemAtPosition(row)).getActivationKey().length() > 0;
			}
		}, 5000));
		// The list row and the details screen must show the same key.
		assertEquals(details.detailsInfo.getActivationKey(),
				((GiftbagInfo) list.getItemAtPosition(row)).getActivationKey());
	}

	@Test
	public void userCentreGiftRowShowsTheGiftBagsObtained() throws Exception {
		JSONObject gift = host.server.market.addGift("周年礼包", "com.example.game", "示例游戏", 5);
		GiftProtocol claim = new GiftProtocol(RuntimeEnvironment.getApplication(), gift.getString("id"), 1);
		// A claim made through the protocol returns 200; getResult()[2] is the key that the user
		// centre list must show.
		assertEquals(200, claim.send());
		UserCenterMainActivity centre = open(UserCenterMainActivity.class, null);
		view(centre, "ll_gift_bag").performClick();
		GiftBagActivity screen = host.waitForScreen(GiftBagActivity.class, 5000);
		// Only the one claimed bag appears in mybag_list.
		assertEquals("[周年礼包]", names(screen, "mybag_list").toString());
		GiftbagInfo obtained = (GiftbagInfo) list(screen, "mybag_list").getItemAtPosition(0);
		assertEquals(claim.getResult()[2], obtained.getActivationKey());
	}

	@Test
	public void giftDetailsMoreOpensTheAppsGiftBags() throws Exception {
		JSONObject first = null;
		for (int i = 1; i <= 5; i++) {
			JSONObject gift = host.server.market.addGift("礼包" + i, "com.example.more", "更多游戏", 5);
			// The ternary keeps the first gift's id; the later gifts in the loop leave it
			// unchanged.
			first = first == null ? gift : first;
		}
		GiftbagInfo info = new GiftbagInfo();
		info.setGiftId(first.getLong("id"));
		info.setGiftName("礼包1");
		info.setPackagename("com.example.more");
		// The details screen is started with a GiftbagInfo extra holding only an id, a name and a
		// package.
		final GiftDetailsActivity details = open(GiftDetailsActivity.class,
				new Intent().putExtra(GiftDetailsActivity.EXTRA_GIFT_INFO, info));
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.detailsInfo != null;
			}
		}, 5000));
		view(details, "more_head").performClick();
		MoreGiftbagActivity more = host.waitForScreen(MoreGiftbagActivity.class, 5000);
		assertEquals("更多游戏礼包", more.mTxtViewTitle.getText().toString());
		// The more screen lists all five bags of com.example.more, in the order they were added,
		// under the title "更多游戏礼包".
		assertEquals("[礼包1, 礼包2, 礼包3, 礼包4, 礼包5]", names(more, "list").toString());
	}

	@Test
	public void userCentreVipRowShowsWhatMakesAVip() throws Exception {
		UserCenterMainActivity centre = open(UserCenterMainActivity.class, null);
		view(centre, "ll_vip").performClick();
		final VipActivity vip = host.waitForScreen(VipActivity.class, 5000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(vip, "tv_current_rechange").length() > 0;
			}
		}, 5000));
		// A newly registered player shows zero recharged; the one-to-one row is hidden and the
		// welfare row is shown.
		assertEquals("累计充值：0元", text(vip, "tv_current_rechange"));
		assertTrue(text(vip, "tv_vip_condition").startsWith("累计充值满2000元"));
		assertEquals(View.GONE, view(vip, "ll_vip_1to1").getVisibility());
		assertEquals(View.VISIBLE, view(vip, "ll_vip_welfare").getVisibility());
	}

	@Test
	public void vipOnlineFeedbackReturnsToTheVipServiceAndItsOwnFeedbackOffersMore() throws Exception {
		// FROM_TAG 2 makes submitting go to the VIP service screen, and the feedback link below
		// carries the same value on.
		OnlineFeedbackActivity online = open(OnlineFeedbackActivity.class,
				new Intent().putExtra("FROM_TAG", 2));
		Object bridge = online.getJsCallJavaInterface();
		// The bridge's class is not named here, so reflection finds doSubmit; setAccessible lets
		// the call through even if that class is not public.
		java.lang.reflect.Method doSubmit = bridge.getClass().getMethod("doSubmit");
		doSubmit.setAccessible(true);
		doSubmit.invoke(bridge);
		VipFeedbackActivity vip = host.waitForScreen(VipFeedbackActivity.class, 5000);
		assertEquals("会员专属客服", vip.mTxtViewTitle.getText().toString());
		assertEquals(View.VISIBLE, vip.replyLay.getVisibility());
		assertEquals(View.GONE, vip.my_feedback_ly.getVisibility());

		((VipFeedbackJsCallJava) vip.getJsCallJavaInterface()).showMyFeedback();
		host.runFor(0);
		assertEquals("我的反馈 ", vip.mTxtViewTitle.getText().toString());
		assertEquals(View.VISIBLE, vip.my_feedback_ly.getVisibility());
		vip.findViewByName(vip.my_feedback_ly, "feedback").performClick();
		// Reads the intent the screen started without running it.
		Intent next = shadowOf(vip).getNextStartedActivity();
		assertEquals(OnlineFeedbackActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("FROM_TAG", 0));

		// onNaviBack leaves my-feedback and returns to the VIP service view; it does not close the
		// screen.
		vip.onNaviBack();
		assertEquals("会员专属客服", vip.mTxtViewTitle.getText().toString());
		assertEquals(View.GONE, vip.my_feedback_ly.getVisibility());
	}

	/**
	 * Builds the screen through its full start-up with setup() and records it in host.screens,
	 * alongside the screens the SDK opens.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent becomes an empty one; setClass then points it at the requested screen.
		Intent start = intent == null ? new Intent() : intent;
		start.setClass(RuntimeEnvironment.getApplication(), type);
		T screen = Robolectric.buildActivity(type, start).setup().get();
		host.screens.add(screen);
		return screen;
	}

	/**
	 * Looks up a view by its resource name, starting from the decor view.
	 */
	private static View view(BaseActivity screen, String name) {
		return screen.findViewByName(screen.getWindow().getDecorView(), name);
	}

	private static String text(BaseActivity screen, String name) {
		return ((TextView) view(screen, name)).getText().toString();
	}

	private static ListView list(BaseActivity screen, String name) {
		return (ListView) view(screen, name);
	}

	/** The gift names a list shows, once its reply has come. */
	private List<String> names(BaseActivity screen, String name) {
		final ListView list = list(screen, name);
		assertNotNull(list);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getFooterViewsCount();
			}
		}, 5000));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((GiftbagInfo) list.getItemAtPosition(i)).getGiftName());
		}
		return names;
	}
}
