/*
 * Checks the messages fetched after login: releases and notices are stored per user and app key,
 * their count appears on the float menu's dot and in the user centre, and a stored release is
 * fetched again only when its version rises. The second test edits the server's release list and
 * always puts it back in its finally block, so later tests see the original releases.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.control.PollScheduler;
import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: the messages gathered after login (umsgather, gcontent) and where they are counted. */
@RunWith(RobolectricTestRunner.class)
public class MessagePollJobTest {

	@Test
	public void afterLoginTheMessagesAreStoredAndCountedOnTheFloatIconAndInTheUserCentre() throws Exception {
		final Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		final String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		final MessageStore store = MessageStore.getInstance(game);
		// the game's releases, and the welcome message that registering left
		final int count = host.server.accounts.releases.size() + 1;
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.getMessages(uid, GameActivity.APP_KEY).size() == count;
			}
		}, 10000));
		// Releases and notices are kept apart: each must come back from its own query.
		assertTrue(titles(store.getGameMessages(uid, GameActivity.APP_KEY)).contains(
				host.server.accounts.releases.get(0).getString("title")));
		assertTrue(titles(store.getNoticeMessages(uid, GameActivity.APP_KEY)).contains("欢迎注册"));
		// The float menu's unread dot must show once the messages are stored.
		final View dot = Player.menuView("message_txt_5");
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dot.getVisibility() == View.VISIBLE;
			}
		}, 5000));

		Player.tapMenu("ll_person");
		final UserCenterMainActivity centre = host.waitForScreen(UserCenterMainActivity.class, 10000);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The centre shows the full count as text and shows its unread point too.
				return String.valueOf(count).equals(((TextView) Host.view(centre, "massage_num")).getText().toString());
			}
		}, 10000));
		assertEquals(View.VISIBLE, Host.view(centre, "point_massage").getVisibility());
	}

	@Test
	public void aStoredReleaseIsFetchedAgainOnlyWhenItsVersionChanges() throws Exception {
		final Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		final String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		final MessageStore store = MessageStore.getInstance(game);
		JSONObject first = host.server.accounts.releases.get(0);
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.getGameMessages(uid, GameActivity.APP_KEY).size() == host.server.accounts.releases.size();
			}
		}, 10000));
		// Marking the stored release read lets the test see whether the next poll overwrites it.
		store.markRead(release(store, uid, first.getString("releaseId")));

		// the next poll fetches a new release alone: the stored one stays read
		final JSONObject added = new JSONObject(first.toString()).put("releaseId", "r" + System.nanoTime())
				.put("title", "更新公告");
		// The original JSON text is kept so that the finally block can restore version and title.
		String before = first.toString();
		// Edits to the server's data are made while holding host.server's monitor.
		synchronized (host.server) {
			host.server.accounts.releases.add(added);
		}
		try {
			PollScheduler.getInstance(Player.anyScreen(host)).start();
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return release(store, uid, added.getString("releaseId")) != null;
				}
			}, 10000));
			// Fetching the new release left the unchanged one marked read, so it was not fetched
			// again.
			assertEquals(1, release(store, uid, first.getString("releaseId")).getIs_read());

			// a new version of it is fetched and unread again
			synchronized (host.server) {
				// Raising ver by one must make the next poll replace the stored copy and mark it
				// unread.
				first.put("ver", first.getInt("ver") + 1).put("title", "开服公告（更新）");
			}
			PollScheduler.getInstance(Player.anyScreen(host)).start();
			final String id = first.getString("releaseId");
			assertTrue(host.waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return release(store, uid, id).getIs_read() == 0;
				}
			}, 10000));
			// The new title shows that the stored copy was replaced, not only marked unread.
			assertEquals("开服公告（更新）", release(store, uid, id).getTitle());
		} finally {
			// the server's releases as other tests find them
			synchronized (host.server) {
				// Removes the added release and restores the first one's version and title in
				// place, since tests share these objects.
				host.server.accounts.releases.remove(added);
				JSONObject old = new JSONObject(before);
				first.put("ver", old.get("ver")).put("title", old.get("title"));
			}
		}
	}

	/**
	 * Searches only game messages, and returns null when no release has that id.
	 */
	static MessageInfo release(MessageStore store, String uid, String releaseId) {
		for (Object o : store.getGameMessages(uid, GameActivity.APP_KEY)) {
			if (releaseId.equals(((MessageInfo) o).getReleaseId())) {
				return (MessageInfo) o;
			}
		}
		return null;
	}

	/**
	 * Collects the titles so the checks can look for a title without relying on message order.
	 */
	static List<String> titles(List messages) {
		List<String> titles = new java.util.ArrayList<String>();
		for (Object o : messages) {
			titles.add(((MessageInfo) o).getTitle());
		}
		return titles;
	}
}
