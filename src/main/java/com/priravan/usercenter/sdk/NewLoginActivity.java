/*
 * Login screen built on saved accounts. onCreate loads the account history, seeds it from
 * UserTable when it is empty, and opens registration when no account exists. A login click
 * validates the input, shows a waiting dialog and schedules the login on a Timer 3 s later; the
 * change button can cancel it in that window by clearing canSubmit and the timer. Results come
 * back through handler messages, which switch between the form and the dialog and show a
 * last-login toast.
 */
package com.priravan.usercenter.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.ActivityLauncher;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.protocol.LoginProtocol;
import com.priravan.usercenter.sdk.protocol.OnceRegisterProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.db.UserInfoTable;

import java.util.List;
import java.util.Random;
import java.util.Timer;

public class NewLoginActivity extends BaseActivity {
	public EditText accountEdit, pwdEdit;
	public LinearLayout azucLoginLayout;
	Button loginButton;
	private Button registerButton;
	private TextView forgetPwdView;
	private ImageView qqLoginIcon, weiboLoginIcon;
	private Button changeButton;
	View accountLine;
	ImageView accountArrow;
	ListView accountList;
	private RelativeLayout loginRoot;
	private LinearLayout loginDialog;
	private TextView titleView;
	private TextView loginNameView;
	private TextView loadTitle, loadContent;
	private Toast lastLoginToast;
	private TextView lastLoginName, lastLoginTime;

	/**
	 * The adapter and the account dropdown share userList, and entry 0 is the account pre-filled
	 * in onResume.
	 */
	AccountHistoryAdapter accountAdapter;
	List<UserInfo> userList;
	/**
	 * Holds the pending delayed login. cancelTimer stops it and sets it to null.
	 */
	Timer timer;

	/**
	 * Handler message codes that onHandlerMessage dispatches on.
	 */
	private final int msgBackToLogin = 1;
	private final int msgLastLogin = 2;
	private final int msgUserInfo = 3;
	private final int msgLoggingIn = 4;
	private final int msgRegistering = 5;

	/**
	 * Cleared by the change button. startLogin submits nothing while it is false.
	 */
	private boolean canSubmit = true;
	protected boolean enabled = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The history is loaded before super.onCreate, so it is ready if the base class builds the
		// view then.
		userList = UserInfoTable.getInstance(this).getUserList();
		super.onCreate(savedInstanceState);
		// When the history table is empty but UserTable has users, its first user becomes the only
		// entry.
		if ((userList != null && UserTable.getInstance(this).getAllUsers() != null && UserTable.getInstance(this).getAllUsers().size() != 0) && (userList.size() == 0)) {
			userList.add(UserTable.getInstance(this).getAllUsers().get(0));
		}
		// If there is still no saved account, the registration screen is opened.
		if (null == userList || userList.size() == 0) {
			startActivity(new Intent(this, RegisterActivity.class));
		}

		ActivityLauncher.reportPageByCode(this, 301);
	}

	@Override
	public void onNaviBack() {
		// Back from the form closes the screen and reports the tag. Back from the waiting dialog
		// only returns to the form.
		if (loginRoot.getVisibility() == View.VISIBLE) {
			this.finish();
			backCall(getActivityTag());
		} else {
			loginRoot.setVisibility(View.VISIBLE);
			loginDialog.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMainView(RelativeLayout root, View contentView) {
		// Full width and content height, centred in the root.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(contentView, p);
	}
	
	@Override
	public int getBackGroundColor() {
		// The alpha is 0, so the background is fully transparent.
		return 0x00ffffff;
	}
	
	@Override
	public View createView() {
		setActionVisibility(false);
		View contentView = View.inflate(this, getLayoutId("azuc_login"), null);
		loginRoot = (RelativeLayout) findViewByName(contentView, "rl_login");
		loginDialog = (LinearLayout) findViewByName(contentView, "ll_login_dialog");
		loginDialog.setVisibility(View.GONE);
		loginNameView = (TextView) findViewByName(contentView, "login_name");
		titleView = (TextView) findViewByName(contentView, "tv_title");
		titleView.setOnClickListener(this);
		azucLoginLayout = (LinearLayout) findViewByName(contentView, "azuc_ll_login");

		accountEdit = (EditText) findViewByName(contentView, "et_account");
		accountEdit.setFocusable(true);
		accountEdit.setFocusableInTouchMode(true);
		accountEdit.setOnFocusChangeListener(new AccountFocusListener(this));
		loadTitle = (TextView) findViewByName(contentView, "load_title");
		loadContent = (TextView) findViewByName(contentView, "load_content");
		pwdEdit = (EditText) findViewByName(contentView, "et_pwd");
		loginButton = (Button) findViewByName(contentView, "btn_login");
		registerButton = (Button) findViewByName(contentView, "btn_register");
		registerButton.setOnClickListener(this);
		forgetPwdView = (TextView) findViewByName(contentView, "login_forget_pwd");
		qqLoginIcon = (ImageView) findViewByName(contentView, "iv_qq_login");
		weiboLoginIcon = (ImageView) findViewByName(contentView, "iv_weibo_login");
		accountArrow = (ImageView) findViewByName(contentView, "iv_account");
		accountLine = findViewByName(contentView, "line_account");
		accountList = (ListView) findViewByName(contentView, "list");
		// The dropdown arrow and line appear only with two or more saved accounts. onResume checks
		// this again.
		if (userList == null || userList.size() < 2) {
			accountLine.setVisibility(View.GONE);
			accountArrow.setVisibility(View.GONE);
		}
		changeButton = (Button) findViewByName(contentView, "btn_change");
		changeButton.setOnClickListener(this);
		accountAdapter = new AccountHistoryAdapter(this, userList);
		accountList.setAdapter(accountAdapter);
		accountList.setOnItemClickListener(new AccountItemClickListener(this));
		accountArrow.setOnClickListener(this);
		qqLoginIcon.setOnClickListener(this);
		weiboLoginIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		return contentView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userList != null && userList.size() > 0) {
			UserInfo lastUser = userList.get(0);
			accountEdit.setText(lastUser.getLoginName());
			String userToken = lastUser.getUserToken();
			// Only whether the token is null is logged. The value itself is masked.
			LogUtil.error("login", "userToken--" + (userToken == null ? "null" : "***"));
			if (!TextUtils.isEmpty(userToken)) {
				// The password field gets a random 8-character slice of the stored token, not a
				// typed password.
				pwdEdit.setText(randomSlice(userToken));
			}
		}
		if (userList == null || userList.size() < 2) {
			accountLine.setVisibility(View.GONE);
			accountArrow.setVisibility(View.GONE);
		}
	}

	public void showLastLoginToast() {
		// The toast view is inflated once and reused on later calls.
		if (null == lastLoginToast) {
			View toastRoot = View.inflate(this, getLayoutId("azuc_last_login"), null);
			lastLoginName = (TextView) findViewByName(toastRoot, "tv_name");
			lastLoginTime = (TextView) findViewByName(toastRoot, "tv_time");
			lastLoginToast = new Toast(this);
			lastLoginToast.setDuration(Toast.LENGTH_LONG);
			lastLoginToast.setGravity(Gravity.TOP, 0, 0);
			lastLoginToast.setView(toastRoot);
		}
	}

	@Override
	public String getActionTitle() {
		return null;
	}

	public void cancelTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		if (msg.what == msgBackToLogin) {
			loginDialog.setVisibility(View.GONE);
			loginRoot.setVisibility(View.VISIBLE);
		} else if (msg.what == msgLastLogin) {
			LoginProtocol protocol = (LoginProtocol) msg.obj;
			new LoginHelper(this).onLoginResult(protocol);
			showLastLoginToast();
			// The welcome toast is shown only when both the last-login time and the location are
			// non-empty.
			if (!TextUtils.isEmpty(mUserInfo.getLastlongtime()) && !TextUtils.isEmpty(mUserInfo.getLocation())) {
				lastLoginName.setText(mUserInfo.getUserName() + "，欢迎您回来");
				lastLoginTime.setText("上次登录时间：" + mUserInfo.getLastlongtime() + "  登录地点：" + mUserInfo.getLocation());
				lastLoginToast.show();
			}
		} else if (msg.what == msgUserInfo) {
			OnceRegisterProtocol protocol = (OnceRegisterProtocol) msg.obj;
			new LoginHelper(this).onLoginResult(protocol);
		} else if (msg.what == msgLoggingIn) {
			loginRoot.setVisibility(View.GONE);
			loginDialog.setVisibility(View.VISIBLE);
			String account = (String) msg.obj;
			loginNameView.setText("安智账号：" + account);
			loadTitle.setVisibility(View.VISIBLE);
			loadContent.setVisibility(View.GONE);
			loginNameView.setVisibility(View.VISIBLE);
			loadTitle.setText("登录中，请稍候");
			changeButton.setVisibility(View.VISIBLE);
		} else if (msg.what == msgRegistering) {
			loginRoot.setVisibility(View.GONE);
			loginDialog.setVisibility(View.VISIBLE);
			loadTitle.setVisibility(View.VISIBLE);
			loadContent.setVisibility(View.VISIBLE);
			loginNameView.setVisibility(View.GONE);
			loadTitle.setText("注册中，请稍候");
			loadContent.setText("通过短信验证，费用由运营商收取");
			changeButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == loginButton.getId()) {
			ActivityLauncher.reportPage(this,"03_02");
			// canSubmit is reset on each click, so an earlier cancel does not block a new attempt.
			canSubmit = true;
			hideAccountList();
			closeInput();
			String username = accountEdit.getText().toString().trim();
			String password = pwdEdit.getText().toString().trim();
			boolean mayLogin = InputValidator.checkAccount(username, password, this);
			if (mayLogin) {
				// Further clicks are blocked until the change button re-enables the button.
				loginButton.setClickable(false);
				timer = new Timer();
				sendMessage(msgLoggingIn, username);
				DelayedLoginTask task = new DelayedLoginTask(this, username, password);
				// The first run comes after 3000 ms. The period of 10^9 ms (about 11.6 days) means
				// in practice there is only one run.
				timer.schedule(task, 3000, 1000000000);
			}
		} else if (v.getId() == forgetPwdView.getId()) {
			hideAccountList();
			startActivity(new Intent(this,ForgetPwdwebActivity.class));
		} else if (v.getId() == qqLoginIcon.getId()) {
			hideAccountList();
			startActivity(new Intent(this,OpenLoginforQQActivity.class));
		} else if (v.getId() == weiboLoginIcon.getId()) {
			hideAccountList();
			startActivity(new Intent(this, OpenLoginforWeiboActivity.class));
		} else if (v.getId() == accountArrow.getId()) {
			// Focus moves off the account field onto the root before the dropdown is toggled.
			accountEdit.clearFocus();
			loginRoot.setFocusable(true);
			loginRoot.setFocusableInTouchMode(true);
			toggleAccountList();
		} else if (registerButton.getId() == v.getId()) {
			hideAccountList();
			startActivity(new Intent(this, RegisterActivity.class));
		} else if (changeButton.getId() == v.getId()) {
			// Cancels the pending login and restores the form: the flag is cleared first, then the
			// timer is cancelled.
			canSubmit = false;
			cancelTimer();
			loginButton.setClickable(true);
			loginDialog.setVisibility(View.GONE);
			loginRoot.setVisibility(View.VISIBLE);
		} else if (titleView.getId() == v.getId()) {
			hideAccountList();
		}
	}

	private void toggleAccountList() {
		// The arrow image always tracks the list: down when hidden, up when shown.
		if (accountList.getVisibility() == View.VISIBLE) {
			accountList.setVisibility(View.GONE);
			accountArrow.setImageResource(getDrawableId("azuc_arrow_down"));
		} else {
			accountList.setVisibility(View.VISIBLE);
			accountArrow.setImageResource(getDrawableId("azuc_arrow_up"));
		}
	}

	private void hideAccountList() {
		if (accountList.getVisibility() == View.VISIBLE) {
			accountList.setVisibility(View.GONE);
			accountArrow.setImageResource(getDrawableId("azuc_arrow_down"));
		}
	}

	final void startLogin(String username, String password) {
		// Builds LoginProtocol and runs it on the background queue through LoginResultRunnable.
		if (canSubmit) {
			LoginProtocol protocol = new LoginProtocol(this, mCpInfo, username, password);
			BackgroundTaskQueue.execute(new LoginResultRunnable(this, protocol));
		}
	}

	final String randomSlice(String userToken) {
		Random random = new Random();
		// The token must be at least 8 characters long. For length 8, nextInt(1) gives start 0 and
		// the whole token is returned.
		int start = random.nextInt(userToken.length() - 7);
		return userToken.substring(start, start + 8);
	}

	@Override
	protected String getActivityTag() {
		// Relogin launches (extra "relogin" == 1) report "new_login" through backCall. All other
		// launches report "login".
		if (getIntent().getIntExtra("relogin", 0) == 1) {
			return "new_login";
		}
		return "login";
	}

	static class SmsStateReceiver extends BroadcastReceiver {

		NewLoginActivity activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result other than RESULT_OK shows the failure toast. The receiver then
			// unregisters itself, so it handles a single broadcast.
			if (this.getResultCode() != Activity.RESULT_OK) {
				activity.showToast("手机号一键注册失败，请重新尝试", Toast.LENGTH_SHORT);
			}
			activity.unregisterReceiver(this);
		}
	}
}
