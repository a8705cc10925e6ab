/*
 * Runs a registration screen with two swipeable pages, one for a username and password and one for
 * a phone number, SMS code and password. onCreate shows a progress dialog and queues a background
 * runnable; its result comes back to onHandlerMessage as message 0, which fills the name page with
 * a username and a generated six-digit password, or as message 2, which shows a failure toast.
 * Asking for a code passes the phone to VerifyCodeManager, and message 1 then drives a one-second
 * countdown on the code button. Both register buttons end in doRegister, which starts a
 * RegisterTask with type "0" for name or "1" for phone. Clicks, swipes and refreshTabs all share
 * the tabIndex field.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.ActivityLauncher;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.control.SmsCodeObserver;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.widget.SwipeBackLayout;
import com.priravan.usercenter.sdk.widget.TabChangeListener;
import com.priravan.usercenter.sdk.widget.TabPagerAdapter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CountdownListener, TabChangeListener {

	private TextView nameTab, telTab;
	private View nameDivider, telDivider;
	private SwipeBackLayout tabSwitcher;
	private TabPagerAdapter pagerAdapter;
	private ImageView backButton;
	private RelativeLayout contentLayout;

	private View nameView;
	private View telView;

	private EditText nameInput;
	private EditText namePwdInput;
	String cacheLoginName;
	CPInfo cpInfo;

	private EditText telInput;
	private EditText telCodeInput;
	private EditText telPwdInput;
	private Button telRegisterButton;
	Button nameRegisterButton;
	Button getCodeButton;

	private ImageView qqButton;
	private ImageView weiboButton;

	private SmsCodeObserver smsObserver;

	/**
	 * 0 is the name page and 1 the phone page, matching the order in which createView adds the
	 * pages.
	 */
	private int tabIndex = 0;
	/**
	 * Makes sure the "04_02" page report is sent at most once for each createView.
	 */
	private boolean reportedTelPage;
	private VerifyCodeManager authCodeController;
	/**
	 * One object serves every code request; the phone number is set when a code is asked for, and
	 * its valid code is later passed to doRegister.
	 */
	private AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	private int currentStep = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSession();
		ActivityLauncher.reportPage(this, "04_01");
	}

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_register");
	}

	@Override
	public View createView() {
		setActionVisibility(false);
		reportedTelPage = false;
		// The listener is added here and removed in onDestroy.
		authCodeController = new VerifyCodeManager(this);
		authCodeController.addListener(this);
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();

		View contentView = View.inflate(this, getLayoutId("azuc_register"), null);
		telTab = (TextView) findViewByName(contentView, "rg_tel");
		telTab.setOnClickListener(this);
		nameTab = (TextView) findViewByName(contentView, "rg_name");
		nameTab.setOnClickListener(this);
		nameDivider = findViewByName(contentView, "divider_left");
		telDivider = findViewByName(contentView, "divider_right");
		backButton = (ImageView) findViewByName(contentView, "iv_back");
		backButton.setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewByName(contentView, "rl_content");
		initNameView();
		initTelView();

		// The order of this list sets the page indices (name is 0, phone is 1), and tabIndex and
		// refreshTabs depend on it.
		List views = new ArrayList();
		views.add(nameView);
		views.add(telView);

		tabSwitcher = new SwipeBackLayout(this);
		tabSwitcher.setTabChangeListener(this);
		pagerAdapter = new TabPagerAdapter(views);
		tabSwitcher.setAdapter(pagerAdapter);
		contentLayout.addView(tabSwitcher);
		// The screen always opens on the name page.
		tabIndex = 0;
		refreshTabs();

		return contentView;
	}

	/**
	 * Removes the countdown listener and the SMS observer so that neither keeps calling into this
	 * activity once it is destroyed.
	 */
	protected void onDestroy() {
		if (authCodeController != null) {
			authCodeController.removeListener(this);
		}
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	private void initTelView() {
		telView = View.inflate(this, getLayoutId("azuc_register_tel"), null);
		telInput = (EditText) findViewByName(telView, "ed_tel");
		telPwdInput = (EditText) findViewByName(telView, "ed_telPwd");
		telCodeInput = (EditText) findViewByName(telView, "ed_telCode");
		smsObserver = new SmsCodeObserver(this, new Handler(), telCodeInput);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		telRegisterButton = (Button) findViewByName(telView, "btn_rg_tel");
		telRegisterButton.setOnClickListener(this);
		getCodeButton = (Button) findViewByName(telView, "btn_rg_getCode");
		getCodeButton.setOnClickListener(this);
	}

	private void initNameView() {
		nameView = View.inflate(this, getLayoutId("azuc_register_name"), null);
		nameInput = (EditText) findViewByName(nameView, "ed_name");
		namePwdInput = (EditText) findViewByName(nameView, "ed_namePwd");
		namePwdInput.addTextChangedListener(mWatcher);
		namePwdInput.setOnEditorActionListener(new RegisterEditorActionListener(this));
		nameInput.addTextChangedListener(mWatcher);
		nameRegisterButton = (Button) findViewByName(nameView, "btn_rg_name");
		nameRegisterButton.setOnClickListener(this);

		qqButton = (ImageView) findViewByName(nameView, "iv_qq");
		weiboButton = (ImageView) findViewByName(nameView, "iv_weibo");
		qqButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
	}

	/**
	 * Enables the matching register button only when its password field holds at least six
	 * characters. For example, a length of 5 disables the button and 6 enables it. Ids of other
	 * views change nothing.
	 */
	protected void changeButtonStatusByInput(int viewId, CharSequence s) {
		if (namePwdInput.getId() == viewId) {
			if (s.length() > 5) {
				nameRegisterButton.setEnabled(true);
			} else {
				nameRegisterButton.setEnabled(false);
			}
		}

		if (telPwdInput.getId() == viewId) {
			if (s.length() > 5) {
				telRegisterButton.setEnabled(true);
			} else {
				telRegisterButton.setEnabled(false);
			}
		}
	}

	/**
	 * Adds one SecureRandom digit from 0 to 9 on each pass until the string is six long, so the
	 * result is always exactly six digits. Leading zeros are kept because it is a string, e.g.
	 * "038214".
	 */
	private String generateRandomCode() {
		String pwd = "";
		SecureRandom random = new SecureRandom();
		while (true) {
			if (pwd.length() >= 6) {
				break;
			}
			pwd = pwd + random.nextInt(10);
		}

		return pwd;
	}

	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Countdown: while the count is not zero, the code button and phone field are locked and
		// show the count. A RegisterMessageRunnable carrying the count minus one is posted 1000 ms
		// later, so a count of 60 shows 60, 59, … and reaching 0 restores the button text and
		// unlocks both views.
		case 1:
			Integer second = (Integer) msg.obj;
			if (second != 0) {
				getCodeButton.setEnabled(false);
				telInput.setEnabled(false);
				telInput.setFocusable(false);
				getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", new Object[] { second }));
				second = second - 1;
				postDelayed(new RegisterMessageRunnable(this, second), 1000);
			} else {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telInput.setEnabled(true);
				telInput.setFocusable(true);
				telInput.setFocusableInTouchMode(true);
			}
			break;
		case 0:
			String username = (String) msg.obj;
			// The fields are filled only for a non-empty username, but the progress dialog is
			// dismissed in both cases.
			if (!TextUtils.isEmpty(username)) {
				nameInput.setText(username);
				Selection.setSelection(nameInput.getText(), username.length());
				namePwdInput.setText(generateRandomCode());
				// The generated password is six digits long, which meets the more-than-five rule,
				// so the button can be enabled right away.
				nameRegisterButton.setEnabled(true);
			}
			dismissProgress();
			break;
		case 2:
			showToast(getString("anzhi_username_failed"), Toast.LENGTH_SHORT);
			dismissProgress();
			break;
		default:
			break;
		}
	}

	public void refreshTabs() {
		// 0xffffff has no alpha, so the inactive divider is transparent
		if (tabIndex == 0) {
			nameTab.setTextColor(Color.rgb(238, 138, 5));
			nameDivider.setBackgroundColor(Color.rgb(238, 138, 5));
			telTab.setTextColor(Color.rgb(115, 115, 115));
			telDivider.setBackgroundColor(0xffffff);
		} else {
			reportTelPage();
			nameTab.setTextColor(Color.rgb(115, 115, 115));
			telDivider.setBackgroundColor(Color.rgb(238, 138, 5));
			telTab.setTextColor(Color.rgb(238, 138, 5));
			nameDivider.setBackgroundColor(0xffffff);
		}
	}

	private void reportTelPage() {
		if (!reportedTelPage) {
			reportedTelPage = true;
			ActivityLauncher.reportPage(this, "04_02");
		}
	}

	int userTouched = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Set to 1 by every touch event that passes through the activity.
		userTouched = 1;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		LogUtil.error("RegisterActivity", hasFocus + v.toString());
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		super.onClick(v);
		// A tab click acts only when it switches to the other tab, so tapping the tab that is
		// already active does nothing.
		if (v == nameTab && tabIndex == 1) {
			tabIndex = 0;
			refreshTabs();
			tabSwitcher.selectTab(tabIndex, true);
		} else if (v == telTab && tabIndex == 0) {
			tabIndex = 1;
			refreshTabs();
			tabSwitcher.selectTab(tabIndex, true);
		} else if (v == nameRegisterButton) {
			String username = nameInput.getText().toString();
			String passwd = namePwdInput.getText().toString();

			if (InputValidator.checkUserAndPwdFormat(username, passwd, this)) {
				register(username, passwd);
			}
		} else if (v == telRegisterButton) {
			String tel = telInput.getText().toString();
			String passwd = telPwdInput.getText().toString();
			String smsCode = telCodeInput.getText().toString();
			if (InputValidator.checkPhonePasswordAuthCode(tel, passwd, smsCode, this)) {
				// Phone registration sends no username, type "1", and the valid code kept in
				// authCodeInfo from the last code request.
				doRegister(null, passwd, "1", tel, authCodeInfo.getValidCode(), smsCode);
			}

		} else if (v == getCodeButton) {
			String phone = telInput.getText().toString();
			if (InputValidator.checkPhone(phone, this)) {
				authCodeInfo.setTel(phone);
				// Type "0" marks this code request as one made for registration.
				authCodeInfo.setType("0");
				authCodeController.sendPhoneCode(cpInfo, authCodeInfo);
			}
		} else if (v.getId() == qqButton.getId()) {
			startActivity(new Intent(this, OpenLoginforQQActivity.class));
		} else if (v.getId() == weiboButton.getId()) {
			startActivity(new Intent(this, OpenLoginforWeiboActivity.class));
		} else if (v == backButton) {
			finish();
		}
	}

	/**
	 * Name registration uses type "0" and sends empty strings for the phone, valid code and SMS
	 * code.
	 */
	private synchronized void register(String username, String passwd) {
		doRegister(username, passwd, "0", "", "", "");
	}

	@SuppressLint("NewApi")
	private void doRegister(String username, String passwd, String type, String tel, String validCode, String smsCode) {
		getCodeButton.setClickable(false);
		nameRegisterButton.setClickable(false);
		new RegisterTask(this, passwd, type, username, tel, validCode, smsCode).execute(new Void[0]);

	}

	public void setMainView(RelativeLayout root, View mainView) {
		// The main view spans the full width, takes its own height, and is centred in the root.
		RelativeLayout.LayoutParams wrapFull = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		wrapFull.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(mainView, wrapFull);
	}

	@Override
	public void onCountdown(int target, int second) {
		sendMessage(target, second);
	}

	public int getBackGroundColor() {
		// This value has no alpha bits, so used as a colour it is fully transparent.
		return 0xffffff;
	}

	@Override
	public void onTabPreselect(int tabIndex, boolean swipe) {

	}

	/**
	 * The progress dialog shown here is dismissed in onHandlerMessage when message 0 or 2 arrives.
	 */
	private void initSession() {
		showProgressDialogNoFullScreen();
		BackgroundTaskQueue.execute(new RegisterCacheLoginRunnable(this));
	}

	/**
	 * Takes a tab index, stores it, and recolours the tabs so the header matches the page the
	 * switcher reports.
	 */
	@Override
	public void showProgress(int index) {
		this.tabIndex = index;
		refreshTabs();
	}
}
