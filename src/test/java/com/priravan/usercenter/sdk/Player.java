package com.priravan.usercenter.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.control.PrefsStore;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * What a player does in the job tests: starts the game, registers or logs in on the SDK's screens,
 * types into the SDK's fields and taps its buttons and the float menu's items.
 */
final class Player {

	/** Ids of the messages that tests add, above those the server gives out. */
	private static long lastId = System.currentTimeMillis();

	/** Starts the game and registers a new player; returns once the game got key_login. */
	static GameActivity loggedIn(Host host) {
		// Start comes first, because register needs the login screen that starting opens.
		start(host);
		register(host);
		return host.game;
	}

	static void register(Host host) {
		// host.register returns null when no key_login came, which fails the test here.
		if (host.register() == null) {
			throw new AssertionError("no key_login");
		}
	}

	/** Starts the game, which opens the login screen. */
	static GameActivity start(Host host) {
		// an account that an earlier test saved would log in by itself
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).disableAutoLogin();
		return host.startGame();
	}

	/**
	 * Waits until the server got a user-action log (ual) whose device block holds these key,
	 * value pairs; returns that log's body, or null.
	 */
	static JSONObject logged(final Host host, final String... fields) {
		// A one-element array lets the anonymous Callable hand the matching log out.
		final JSONObject[] found = new JSONObject[1];
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (host.server) {
					for (JSONObject log : host.server.accounts.actionLogs) {
						JSONObject device = log.optJSONObject("device");
						boolean all = device != null;
						// fields are read as key, value pairs, so an even count is expected, and a
						// missing key reads as null and never matches;
						// "bz_type","notice","bz_action","1" matches only a device block holding
						// both.
						for (int i = 0; all && i < fields.length; i += 2) {
							all = fields[i + 1].equals(device.optString(fields[i], null));
						}
						if (all) {
							found[0] = log;
							return true;
						}
					}
					return false;
				}
			}
		}, 5000);
		// Null when no log matched within five seconds.
		return found[0];
	}

	/** A personal message (umsgather) that the server holds for a player; no detail page if detailUrl is "". */
	static JSONObject message(Host host, String uid, String title, String detail, String detailUrl) throws Exception {
		// lastId grows by one each call, so message ids differ within a run; updTime is the
		// current time.
		JSONObject message = new JSONObject().put("id", ++lastId).put("title", title).put("summary", title)
				.put("detail", detail).put("detailUtrl", detailUrl).put("beginTime", "2026-01-0" + lastId % 10)
				.put("appkey", "0").put("from_id", "0").put("to_id", uid).put("updTime", System.currentTimeMillis());
		synchronized (host.server) {
			host.server.accounts.messages.add(message);
		}
		return message;
	}

	/** The first SDK screen that the host opened, open or not: a context for the SDK's requests. */
	static BaseActivity anyScreen(Host host) {
		for (android.app.Activity screen : host.screens) {
			if (screen instanceof BaseActivity) {
				return (BaseActivity) screen;
			}
		}
		return null;
	}

	/** Scrolls a list to its end, its last row and the footer below it, and tells the screen it stopped there. */
	static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
		// a footer cannot be selected
		list.setSelection(list.getCount() - 2);
		// Measuring and laying out at the list's present size applies the selection to its
		// children before the screen is told the scroll is idle.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Taps an item of the float icon's menu (ll_person, ll_gift_bag, ll_strategy, ll_forum, ll_msg). */
	static void tapMenu(String idName) {
		menuView(idName).performClick();
	}

	static View menuView(String idName) {
		// The float menu's popup must already exist; its ids are looked up by name in the menu's
		// own package.
		View menu = FloatIconManager.getInstance().menuPopup.getContentView();
		return menu.findViewById(menu.getResources().getIdentifier(idName, "id", menu.getContext().getPackageName()));
	}

	/** A new account on the stand-in server, named as a player would name it. */
	static JSONObject newAccount(Host host, String password) throws Exception {
		// p plus the first eight characters of a random UUID, e.g. p3f2a9c1b.
		return host.server.accounts.addAccount("p" + UUID.randomUUID().toString().substring(0, 8), password, "");
	}

	/** Starts the game with auto-login off, as after a logout, and returns the SDK's login screen. */
	static NewLoginActivity loginScreen(Host host) {
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).disableAutoLogin();
		host.startGame();
		return host.waitForScreen(NewLoginActivity.class, 10000);
	}

	/** The observers of the SMS inbox now registered (the screens' code fillers). */
	static int smsObservers(Activity screen) {
		return shadowOf(screen.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
	}

	static void type(Activity screen, String id, String text) {
		((EditText) Host.view(screen, id)).setText(text);
	}

	static void tap(Activity screen, String id) {
		Host.view(screen, id).performClick();
		// Idling the main looper runs what the tap posted before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a tab: the scroll it starts (ScrollAnimator steps until its time is up) comes to rest once a tap's time has passed. */
	static void tapTab(Activity screen, String id) {
		Host.view(screen, id).performClick();
		// Moving the clock on 400 ms lets the animator's time run out, and the idle then runs its
		// remaining steps.
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, String id) {
		return ((android.widget.TextView) Host.view(screen, id)).getText().toString();
	}

	/** Logs in on the login screen and returns the key_login the game got. */
	static JSONObject logIn(Host host, NewLoginActivity login, String name, String password) throws Exception {
		type(login, "et_account", name);
		type(login, "et_pwd", password);
		tap(login, "btn_login");
		// The callback is picked out by the login_name field in its JSON text.
		return new JSONObject(host.waitForCallback("\"login_name\":\"" + name + "\"", 10000));
	}

	/** The user centre opened by the game, its figures loaded from the server. */
	static UserCenterMainActivity userCentre(Host host) {
		AnzhiUserCenter.getInstance().viewUserInfo(host.game);
		UserCenterMainActivity main = host.waitForScreen(UserCenterMainActivity.class, 10000);
		// tv_pay_pwd having text is taken as the sign that the figures have loaded.
		waitForText(host, main, "tv_pay_pwd");
		return main;
	}

	/** The newest intent the screen started for a result with this action (the picker, the cropper). */
	static Intent askedFor(Activity screen, String action) {
		ShadowActivity.IntentForResult asked;
		// Idling first records the starts the screen posted; intents with other actions are used
		// up while searching.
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
		// The uri's last segment is the file name's hash, which keeps the uris of different
		// pictures apart; the cursor answers every column with the file path.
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

	/** A provider at this authority that answers each query with these columns and no rows. */
	static void emptyProvider(String authority, final String... columns) {
		ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// A new empty cursor for each query, so closing one leaves the next untouched.
				return new MatrixCursor(columns);
			}
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String selection, String[] args) { return 0; }
			public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
	}

	/**
	 * The game pays; the pay page, done, asks for what follows a payment (go("1")), and the
	 * screen of this class that the SDK then opens.
	 */
	static <T extends Activity> T afterPay(Host host, Class<T> opens) {
		// The login's follow-up is settled first, so its screens do not come between the pay call
		// and the pay page.
		loginSettled(host);
		AnzhiUserCenter.getInstance().pay(host.game, 0, 1.0f, "100 金币", "order-1");
		GameChargeWebViewActivity charge = host.waitForScreen(GameChargeWebViewActivity.class, 10000);
		((GameChargeWebViewActivity.PayJsCallJava) shadowOf(charge.getWebView()).getJavascriptInterface("Android")).go("1");
		return host.waitForScreen(opens, 10000);
	}

	/**
	 * Waits until the SDK has chosen what follows the login (LoginHelper.showNextPage): the
	 * notice, the VIP guide, or the bind prompt's check of the user's record (refreshuserinfo).
	 */
	static void loginSettled(final Host host) {
		// The token is read before waiting, so a refreshuserinfo for another session does not
		// count.
		final String token = AnzhiUserCenter.getInstance().getSessionToken();
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (host.server) {
					JSONObject refresh = host.server.accounts.received.get("refreshuserinfo");
					// Any of the three outcomes ends the wait; its result is ignored, so after
					// five seconds the caller goes on regardless.
					return host.open(NoticeActivtiy.class) != null || host.open(QQbindGuideActivity.class) != null
							|| refresh != null && token.equals(refresh.optJSONObject("body").optJSONObject("msg")
									.optString("sessiontoken"));
				}
			}
		}, 5000);
	}

	/** The player's account as the stand-in server holds it. */
	static JSONObject account(Host host) {
		return host.server.accounts.account(AnzhiUserCenter.getInstance().getSessionToken());
	}

	/** A phone number no other player holds. */
	static String newPhone() {
		// 139 followed by eight digits from 10000000 to 99999999, an 11-digit number; nextInt
		// giving 5 yields 13910000005.
		return "139" + (10000000 + new java.util.Random().nextInt(90000000));
	}

	/** Taps "get code" and returns the code the server sent to the target, once the countdown runs. */
	static String code(Host host, final Activity screen, String button, String target) {
		Host.view(screen, button).performClick();
		// The same button shows the countdown; its suffix appearing means the code request went
		// through.
		final Button countdown = Host.view(screen, button);
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return countdown.getText().toString().endsWith("秒后重新获取");
			}
		}, 10000);
		return host.server.accounts.sentCode(target);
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
		// Returns false when the screen has not finished within ten seconds.
		return host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}, 10000);
	}

	/** Hands a finished screen's result to the screen that asked for it, and resumes that one. */
	static void returnTo(Activity caller, Activity finished) {
		// Delivers the result as onActivityResult would get it, then resumes the caller so its
		// onResume runs as when the top screen closes.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		resume(caller);
	}

	/** The screen comes to the front again, as when the one above it closes. */
	static void resume(Activity screen) {
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnResume(screen);
	}
}
