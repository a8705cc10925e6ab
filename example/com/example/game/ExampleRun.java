package com.example.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the stand-in servers and prints what happened:
 * the screens the SDK opened and the callbacks the game got. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void play() throws Exception {
		Host host = new Host();
		host.startGame();
		host.runFor(3000);
		System.out.println("[example] screens: " + host.screens);
		System.out.println("[example] callbacks: " + host.game.received);
	}
}
