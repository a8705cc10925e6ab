/*
 * Checks that the phone and e-mail bind screens both count their code button down. onCountdown is
 * called directly with a start of 2. The paused main looper's clock is then moved one second at a
 * time, and the button's label and enabled state are read after each step.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindCountdownTest {

	/** Starts the screen's code countdown at 2 s the way VerifyCodeManager does, and follows it. */
	private static void countsDownOncePerSecond(BaseActivity screen, int what) {
		Button getCode = (Button) screen.findViewByName(screen.getWindow().getDecorView(), "getcode_b");
		((CountdownListener) screen).onCountdown(what, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2秒后重新获取", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// idleFor moves the looper clock on by one second, which runs the tick due at that moment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1秒后重新获取", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// At zero, the button shows its default label again and becomes enabled.
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void theBindScreensCountTheCodeButtonDown() {
		// Empty info objects are enough for the screens to go through setup.
		AnzhiUserCenter.getInstance().setCPInfo(new CPInfo());
		AnzhiUserCenter.getInstance().setUserInfo(new UserInfo());
		countsDownOncePerSecond(Robolectric.buildActivity(BindTelActivity.class).setup().get(), 1);
		countsDownOncePerSecond(Robolectric.buildActivity(BindEmailActivity.class).setup().get(), 10);
	}
}
