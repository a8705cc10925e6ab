/*
 * Plays the example game once from start to end in a JVM test. Host starts StubServer and the
 * game, and register() completes sign-up on the SDK's screen. Each of the game's buttons is then
 * tapped in the order it was added, with stepping time between taps so screens the SDK starts get
 * built. Two back presses follow, each with half a second of stepping after it, and the callback
 * log that GameActivity collected is printed last.
 */
package com.example.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the stand-in servers and plays it as a player
 * would: registers an account on the SDK's screen, then uses the game's calls. It prints the
 * screens the SDK opened and the callbacks the game got. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void play() throws Exception {
		final Host host = new Host();
		GameActivity game = host.startGame();
		// No account is saved yet, so the SDK opens its register screen with a name the server offers.
		host.register();
		host.runFor(1000);

		// The game's content view is the vertical LinearLayout built in GameActivity.onCreate, so
		// child 0 of android.R.id.content holds the buttons in the order they were added.
		android.widget.LinearLayout buttons = (android.widget.LinearLayout) ((android.view.ViewGroup) game
				.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			System.out.println("[example] tap: " + ((android.widget.Button) buttons.getChildAt(i)).getText());
			buttons.getChildAt(i).performClick();
			// Each tap gets 1.5 seconds of host stepping, so any screen or request it starts is
			// handled before the next tap.
			host.runFor(1500);
		}
		// the game data has no screen: the stand-in server shows what reached it
		System.out.println("[server] uploadgameinfo: "
				+ host.server.accounts.received.get("uploadgameinfo").getJSONObject("body").get("uploadGameBean"));
		System.out.println("[example] back, back");
		game.onBackPressed();
		host.runFor(500);
		game.onBackPressed();
		host.runFor(500);
		System.out.println("[example] callbacks the game got:");
		for (String line : game.received) {
			System.out.println("  " + line);
		}
	}
}
