package com.priravan.usercenter.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.game.Host;
import com.priravan.usercenter.sdk.control.PrefsStore;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import java.util.concurrent.Callable;

/**
 * Test helper for the account jobs: the example game with a new player registered on the SDK's
 * register screen, and the player's taps and typing on the SDK's screens.
 */
final class Players {

	private Players() {
	}

	/** The game started and a new player logged in (key_login reached the game). */
	static Host loggedIn() throws Exception {
		final Host host = new Host();
		// the player of an earlier test logged out, so the SDK does not log that one in again
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).disableAutoLogin();
		host.startGame();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.open(RegisterActivity.class) != null || host.open(NewLoginActivity.class) != null;
			}
		}, 10000);
		if (host.open(RegisterActivity.class) == null) {
			Host.view(host.open(NewLoginActivity.class), "btn_register").performClick();
		}
		final RegisterActivity register = host.waitForScreen(RegisterActivity.class, 10000);
		waitForText(host, register, "ed_name");
		Host.view(register, "btn_rg_name").performClick();
		if (host.waitForCallback("key_login", 10000) == null) {
			throw new AssertionError("the player did not log in");
		}
		return host;
	}

	/** The user centre opened by the game, its figures loaded from the server. */
	static UserCenterMainActivity userCentre(Host host) {
		AnzhiUserCenter.getInstance().viewUserInfo(host.game);
		UserCenterMainActivity main = host.waitForScreen(UserCenterMainActivity.class, 10000);
		waitForText(host, main, "tv_pay_pwd");
		return main;
	}

	/** The newest intent the screen started for a result with this action (the picker, the cropper). */
	static Intent askedFor(Activity screen, String action) {
		ShadowActivity.IntentForResult asked;
		shadowOf(Looper.getMainLooper()).idle();
		do {
			asked = shadowOf(screen).getNextStartedActivityForResult();
		} while (asked != null && !action.equals(asked.intent.getAction()));
		if (asked == null) {
			throw new AssertionError("nothing asked for " + action);
		}
		return asked.intent;
	}

	/**
	 * A picture in the gallery: a PNG of this size written to a file, and the address the
	 * gallery hands back for it, which the screen's content resolver reads the file path from.
	 */
	static Uri picture(Activity screen, int width, int height) throws Exception {
		final File file = File.createTempFile("picture", ".png");
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		Uri uri = Uri.parse("content://com.example.game.gallery/" + file.getName().hashCode());
		shadowOf(screen.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int column) {
				return file.getPath();
			}

			public void close() {
			}
		});
		return uri;
	}

	/**
	 * The game pays; the pay page, done, asks for what follows a payment (go("1")), and the
	 * screen of this class that the SDK then opens.
	 */
	static <T extends Activity> T afterPay(Host host, Class<T> opens) {
		AnzhiUserCenter.getInstance().pay(host.game, 0, 1.0f, "100 金币", "order-1");
		GameChargeWebViewActivity charge = host.waitForScreen(GameChargeWebViewActivity.class, 10000);
		((GameChargeWebViewActivity$PayJsCallJava) shadowOf(charge.getWebView()).getJavascriptInterface("Android")).go("1");
		return host.waitForScreen(opens, 10000);
	}

	/** The player's account as the stand-in server holds it. */
	static JSONObject account(Host host) {
		return host.server.accounts.account(AnzhiUserCenter.getInstance().getSessionToken());
	}

	/** A phone number no other player holds. */
	static String newPhone() {
		return "139" + (10000000 + new java.util.Random().nextInt(90000000));
	}

	/** Taps "get code" and returns the code the server sent to the target, once the countdown runs. */
	static String code(Host host, final Activity screen, String button, String target) {
		Host.view(screen, button).performClick();
		final Button countdown = Host.view(screen, button);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return countdown.getText().toString().endsWith("秒后重新获取");
			}
		}, 10000);
		return host.server.accounts.sentCode(target);
	}

	static void type(Activity screen, String id, String text) {
		((EditText) Host.view(screen, id)).setText(text);
	}

	static String text(Activity screen, String id) {
		return ((TextView) Host.view(screen, id)).getText().toString();
	}

	/** Taps a view and opens the screen of this class that the tap asks for. */
	static <T extends Activity> T tap(Host host, Activity screen, String id, Class<T> opens) {
		Host.view(screen, id).performClick();
		return host.waitForScreen(opens, 10000);
	}

	/** Waits until the text view shows something. */
	static String waitForText(Host host, final Activity screen, final String id) {
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, id).length() > 0;
			}
		}, 10000);
		return text(screen, id);
	}

	/** Waits until the screen has finished. */
	static boolean waitForFinish(Host host, final Activity screen) {
		return host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 10000);
	}

	/** Hands a finished screen's result to the screen that asked for it, and resumes that one. */
	static void returnTo(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		resume(caller);
	}

	/** The screen comes to the front again, as when the one above it closes. */
	static void resume(Activity screen) {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}
}
