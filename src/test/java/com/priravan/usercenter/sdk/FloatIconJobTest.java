/*
 * Follows FloatIconManager's floating layout through one session. Player.start attaches it hidden
 * and registration shows it; touch events dispatched straight to floatLayout then drag it, snap it
 * and tap it. Its position is read both from layoutParams and from the PrefsStore keys "Laod_x"
 * and "Laod_y", which let a recreated icon come back at the same place. Menu items are found with
 * Player.menuView and checked against the screens Host records.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.item.MessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Job 9: the float icon attached hidden at init and shown at login; dragged, snapped to an edge,
 * its position kept, half-hidden 3 seconds later; a tap opens its menu, whose items reach their
 * screens (login first when logged out); the unread dot.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatIconJobTest {

	@Test
	public void floatIconFollowsThePlayer() throws Exception {
		final Host host = new Host();
		final GameActivity game = Player.start(host);
		AnzhiUserCenter center = AnzhiUserCenter.getInstance();
		FloatIconManager icon = FloatIconManager.getInstance();
		// Attached to the window at init but GONE until a player logs in.
		assertTrue(icon.floatLayout.isAttachedToWindow());
		assertEquals(View.GONE, icon.floatLayout.getVisibility());
		Player.register(host);
		String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		assertEquals(View.VISIBLE, icon.floatLayout.getVisibility());
		center.dismissFloaticon();
		assertEquals(View.GONE, icon.floatLayout.getVisibility());
		center.showFloaticon();
		assertEquals(View.VISIBLE, icon.floatLayout.getVisibility());

		// dragged to the right, it snaps to the edge and keeps its place
		int width = icon.getScreenWidth();
		// Down at x 10, then move and up at width - 40; the snap puts x at exactly the screen
		// width.
		touch(icon, MotionEvent.ACTION_DOWN, 10, 100);
		touch(icon, MotionEvent.ACTION_MOVE, width - 40, 200);
		touch(icon, MotionEvent.ACTION_UP, width - 40, 200);
		assertEquals(width, icon.layoutParams.x);
		// A drag does not open the menu.
		assertFalse(icon.menuPopup.isShowing());
		final int y = icon.layoutParams.y;
		// The y position is saved after the gesture, so the test polls PrefsStore for up to 2000
		// ms.
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PrefsStore.getInstance(game).getInt("Laod_y", -1) == y;
			}
		}, 2000);
		assertEquals(width, PrefsStore.getInstance(game).getInt("Laod_x", -1));

		// 3 seconds later it hides half of itself at that edge, with the unread mark of the
		// message that the poll after login brought
		final View dot = Player.menuView("message_txt_5");
		// The dot turns visible once the message poll after login has run.
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dot.getVisibility() == View.VISIBLE;
			}
		}, 5000));
		host.runFor(3200);
		// After 3200 ms the background comes from azuc_hide_right_bg_tip, compared by resource id.
		assertEquals(drawable(game, "azuc_hide_right_bg_tip"), shadowOf(icon.floatLayout.getBackground()).getCreatedFromResId());

		// the unread dot follows the message store
		MessageStore messages = MessageStore.getInstance(game);
		for (Object message : messages.getMessages(uid, GameActivity.APP_KEY)) {
			messages.markRead((MessageInfo) message);
		}
		// Status 2 makes the icon read the message store again; with every message marked read,
		// the dot goes INVISIBLE.
		ListenerManager.getInstance().notifyStatus(2);
		host.runFor(100);
		assertEquals(View.INVISIBLE, dot.getVisibility());

		// removed and created again, it comes back where it was left
		center.removeFloaticon(game);
		host.runFor(50);
		assertFalse(icon.floatLayout.isAttachedToWindow());
		center.createFloaticon(game);
		center.showFloaticon();
		host.runFor(100);
		// The instance is fetched again after createFloaticon, and the position is checked on that
		// one, not the old reference.
		icon = FloatIconManager.getInstance();
		assertEquals(width, icon.layoutParams.x);
		assertEquals(y, icon.layoutParams.y);

		// a tap opens the menu; its items reach their screens
		touch(icon, MotionEvent.ACTION_DOWN, width - 10, 200);
		touch(icon, MotionEvent.ACTION_UP, width - 10, 200);
		assertTrue(icon.menuPopup.isShowing());
		// Parallel arrays: item i must open screens[i].
		String[] items = {"ll_gift_bag", "ll_strategy", "ll_forum", "ll_msg", "ll_person"};
		Class<?>[] screens = {GiftBagActivity.class, StrategyActivity.class, AnzhiGameBbsActivity.class,
				MessageActivitty.class, UserCenterMainActivity.class};
		for (int i = 0; i < items.length; i++) {
			Player.menuView(items[i]).performClick();
			assertNotNull(items[i], host.waitForScreen(screens[i].asSubclass(Activity.class), 5000));
		}

		// logged out, an item asks for login first
		center.logout(game);
		// The count before the click; logged out, the click adds one LogoActivity, and
		// GiftBagActivity stays at the single one opened earlier.
		int logos = count(host, LogoActivity.class);
		Player.menuView("ll_gift_bag").performClick();
		host.runFor(300);
		assertEquals(logos + 1, count(host, LogoActivity.class));
		assertEquals(1, count(host, GiftBagActivity.class));
	}

	private static void touch(FloatIconManager icon, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Meta state 0; the event is recycled after dispatch because obtain hands out pooled
		// events.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		icon.floatLayout.dispatchTouchEvent(event);
		event.recycle();
	}

	private static int drawable(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	private static int count(Host host, Class<?> type) {
		int n = 0;
		for (Activity screen : host.screens) {
			n += type.isInstance(screen) ? 1 : 0;
		}
		return n;
	}
}
