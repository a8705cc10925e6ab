package com.priravan.usercenter.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.example.game.Host;
import com.priravan.usercenter.sdk.control.PrefsStore;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/**
 * What a player does in the account job tests: starts the game at the SDK's login screen, types
 * into the SDK's fields and taps its buttons.
 */
class Player {

	/** A new account on the stand-in server, named as a player would name it. */
	static JSONObject newAccount(Host host, String password) throws Exception {
		return host.server.accounts.addAccount("p" + UUID.randomUUID().toString().substring(0, 9), password, "");
	}

	/** Starts the game with auto-login off, as after a logout, and returns the SDK's login screen. */
	static NewLoginActivity loginScreen(Host host) {
		PrefsStore.getInstance(RuntimeEnvironment.getApplication()).disableAutoLogin();
		host.startGame();
		return host.waitForScreen(NewLoginActivity.class, 10000);
	}

	static void type(Activity screen, String id, String text) {
		((EditText) Host.view(screen, id)).setText(text);
	}

	static void tap(Activity screen, String id) {
		Host.view(screen, id).performClick();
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
		return new JSONObject(host.waitForCallback("key_login", 10000));
	}
}
