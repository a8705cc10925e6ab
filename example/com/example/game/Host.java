/*
 * Runs Android screens inside Robolectric for the example. The constructor starts StubServer and
 * registers the game's app, and startGame builds GameActivity. Every wait goes through waitFor,
 * which calls step repeatedly to drain the main looper and build each activity the app asked to
 * start. Those activities accumulate in screens, where open finds the newest unfinished one of a
 * class; intents without a component go to outside. register, waitForScreen, waitForCallback and
 * runFor are all waitFor with different conditions, polling about every 20 ms against wall-clock
 * time.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.priravan.stub.StubServer;
import com.priravan.usercenter.sdk.NewLoginActivity;
import com.priravan.usercenter.sdk.RegisterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The example game's host: Android is Robolectric here. It starts the stand-in servers of stubs/,
 * points the SDK's server settings at them, starts the game, and then lets the UI thread and the
 * SDK's background work run, starting each screen the SDK asks for as Android would.
 */
public class Host {

	/**
	 * Its accounts part is where the constructor registers the app and where ExampleRun reads the
	 * uploads that reached the server.
	 */
	public final StubServer server;
	/** Every screen started, in order, the game first. */
	public final List<Activity> screens = new ArrayList<Activity>();
	/** Every intent started for another app (a browser, the market, a picker), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/**
	 * Set by startGame; callback locks and reads it, so the game must be started before any
	 * callback wait.
	 */
	public GameActivity game;

	public Host() throws Exception {
		// points the SDK's own settings at the stand-in, before the classes that read them load
		server = StubServer.start();
		// The same key and secret GameActivity passes to the SDK in its CPInfo.
		server.accounts.addApp(GameActivity.APP_KEY, GameActivity.APP_SECRET);
	}

	public GameActivity startGame() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		screens.add(game);
		// runFor(0) still runs one step, so the screens the game asks for in onCreate are built
		// before this returns.
		runFor(0);
		return game;
	}

	/** Runs the UI thread and starts the screens asked for, until the condition holds or time runs out. */
	public boolean waitFor(Callable<Boolean> condition, long millis) {
		// The deadline is wall-clock time, so a slow step shortens the number of polls but not the
		// total wait.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			step();
			try {
				if (condition.call()) {
					return true;
				}
				// Checked after the condition, so a condition met by the final step still returns
				// true; a timeout of 0 gives exactly one step.
				if (System.currentTimeMillis() > end) {
					return false;
				}
				// The pause lets background threads progress between steps; an interrupt here,
				// like any exception from the condition, is rethrown as RuntimeException.
				Thread.sleep(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The condition and the timeout share one deadline, so this always steps until millis have
	 * passed. For example, runFor(1000) runs about fifty 20 ms rounds, fewer if steps are slow.
	 */
	public void runFor(long millis) {
		final long end = System.currentTimeMillis() + millis;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() >= end;
			}
		}, millis);
	}

	/** Waits for a screen of this class that is still open, and returns it (null if none comes). */
	public <T extends Activity> T waitForScreen(final Class<T> type, long millis) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return open(type) != null;
			}
		}, millis);
		// open is asked again after the wait, so a screen that finished in the meantime, or a
		// timeout, gives null.
		return open(type);
	}

	/**
	 * Logs a player in as ExampleRun does: a new account registered on the SDK's register screen
	 * (opened by the SDK, or by the login screen's register button when accounts are saved) with
	 * the name the server offers. Returns the key_login the game got.
	 */
	public String register() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return open(RegisterActivity.class) != null || open(NewLoginActivity.class) != null;
			}
		}, 10000);
		// When accounts are already saved the SDK shows the login screen instead, and its register
		// button leads to the register screen.
		if (open(RegisterActivity.class) == null) {
			view(open(NewLoginActivity.class), "btn_register").performClick();
		}
		final RegisterActivity register = waitForScreen(RegisterActivity.class, 5000);
		// The name field starts empty and is filled in later, so btn_rg_name is pressed only once
		// the field has text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) view(register, "ed_name")).length() > 0;
			}
		}, 10000);
		view(register, "btn_rg_name").performClick();
		// Returns the first callback line containing key_login, or null if none arrives within 10
		// seconds.
		return waitForCallback("key_login", 10000);
	}

	/** The view of a screen by its id name, as the SDK looks its views up. */
	public static <V extends View> V view(Activity screen, String idName) {
		// Looks the id up by name in the screen's own package, so the SDK's resources must be
		// packaged with the app running the screen.
		int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
		@SuppressWarnings("unchecked")
		V v = (V) screen.getWindow().getDecorView().findViewById(id);
		return v;
	}

	/** Waits until the game got a callback that contains this text; returns it, or null. */
	public String waitForCallback(final String part, long millis) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return callback(part) != null;
			}
		}, millis);
		return callback(part);
	}

	public String callback(String part) {
		// Same lock as GameActivity.print, so reading never overlaps an append.
		synchronized (game) {
			for (String line : game.received) {
				// A substring match; the oldest matching line wins.
				if (line.contains(part)) {
					return line;
				}
			}
		}
		return null;
	}

	/** The newest screen of this class that is not finishing, or null. */
	public <T extends Activity> T open(Class<T> type) {
		// Scans from the end, so the most recently started screen of the class wins and finishing
		// ones are skipped.
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i);
			if (type.isInstance(a) && !a.isFinishing()) {
				return type.cast(a);
			}
		}
		return null;
	}

	private void step() {
		// Runs every task already due on the main looper before the recorded start requests are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// An intent with no component names no class of this app, such as a browser or market
			// request, so it is kept in outside and not built.
			if (intent.getComponent() == null) {
				System.out.println("[host] not a screen of this app: " + intent);
				outside.add(intent);
				continue;
			}
			try {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				System.out.println("[host] screen opened: " + type.getSimpleName());
				// setup takes the activity through create, start and resume, so the new screen may
				// request further screens; this same loop then picks those up.
				screens.add(Robolectric.buildActivity(type, intent).setup().get());
			} catch (ClassNotFoundException e) {
				System.out.println("[host] no such screen here: " + intent.getComponent().getClassName());
			}
			// Idling after each new screen runs the work its creation posted before the next
			// intent is handled.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
