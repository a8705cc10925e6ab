/*
 * Checks that the game's "提交游戏数据" button sends an uploadgameinfo request whose uploadGameBean
 * carries the player's uid, role, area, level and the request head's time, and that no callback
 * reaches the game afterwards. The test polls the server's record of received requests until one
 * for this uid arrives.
 */
package com.priravan.usercenter.sdk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.game.GameActivity;
import com.example.game.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Job 11: the game submits its player's data (submitGameInfo) to uploadgameinfo; nothing comes back. */
@RunWith(RobolectricTestRunner.class)
public class GameInfoJobTest {

	@Test
	public void theGameSubmitsItsPlayersData() throws Exception {
		final Host host = new Host();
		GameActivity game = Player.loggedIn(host);
		final String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
		// The callback count is taken before the click, to prove at the end that the submit adds
		// none.
		int callbacks = game.received.size();
		// The game's buttons sit in the first child of the content view; the loop clicks only the
		// one with this label.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View button = buttons.getChildAt(i);
			if (((Button) button).getText().toString().equals("提交游戏数据")) {
				button.performClick();
			}
		}
		final JSONObject[] request = new JSONObject[1];
		host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The read takes the lock on host.server, the object that owns the received map.
				synchronized (host.server) {
					request[0] = host.server.accounts.received.get("uploadgameinfo");
				}
				// Waits for a request carrying this player's uid, not an earlier one left in the
				// map.
				return request[0] != null && uid.equals(request[0].optJSONObject("body").optJSONObject("uploadGameBean").optString("uid"));
			}
		}, 5000);
		JSONObject bean = request[0].getJSONObject("body").getJSONObject("uploadGameBean");
		assertEquals(uid, bean.getString("uid"));
		assertEquals("示例游戏", bean.getString("appName"));
		assertEquals("一区", bean.getString("gameArea"));
		assertEquals("剑客", bean.getString("userRole"));
		assertEquals("小侠", bean.getString("nickName"));
		assertEquals("12", bean.getString("gameLevel"));
		assertEquals("example", bean.getString("memo"));
		// The bean's time must equal the time in the request head.
		assertEquals(request[0].getJSONObject("head").getString("time"), bean.getString("time"));
		// Gives a reply 300 ms to arrive; the unchanged count shows nothing came back to the game.
		host.runFor(300);
		assertEquals(callbacks, game.received.size());
	}
}
