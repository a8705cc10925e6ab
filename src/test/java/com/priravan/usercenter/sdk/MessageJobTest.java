/*
 * Walks the message screen through a full use: messages are added on the server and fetched by a
 * poll, a gift message is opened and its key lands on the clipboard, the read message sorts after
 * the unread ones, then one message is deleted by long press and the rest by select-all. Each step
 * is checked both in the screen's displayedMessages list and in MessageStore, so the screen and
 * the store must stay in step.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.control.PollScheduler;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 27: the message screen (MessageActivitty) and a message's details. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

	@Test
	public void theScreenOpensAGiftMessageWithItsKeyCopiedThenDeletesOneAndAll() throws Exception {
		Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		final String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		Player.message(host, uid, "礼包到账", "恭喜获得新手礼包，激活码：GIFT-1234", "");
		Player.message(host, uid, "系统通知", "账号安全提醒", host.server.url + "/web/notice/1");
		// The server's releases, the two messages just added and the welcome message from
		// registering: with one release, count is 1 + 3 = 4.
		final int count = host.server.accounts.releases.size() + 3;
		final MessageStore store = MessageStore.getInstance(game);
		// Starts a poll at once so that the messages added after login are fetched within the
		// wait.
		PollScheduler.getInstance(Player.anyScreen(host)).start();
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.getMessages(uid, GameActivity.APP_KEY).size() == count;
			}
		}, 10000));

		Player.tapMenu("ll_msg");
		MessageActivitty screen = host.waitForScreen(MessageActivitty.class, 5000);
		assertEquals(count, screen.displayedMessages.size());
		// Found by title, since the screen orders messages itself.
		int gift = position(screen, "礼包到账");
		ListView list = Host.view(screen, "message_list");
		list.performItemClick(null, gift, gift);
		MessageDetailsActivity detail = host.waitForScreen(MessageDetailsActivity.class, 5000);
		// WordBreakTextView breaks between any two characters
		assertEquals("恭喜获得新手礼包，激活码：GIFT-1234",
				((TextView) Host.view(detail, "msg_content")).getText().toString().replace("\u200b", ""));
		// Opening the details copies only the key after the last colon to the clipboard.
		assertEquals("GIFT-1234", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Opening a message writes a log entry with these fields.
		assertNotNull(Player.logged(host, "bz_type", "message", "bz_action", "2"));
		detail.finish();
		screen.finish();

		// opened again: the read message comes after the unread ones
		Player.tapMenu("ll_msg");
		final MessageActivitty again = host.waitForScreen(MessageActivitty.class, 5000);
		// With count 4 the read gift message moves to index 3, the last place.
		assertEquals(count - 1, position(again, "礼包到账"));
		assertEquals(1, again.displayedMessages.get(count - 1).getIs_read());

		// a long press deletes one
		again.onItemLongClick(null, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(id(game, "anzhi_del_zer")).performClick();
		assertEquals(count - 1, again.displayedMessages.size());
		assertEquals(count - 1, store.getMessages(uid, GameActivity.APP_KEY).size());

		// the delete mode's select all deletes the rest
		Host.view(again, "bt_clear_msg").performClick();
		Host.view(again, "msg_sel").performClick();
		// Select all, then delete, then confirm in the dialog; afterwards the empty-list view must
		// show.
		Host.view(again, "msg_del_action").performClick();
		ShadowDialog.getLatestDialog().findViewById(id(game, "anzhi_del")).performClick();
		assertEquals(0, again.displayedMessages.size());
		assertEquals(View.VISIBLE, Host.view(again, "message_no").getVisibility());
		assertEquals(0, store.getMessages(uid, GameActivity.APP_KEY).size());
	}

	/**
	 * Returns -1 when no message has the title, which the item click would then use as a position.
	 */
	private static int position(MessageActivitty screen, String title) {
		for (int i = 0; i < screen.displayedMessages.size(); i++) {
			if (title.equals(((MessageInfo) screen.displayedMessages.get(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Resolves a view id by name in the game's package, as the dialog views are looked up by name.
	 */
	private static int id(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
