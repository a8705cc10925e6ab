/*
 * Startup screen that checks the SDK version declared in the manifest and, only if it matches,
 * runs LogoInitRunnable on the background queue. Helpers copy bundled database assets into storage
 * and restore the saved session. requestLoginInfo checks an auto-login session online and posts
 * message 1 or 2. onHandlerMessage then either shows a welcome-back toast and hands the result to
 * LoginHelper, or clears the session and opens NewLoginActivity. userCenterHelper and
 * sessionHelper are set in onCreate, and the copy and restore steps depend on them.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.account.PrefsStore;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.UserCenterHelper;
import com.priravan.usercenter.sdk.protocol.CheckOnlineProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 带有Logo的登陆界面activity
 */
public class LogoActivity extends BaseActivity {
	private Button changeButton;
	TextView loginNameView;
	private TextView nameText;
	private TextView timeText;
	/**
	 * Built lazily by initLastLoginToast and then reused; nameText and timeText point into its
	 * view.
	 */
	private Toast lastLoginToast;

	private UserCenterHelper userCenterHelper;
	/**
	 * 拷贝城市数据库
	 */
	final void copyCityAssets() {
		// The copy is made only when the file is absent, so an existing file is kept as is.
		String path = getApplicationInfo().dataDir + "/" + "anChina_Province_city_zone";
		File file = new File(path);
		if (file != null && !file.exists()) {
			try (InputStream bis = getAssets()
						.open("anChina_Province_city_zone");
					FileOutputStream bos = new FileOutputStream(file)) {
				byte[] b = new byte[32];
				int i = 0;
				while ((i = bis.read(b)) != -1) {
					bos.write(b, 0, i);

				}
			} catch (Exception e) {
				// Deleting the partial file on any failure lets a later call retry, since the
				// exists check would otherwise skip it.
				file.delete();
				LogUtil.error("LogoActivity", e);
			}
		}
	}

	/**
	 * 拷贝数据库
	 */
	final void copyUcenterDb() {
		// The path is external storage when mounted, otherwise the internal files dir; mkdir
		// creates only the last directory level.
		String path = getCachePath();
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// 将路径写入配置
		userCenterHelper.setCachePath(path);
		File file = new File(dir, "ucenter");
		LogUtil.error("LogoActivity", "db:ucenter Path " + path);
		if (file != null && !file.exists()) {
			try (InputStream bis = getAssets().open("ucenter");
					FileOutputStream bos = new FileOutputStream(file)) {
				byte[] b = new byte[32];
				int i = 0;
				while ((i = bis.read(b)) != -1) {
					bos.write(b, 0, i);
				}
			} catch (Exception e) {
				file.delete();
				// On failure the helper is pointed at the app data directory instead of the cache
				// path recorded above.
				userCenterHelper.setCachePath(getDataDirPath());
				LogUtil.error("LogoActivity", "同步老帐号版本异常====>  "+ e);
			}
		}
		// Runs whether or not the copy succeeded.
		restoreSession();
	}

	/**
	 * 恢复用户信息
	 *
	 */
	private void restoreSession() {
		String loginname = null;

		// A first login takes the sid from UserTable. Otherwise the active user from UserInfoTable
		// supplies both mUserInfo and the token, and the account view is posted only when its
		// login name is non-empty. With no active user, nothing is restored.
		if(userCenterHelper.isFirstLogin()){
			String sid = sessionHelper.getSid();
			mCenter.setSessionToken(sid);
		} else {
			if (UserInfoTable.getInstance(this).getActiveUser(this) != null) {
				mUserInfo = UserInfoTable.getInstance(this).getActiveUser(this);
				loginname = mUserInfo.getLoginName();
				mCenter.setSessionToken(mUserInfo.getSid());
				if(!TextUtils.isEmpty(loginname)){
					post(new ShowAccountRunnable(LogoActivity.this));
				}

			}
		}
	}

	final void copyMsgDb() {
		String path = getCachePath();
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// Unlike copyUcenterDb, the path is stored under msgcachepath, and a failed copy has no
		// fallback path; the partial file is only deleted.
		cacheHelper.putString("msgcachepath", path);
		File file = new File(dir, "azmsg");
		LogUtil.error("LogoActivity", "db:ucenter Path " + path);
		if (file != null && !file.exists()) {
			try (InputStream bis = getAssets().open("azmsg");
					FileOutputStream bos = new FileOutputStream(file)) {
				byte[] b = new byte[32];
				int i = 0;
				while ((i = bis.read(b)) != -1) {
					bos.write(b, 0, i);
				}
			} catch (Exception e) {
				file.delete();
				LogUtil.error("", e);
			}
		}
	}

	private String getCachePath() {
		String path;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// For example, with storage mounted this is the external storage root followed by
			// /usercenter.
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + "usercenter";
		} else {
			path = getFilesDir().getAbsolutePath();
		}
		return path;
	}

	final void requestLoginInfo() {
		// Only auto-login users are checked online. A 200 status sends message 1 with the protocol
		// attached; any other status, or auto-login being off, sends message 2.
		boolean islogin = UserCenterHelper.getInstance(this).isAutoLogin();
		if (islogin) {
			CheckOnlineProtocol protocol = new CheckOnlineProtocol(this, mCpInfo, "2");
			int code = protocol.execute();
			if (200 == code) {
				sendMessage(1, protocol);
			} else {
				sendMessage(2);
			}
		} else {
			sendMessage(2);
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {
				// The toast appears only when both last login time and location are present. If
				// mUserInfo is null, the exception is caught and logged and LoginHelper is
				// skipped.
				if (!TextUtils.isEmpty(mUserInfo.getLastlongtime())
						&& !TextUtils.isEmpty(mUserInfo.getLocation())) {
					initLastLoginToast();
					nameText.setText(mUserInfo.getUserName()
							+ "，" + "欢迎您回来");
					timeText.setText("上次登录时间：" + mUserInfo.getLastlongtime() + "  "
							+ "登录地点：" + mUserInfo.getLocation());
					lastLoginToast.show();
				}

				CheckOnlineProtocol p = (CheckOnlineProtocol) msg.obj;
				LoginHelper loginHelper = new LoginHelper(this);
				loginHelper.onLoginResult(p);

			} catch (Exception e) {
				LogUtil.error("LogoActivity", "验证接口 " + e);
			}
			// Runs even when the try block failed.
			finish();
			break;
		case 2:
			// The session token is cleared and auto-login switched off before NewLoginActivity
			// opens, so a later requestLoginInfo call goes straight to message 2.
			AnzhiUserCenter.getInstance().setSessionToken("");
			UserCenterHelper.getInstance(this).setAutoLogin(false);
			Intent i = new Intent(this, NewLoginActivity.class);

			startActivity(i);
			finish();
			break;
		case 3:
			changeButton.setVisibility(View.GONE);
			break;
		}
	}

	private void initLastLoginToast() {
		// Built only once. nameText and timeText exist only after this runs, which is why message
		// 1 calls it before setting their text.
		if (lastLoginToast == null) {
			View view = View.inflate(this,
					getLayoutId("azuc_last_login"), null);
			nameText = (TextView) findViewByName(view, "tv_name");
			timeText = (TextView) findViewByName(view, "tv_time");
			lastLoginToast = new Toast(this);
			lastLoginToast.setDuration(Toast.LENGTH_LONG);
			lastLoginToast.setGravity(Gravity.TOP, 0, 0);
			lastLoginToast.setView(view);
		}
	}

	@Override
	public View createView() {
		setActionVisibility(false);
		View view = View.inflate(this,
				getLayoutId("azuc_login_dialog"),
				null);
		changeButton = (Button) findViewByName(view, "btn_change");
		loginNameView = (TextView) findViewByName(
				view, "login_name");
		loginNameView.setVisibility(View.GONE);
		changeButton.setOnClickListener(this);
		return view;
	}

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	public int getBackGroundColor() {
		return 0;
	}

	@Override
	public void setMainView(RelativeLayout parent, View main) {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		parent.addView(main, rlp);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (changeButton.getId() == v.getId()) {
			// Changing account takes the same path as a failed online check: message 2.
			sendMessage(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed, so this screen can't be left with it; all other keys get the
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	private boolean checkAppVersion() {

		try {
			ActivityInfo info = getPackageManager().getActivityInfo(
					getComponentName(),
					PackageManager.GET_META_DATA);

			// Android returns a numeric meta-data value as a Float, so both String and Float are
			// accepted; a Float such as 3.5 becomes "3.5". Any other type leaves version null.
			Object vs = info.metaData.get("ANZHIUSERCENTE_VERSIONS");
			String version = null;
			if (vs instanceof String) {
				version = (String) vs;
			} else if (vs instanceof Float) {
				version = String.valueOf(vs);
			}

			LogUtil.error("LogoActivity", "---msg----" + version);
			// An empty version, a mismatch, or an exception all show the same toast and close
			// every activity through finishAll. A missing metaData bundle throws and lands in the
			// catch.
			if (TextUtils.isEmpty(version)) {
				showToast("版本号出错", Toast.LENGTH_SHORT);
				finishAll();
				return false;
			} else if (!version
					.equals(SystemUtils.getSdkVersion())) {
				showToast("版本号出错", Toast.LENGTH_SHORT);
				finishAll();
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			showToast("版本号出错", Toast.LENGTH_SHORT);
			finishAll();
			return false;
		}

	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	private UserTable sessionHelper;
	PrefsStore cacheHelper;
	private String getDataDirPath() {
		return SystemUtils.getDataDirPath(this);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Both helpers are assigned before super.onCreate and startup, ahead of copyUcenterDb and
		// restoreSession, which use them.
		sessionHelper = UserTable.getInstance(this);
		userCenterHelper = UserCenterHelper.getInstance(this);
		super.onCreate(savedInstanceState);
		startup();
	}

	private void startup() {
		// Background initialisation starts only when the version check passed; otherwise finishAll
		// has already run.
		if (checkAppVersion()) {
			BackgroundTaskQueue.execute(new LogoInitRunnable(this));
		}
	}
}
