/*
 * Checks counters and flags that PrefsStore keeps and its facets reach, using the Robolectric
 * application context. It covers when repeated login failures start to prompt, and the auto-login
 * and first-login flags read through UserCenterHelper after changes made through PrefsStore or
 * LoginStateManager. It also covers the cache path read back from SdkConfig and the daily QQ-guide
 * and new-count marks. The second test's last assertion shows the control and account PrefsStore
 * getters return one instance.
 */
package com.priravan.usercenter.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loginFailuresPromptFromTheThirdInARowUntilALogin() {
		PrefsStore store = PrefsStore.getInstance(context);
		// Resetting first makes the count start at zero whatever an earlier test left.
		LoginStateManager.getInstance(context).resetLoginFailure();
		assertFalse(store.recordLoginFailure());
		assertFalse(store.recordLoginFailure());
		// Example: the first two failures return false, the third and every later one true, until
		// resetLoginFailure sets the count back.
		assertTrue(store.recordLoginFailure());
		assertTrue(store.recordLoginFailure());
		LoginStateManager.getInstance(context).resetLoginFailure();
		assertFalse(store.recordLoginFailure());
	}

	@Test
	public void logoutStopsAutoLoginAndTheFacetsShareOneStore() {
		UserCenterHelper helper = UserCenterHelper.getInstance(context);
		PrefsStore.getInstance(context).disableAutoLogin();
		assertFalse(helper.isAutoLogin());
		LoginStateManager.getInstance(context).resetLoginFailure();
		// resetLoginFailure is expected to turn auto-login back on.
		assertTrue(helper.isAutoLogin());
		LoginStateManager.getInstance(context).setFirstLogin(true);
		assertTrue(helper.isFirstLogin());
		// the ucenter database opens where LogoActivity copied it
		helper.setCachePath("/sdcard/usercenter");
		assertEquals("/sdcard/usercenter", SdkConfig.getInstance(context).getCachePath());
		assertSame(PrefsStore.getInstance(context), com.priravan.usercenter.sdk.account.PrefsStore.getInstance(context));
	}

	@Test
	public void qqGuideShowsOnceADayPerUidAndNewMarksShowWhenCountsGrow() {
		PrefsStore store = PrefsStore.getInstance(context);
		assertTrue(store.checkQqBindLimit("u1"));
		assertFalse(store.checkQqBindLimit("u1"));
		assertTrue(store.checkQqBindLimit("u2"));
		// BaseActivity.checkVipWindow records the day under the same key
		store.setQqGuideDays(System.currentTimeMillis() / (24 * 60 * 60 * 1000) - 1, "u1");
		assertTrue(store.checkQqBindLimit("u1"));

		// checkGiftNum is true only for a count above the last one seen: 3 first true, 3 again and
		// 2 false, 4 true; checkCertificateNum keeps its own record.
		assertTrue(store.checkGiftNum(3));
		assertFalse(store.checkGiftNum(3));
		assertFalse(store.checkGiftNum(2));
		assertTrue(store.checkGiftNum(4));
		assertTrue(store.checkCertificateNum(1));
	}
}
