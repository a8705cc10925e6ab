/*
 * Drives the SDK's login paths end to end against the host's server: automatic login at start, the
 * work that follows every login, the login form with its delay and failure count, form validation,
 * and picking or deleting saved accounts. Each test builds a fresh Host, creates accounts through
 * Player, then reaches into the SDK's singletons and stores to check what a login left behind.
 * Several checks read the two user stores side by side, so a change to how either store saves
 * users shows up here.
 */
package com.priravan.usercenter.sdk;

import static com.priravan.usercenter.sdk.Player.logIn;
import static com.priravan.usercenter.sdk.Player.loginScreen;
import static com.priravan.usercenter.sdk.Player.tap;
import static com.priravan.usercenter.sdk.Player.text;
import static com.priravan.usercenter.sdk.Player.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.example.game.GameActivity;
import com.example.game.Host;
import com.priravan.usercenter.db.AdvertTable;
import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.control.LoginStateManager;
import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.control.SdkConfig;
import com.priravan.usercenter.sdk.control.UserCenterHelper;
import com.priravan.usercenter.sdk.item.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in: the start screen [3], the shared success flow [4] and the login screen [12]. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * Robolectric's application context, shared by every singleton and store the tests query.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads login names from UserTable only, so a name removed from just that store already drops
	 * out of this list.
	 */
	private List<String> savedNames() {
		List<String> names = new ArrayList<String>();
		for (UserInfo user : UserTable.getInstance(app).getAllUsers()) {
			names.add(user.getLoginName());
		}
		return names;
	}

	/** [3] The next start logs in again with the saved session; an ended session or a wrong SDK version does not. */
	@Test
	public void theStartScreenLogsInAgainWithTheSavedSession() throws Exception {
		Host host = new Host();
		JSONObject account = Player.newAccount(host, "secret1");
		// A normal login first, so the saved session exists before the game is started again.
		String sid = logIn(host, loginScreen(host), account.getString("loginName"), "secret1").getString("sid");

		// Starting the game again must deliver a key_login callback carrying the same sid without
		// any typing, which proves the saved session was reused rather than a new one issued.
		host.startGame();
		JSONObject again = new JSONObject(host.waitForCallback("key_login", 10000));
		assertEquals(sid, again.getString("sid"));
		assertEquals(account.getString("loginName"), again.getString("login_name"));
		// The cache files and the region file must exist after the start, so a start that skips
		// writing them fails here.
		assertTrue(new File(SdkConfig.getInstance(app).getCachePath(), "ucenter").exists());
		assertTrue(new File(SdkConfig.getInstance(app).getCachePath(), "azmsg").exists());
		assertTrue(new File(app.getApplicationInfo().dataDir, "anChina_Province_city_zone").exists());

		// before this SDK version's first login the session is the ORM store's active user's
		LoginStateManager.getInstance(app).setFirstLogin(false);
		// With the first-login flag cleared the start takes the other path, yet it must still
		// reach the same sid.
		host.startGame();
		assertEquals(sid, new JSONObject(host.waitForCallback("key_login", 10000)).getString("sid"));
		// and the start screen shows that user's name
		LogoActivity logo = null;
		// Keeps the last LogoActivity in host.screens, which is the one this latest start opened.
		for (Activity screen : host.screens) {
			logo = screen instanceof LogoActivity ? (LogoActivity) screen : logo;
		}
		assertEquals(account.getString("loginName"), logo.mUserInfo.getLoginName());
		assertEquals(View.VISIBLE, Host.view(logo, "login_name").getVisibility());

		// Once the server forgets the sid, the next start must fall back to the login screen, send
		// no login callback, switch auto-login off and leave the session token as an empty string.
		host.server.accounts.expireSession(sid);
		host.startGame();
		assertNotNull(host.waitForScreen(NewLoginActivity.class, 10000));
		assertNull(host.callback("key_login"));
		assertFalse(UserCenterHelper.getInstance(app).isAutoLogin());
		assertEquals("", AnzhiUserCenter.getInstance().getSessionToken());

		PackageManager pm = app.getPackageManager();
		ActivityInfo info = pm.getActivityInfo(new ComponentName(app, LogoActivity.class), PackageManager.GET_META_DATA);
		// The screen's metadata is rewritten through the shadow package manager so that the
		// declared SDK version no longer matches.
		info.metaData.putString("ANZHIUSERCENTE_VERSIONS", "3.5.0");
		shadowOf(pm).addOrUpdateActivity(info);
		host.startGame();
		// 2.5 seconds gives the start screen time to check the version and show its error toast.
		host.runFor(2500);
		assertEquals("版本号出错", ShadowToast.getTextOfLatestToast());
		// Neither screen may be open after the version error, so the start stops before any login
		// is tried.
		assertNull(host.open(LogoActivity.class));
		assertNull(host.open(NewLoginActivity.class));
	}

	/** [4] Every login saves the user and session in both stores, starts polling and ads, shows the float icon, tells the game, then opens the notice. */
	@Test
	public void aLoginIsSavedAndLeadsToTheNextPage() throws Exception {
		Host host = new Host();
		host.server.accounts.addNotice(0, "维护公告", "今晚维护一小时。");
		JSONObject account = Player.newAccount(host, "secret1");
		final String uid = account.getString("uid");
		NewLoginActivity login = loginScreen(host);
		// The float icon must be hidden before the login so that the later VISIBLE check proves
		// the login showed it.
		assertEquals(View.GONE, FloatIconManager.getInstance().floatLayout.getVisibility());
		JSONObject result = logIn(host, login, account.getString("loginName"), "secret1");

		assertEquals(uid, result.getString("uid"));
		assertTrue(AnzhiUserCenter.getInstance().isIslogin());
		UserInfo active = UserInfoTable.getInstance(app).getActiveUser(app);
		assertEquals(account.getString("loginName"), active.getLoginName());
		// State 1 is the value the active user must carry after this login.
		assertEquals(1, active.getState());
		assertTrue(savedNames().contains(account.getString("loginName")));
		// The same sid must be found both by uid and by login name, so the session is written
		// under both keys.
		assertEquals(result.getString("sid"), UserTable.getInstance(app).getSessionTokenByUid(uid));
		assertEquals(result.getString("sid"), UserTable.getInstance(app).getSessionTokenByName(account.getString("loginName")));
		assertEquals(View.VISIBLE, FloatIconManager.getInstance().floatLayout.getVisibility());
		assertNotNull(host.waitForScreen(NoticeActivtiy.class, 5000));
		// Polling and ads run in the background, so this waits up to 5 s for an unread message and
		// exactly one stored advert.
		assertTrue(host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MessageStore.getInstance(app).hasUnread(GameActivity.APP_KEY, uid)
						&& AdvertTable.getInstance(app).queryAll().size() == 1;
			}
		}, 5000));
	}

	/** [12] The login screen: the delayed login and its cancel, a wrong password counted, then a login. */
	@Test
	public void logsInWithAccountAndPassword() throws Exception {
		Host host = new Host();
		String name = Player.newAccount(host, "secret1").getString("loginName");
		NewLoginActivity login = loginScreen(host);

		type(login, "et_account", name);
		type(login, "et_pwd", "secret1");
		tap(login, "btn_login");
		// Tapping login does not log in at once: it shows the delay dialog naming the account.
		assertEquals(View.VISIBLE, Host.view(login, "ll_login_dialog").getVisibility());
		assertEquals("安智账号：" + name, text(login, "login_name"));
		// Cancelling the delay and then running 3.5 s must still yield no login callback, so the
		// cancel has to stop the pending login and not merely hide the dialog.
		tap(login, "btn_change");
		host.runFor(3500);
		assertNull(host.callback("key_login"));

		// the third failure in a row opens the failure dialog
		LoginStateManager.getInstance(app).resetLoginFailure();
		// After the reset, two recorded failures make the wrong password below the third failure
		// in a row, which is the one that opens the failure dialog.
		PrefsStore.getInstance(app).recordLoginFailure();
		PrefsStore.getInstance(app).recordLoginFailure();
		type(login, "et_pwd", "wrong12");
		tap(login, "btn_login");
		assertNotNull(host.waitForScreen(LoginFailDailogActivity.class, 6000));
		// The toast is posted after the dialog opens, so the scheduler runs a little longer before
		// it is read.
		host.runFor(100);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(host.callback("key_login"));

		// Player.logIn finishes the successful login on the same screen, so the failure state
		// built above is still in place.
		JSONObject result = logIn(host, login, name, "secret1");
		assertEquals(200, result.getInt("code"));
		assertEquals(name, result.getString("login_name"));
		assertEquals(name, host.server.accounts.account(result.getString("sid")).getString("loginName"));
		// The successful login has reset the failure count, so recording one more failure must
		// return false.
		assertFalse(PrefsStore.getInstance(app).recordLoginFailure());
		assertTrue(login.isFinishing());
	}

	/** Types into the fields (id, text, ...), taps the button and returns the toast that refuses it. */
	private static String refusal(Activity screen, String button, String... fields) {
		// Fields come in (id, text) pairs; an odd count would index past the end of the array.
		for (int i = 0; i < fields.length; i += 2) {
			type(screen, fields[i], fields[i + 1]);
		}
		tap(screen, button);
		// Returns the latest toast even when this tap showed none, so each expected refusal must
		// differ from the one before it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** [12][13][14] The login and register forms refuse what their rules refuse, before anything is sent. */
	@Test
	public void theFormsRefuseWhatTheirRulesRefuse() throws Exception {
		Host host = new Host();
		NewLoginActivity login = loginScreen(host);
		assertEquals(login.getString("anzhi_user_pwd_null"), refusal(login, "btn_login", "et_account", "goodname", "et_pwd", ""));
		assertEquals(login.getString("anzhi_user_name_error1"), refusal(login, "btn_login", "et_account", "bad,name", "et_pwd", "secret1"));
		// Five characters are too short for a password, so this is refused before the delay dialog
		// appears.
		assertEquals(login.getString("anzhi_user_pwd_error1"), refusal(login, "btn_login", "et_account", "goodname", "et_pwd", "12345"));
		assertEquals(View.GONE, Host.view(login, "ll_login_dialog").getVisibility());
		// three Chinese characters are six bytes in GB2312: long enough
		type(login, "et_pwd", "一二三");
		// The same short-looking password is accepted here because its length is counted in bytes.
		tap(login, "btn_login");
		assertEquals(View.VISIBLE, Host.view(login, "ll_login_dialog").getVisibility());
		tap(login, "btn_change");

		tap(login, "btn_register");
		RegisterActivity register = host.waitForScreen(RegisterActivity.class, 5000);
		// Register names must be 6 to 16 characters, so "abc12" is too short, and "abc*123" is
		// refused for its character even though its length is valid.
		assertEquals("用户名为6-16位", refusal(register, "btn_rg_name", "ed_name", "abc12"));
		assertEquals("用户名为6-16位字母或字母数字组合", refusal(register, "btn_rg_name", "ed_name", "abc*123"));
		// With a valid name, a five-character password is refused next.
		assertEquals("密码为6-16位字符", refusal(register, "btn_rg_name", "ed_name", "abc1234", "ed_namePwd", "12345"));
		Player.tapTab(register, "rg_tel");
		// The phone number's format is checked before any code is requested.
		assertEquals("手机号格式不正确", refusal(register, "btn_rg_getCode", "ed_tel", "23800000000"));
		// A fresh phone number and a valid password leave only the three-digit auth code to be
		// refused.
		assertEquals(register.getString("anzhi_user_auth_code_txt"), refusal(register, "btn_rg_tel",
				"ed_tel", Player.newPhone(), "ed_telPwd", "secret1", "ed_telCode", "123"));
		// None of the refused forms may have started a login, even after half a second of queued
		// work.
		host.runFor(500);
		assertNull(host.callback("key_login"));
	}

	/** [12] Saved accounts: the latest is filled in, another is picked from the list and logs in with its saved token, one is deleted from both stores. */
	@Test
	public void picksAndDeletesSavedAccounts() throws Exception {
		Host host = new Host();
		JSONObject older = Player.newAccount(host, "secret1");
		JSONObject latest = Player.newAccount(host, "secret2");
		// Both accounts are written into both stores the way a login would save them, without
		// logging in.
		for (JSONObject account : new JSONObject[] {older, latest}) {
			UserInfo user = new UserInfo();
			user.setLoginName(account.getString("loginName"));
			user.setUid(account.getString("uid"));
			user.setUserToken(account.getString("usertoken"));
			user.setLoginTime(System.currentTimeMillis());
			UserInfoTable.getInstance(app).saveActiveUser(app, user);
			UserTable.getInstance(app).saveUser(user);
			// The 5 ms sleep gives the later account a later login time, so it counts as the
			// latest.
			Thread.sleep(5);
		}
		NewLoginActivity login = loginScreen(host);
		assertEquals(latest.getString("loginName"), text(login, "et_account"));
		// The password field shows only part of the saved user token, not the password.
		assertTrue(latest.getString("usertoken").contains(text(login, "et_pwd")));

		tap(login, "iv_account");
		ListView list = Host.view(login, "list");
		assertEquals(View.VISIBLE, list.getVisibility());
		// List order is not assumed, so each account's row index is found by its login name.
		int olderAt = -1, latestAt = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = ((UserInfo) list.getAdapter().getItem(i)).getLoginName();
			olderAt = name.equals(older.getString("loginName")) ? i : olderAt;
			latestAt = name.equals(latest.getString("loginName")) ? i : latestAt;
		}
		list.performItemClick(null, olderAt, olderAt);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(older.getString("loginName"), text(login, "et_account"));
		String piece = text(login, "et_pwd");
		// Picking a saved account fills in an 8-character piece of its token.
		assertEquals(8, piece.length());
		assertTrue(older.getString("usertoken").contains(piece));

		// The delete button is taken from a row view built by the adapter for the latest account.
		login.findViewByName(list.getAdapter().getView(latestAt, null, list), "ib_account_delete").performClick();
		// Half a second lets the delete finish before both stores are checked.
		host.runFor(500);
		assertFalse(savedNames().contains(latest.getString("loginName")));
		for (Object user : UserInfoTable.getInstance(app).getUserList()) {
			assertFalse(((UserInfo) user).getLoginName().equals(latest.getString("loginName")));
		}

		// The login now uses the older account's saved token, and the callback must name that
		// account.
		tap(login, "btn_login");
		assertEquals(older.getString("loginName"), new JSONObject(host.waitForCallback("key_login", 10000)).getString("login_name"));
	}
}
