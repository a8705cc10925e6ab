/*
 * This is the game side of the SDK integration. onCreate builds a column of four buttons, each
 * calling one AnzhiUserCenter method. It then passes the app key and secret in a CPInfo to
 * azinitSDK along with the callbacks, and asks to log in. Every callback goes through print, which
 * appends to received and echoes to stdout, so Host and ExampleRun can poll the list. Back presses
 * go to the SDK's azoutGame, and the activity finishes itself only when the out-game callback
 * reports KEY_OUT_GAME.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.inter.AzOutGameInter;
import com.priravan.usercenter.sdk.inter.InitSDKCallback;
import com.priravan.usercenter.sdk.inter.KeybackCall;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: the game's part of using the SDK and no more. It gives its app key and secret,
 * registers its callbacks, initialises the SDK and logs in, offers the game's other calls as
 * buttons (pay, user centre, feedback, submit game info) and exits through the SDK on back. It
 * prints every callback it receives.
 */
public class GameActivity extends Activity {

	/**
	 * Host registers this same key and secret pair with StubServer before the game starts, so the
	 * server and the SDK use the same values.
	 */
	public static final String APP_KEY = "example_game";
	public static final String APP_SECRET = "example_game_secret_0001";

	/** Every callback the game got, in order: the JSON, "keyback:<tag>", "init" or "outgame:<type>". */
	public final List<String> received = new ArrayList<String>();

	/**
	 * The SDK's singleton; every click handler and lifecycle method below uses this one instance.
	 */
	private final AnzhiUserCenter center = AnzhiUserCenter.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		addButton(buttons, "支付 1 元", new View.OnClickListener() {
			public void onClick(View v) {
				center.pay(GameActivity.this, 0, 1.0f, "100 金币", "order-1");
			}
		});
		addButton(buttons, "用户中心", new View.OnClickListener() {
			public void onClick(View v) {
				center.viewUserInfo(GameActivity.this);
			}
		});
		addButton(buttons, "客服", new View.OnClickListener() {
			public void onClick(View v) {
				center.feedback(GameActivity.this);
			}
		});
		addButton(buttons, "提交游戏数据", new View.OnClickListener() {
			public void onClick(View v) {
				UserGameInfo info = new UserGameInfo();
				info.setAppName("示例游戏");
				info.setGameArea("一区");
				info.setUserRole("剑客");
				info.setNickName("小侠");
				info.setGameLevel("12");
				info.setMemo("example");
				center.submitGameInfo(GameActivity.this, info);
			}
		});
		setContentView(buttons);

		// The callbacks are registered before azinitSDK and login are called, so any result those
		// calls report already has a receiver.
		CPInfo cpInfo = new CPInfo();
		cpInfo.setAppKey(APP_KEY);
		cpInfo.setSecret(APP_SECRET);
		center.setCallback(new AnzhiCallback() {
			public void onCallback(CPInfo info, String json) {
				print(json);
			}
		});
		center.setKeybackCall(new KeybackCall() {
			public void KeybackCall(String tag) {
				print("keyback:" + tag);
			}
		});
		center.azinitSDK(this, cpInfo, new InitSDKCallback() {
			public void initSdkCallcack() {
				print("init");
			}
		}, new AzOutGameInter() {
			public void azOutGameInter(int type) {
				print("outgame:" + type);
				// Other out-game types are only logged; only KEY_OUT_GAME closes the game.
				if (type == AzOutGameInter.KEY_OUT_GAME) {
					finish();
				}
			}
		});
		// login is called right after azinitSDK returns, without waiting for the init callback.
		center.login(this, true);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called, so back alone never finishes the activity; only the
		// out-game callback can.
		center.azoutGame(false);
	}

	@Override
	protected void onDestroy() {
		// Removes the SDK's floating icon for this activity before the activity itself is torn
		// down.
		center.removeFloaticon(this);
		super.onDestroy();
	}

	private void addButton(LinearLayout parent, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		parent.addView(button);
	}

	/**
	 * Synchronized on the activity, the same object Host.callback locks while reading received, so
	 * that loop never iterates the list while a line is being added.
	 */
	private synchronized void print(String line) {
		received.add(line);
		System.out.println("[game] " + line);
	}
}
