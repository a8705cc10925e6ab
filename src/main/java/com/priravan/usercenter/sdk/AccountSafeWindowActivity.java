/*
 * Presents a two-tab window for binding either a phone number or an email, with each tab
 * collecting an address and a verification code. createView inflates both pages, hands them to a
 * SwipeBackLayout through a TabPagerAdapter, and picks intro texts from the fromTag extra. The
 * get-code buttons fill the shared AuthCodeInfo and ask VerifyCodeManager to send a code, while
 * the bind buttons validate input and start ChangeTelTask or ChangeEmailTask. Countdown callbacks
 * become handler messages, and onHandlerMessage keeps the get-code button and address field locked
 * until the count reaches zero.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.control.ActivityLauncher;
import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.control.SmsCodeObserver;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.widget.SwipeBackLayout;
import com.priravan.usercenter.sdk.widget.TabChangeListener;
import com.priravan.usercenter.sdk.widget.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心--安全中心--绑定手机邮箱
 *
 */

public class AccountSafeWindowActivity extends BaseActivity implements View.OnClickListener,CountdownListener,TabChangeListener{
	private TextView bindTelTab;
	private TextView bindEmailTab;
	private ImageView closeButton;
	private View leftDivider;
	private View rightDivider;
	private RelativeLayout contentLayout;
	
	
	private int currentTab = 0;//0: bind_tel, 1: bind_mail
	
	private View telView;
	private LinearLayout telLayout;
	private TextView telPresentText;
	private EditText telInput;
	private EditText codeInput;
	private Button telGetCodeButton;
	private Button telBindButton;
	
	private View mailView;
	private LinearLayout mailLayout;
	private TextView mailPresentText;
	private EditText mailInput;
	private EditText mailCodeInput;
	private Button mailGetCodeButton;
	private Button mailBindButton;
	
	private SwipeBackLayout tabView;
	private TabPagerAdapter tabAdapter;
	private SmsCodeObserver smsObserver;
	
	/**
	 * Registered as a listener in onCreate and removed in onDestroy. Every send request receives
	 * the shared authCodeInfo.
	 */
	private VerifyCodeManager  authCodePresenter;
	/**
	 * One instance serves both tabs. Each get-code click overwrites its type and its phone or
	 * email just before sending.
	 */
	AuthCodeInfo authCodeInfo;

	@Override
	public String getActionTitle() {
		return null;
	}

	/**
	 * Set from the fromTag extra in initPresentText. Values 0 and 1 pick the intro texts, and any
	 * other value leaves the layout's own text in place.
	 */
	private int fromType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both objects are created before super.onCreate, so the presenter, with this activity
		// already registered as its listener, exists before the base class runs its creation
		// steps.
		authCodeInfo = new AuthCodeInfo();
		authCodePresenter = new VerifyCodeManager(this);
		authCodePresenter.addListener(this);
		super.onCreate(savedInstanceState);
		ActivityLauncher.reportPageByCode(this, 500);
	}

	private View rootView;

	@Override
	public View createView() {
		// No action bar is shown, which is why getActionTitle returns null.
		setActionVisibility(false);
		rootView = View.inflate(this, getLayoutId("azuc_account_saft_window"), null);
		bindTelTab = (TextView) findViewByName(rootView, "bind_tel");
		bindEmailTab = (TextView) findViewByName(rootView, "bind_email");
		leftDivider = findViewByName(rootView, "divider_left");
		rightDivider = findViewByName(rootView, "divider_right");
		closeButton = (ImageView) findViewByName(rootView, "anzhi_close");
		closeButton.setOnClickListener(this);
		contentLayout = (RelativeLayout) findViewByName(rootView, "rl_content");
		bindTelTab.setOnClickListener(this);
		bindEmailTab.setOnClickListener(this);
		initTelView();
		initMailView();
		//为tab设置view和adapter
		List<View> tabViewList = new ArrayList<View>();
		// The order matters: index 0 is the phone page and index 1 the email page. These indexes
		// match the currentTab values and the selectTab calls in onClick.
		tabViewList.add(telLayout);
		tabViewList.add(mailLayout);
		tabView = new SwipeBackLayout(this);
		tabView.setTabChangeListener(this);
		tabAdapter = new TabPagerAdapter(tabViewList);
		tabView.setAdapter(tabAdapter);
		contentLayout.addView(tabView);
		// Paints the headers for the starting tab 0 before the view is returned.
		updateTabColors();
		initPresentText();
		return rootView;
	}
	
	private void initTelView(){
		telView = View.inflate(this, getLayoutId("azuc_account_saft_window_tel"), null);
		telLayout = (LinearLayout) findViewByName(telView, "ll_tel");
		telPresentText = (TextView) findViewByName(telView, "tel_content");
		telInput = (EditText) findViewByName(telView, "anzhi_tel");
		codeInput = (EditText) findViewByName(telView, "anzhi_code");
		telGetCodeButton = (Button) findViewByName(telView, "anzhi_tel_getcode");
		telBindButton = (Button) findViewByName(telView, "anzhi_now_bind");
		telGetCodeButton.setOnClickListener(this);
		telBindButton.setOnClickListener(this);
	}
	@Override
	public void setMainView(RelativeLayout rootView,View initView) {
		// Centers the window content inside the root at full width and at its own wrapped height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(initView, params);
	}
	private void initMailView(){
		mailView = View.inflate(this, getLayoutId("azuc_account_saft_window_mail"), null);
		mailLayout = (LinearLayout) findViewByName(mailView, "ll_mail");
		mailPresentText = (TextView) findViewByName(mailView, "bind_present");
		mailInput = (EditText) findViewByName(mailView, "anzhi_tel_mail");
		mailCodeInput = (EditText) findViewByName(mailView, "anzhi_code");
		mailGetCodeButton = (Button) findViewByName(mailView, "btn_mail_getcode");
		mailBindButton = (Button) findViewByName(mailView, "anzhi_mail_bind");
		mailGetCodeButton.setOnClickListener(this);
		mailBindButton.setOnClickListener(this);
	}
	
	private void initPresentText(){
		Intent intent = getIntent();
		// Expects the launching Intent to carry extras. fromTag falls back to 0 when the key is
		// absent.
		Bundle bundle = intent.getExtras();
		fromType = bundle.getInt("fromTag", 0);
		switch (fromType) {
		case 0:
			telPresentText.setText(getString("anzhi_bind_tel_present_1"));
			mailPresentText.setText(getString("anzhi_bind_mail_present_1"));
			break;
			
		case 1:
			telPresentText.setText(getString("anzhi_bind_tel_present_2"));
			mailPresentText.setText(getString("anzhi_bind_mail_present_2"));
			break;
		}
	}
	
	@Override
	protected void onResume() {
		if (currentTab != 0) {
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		//绑定手机
		if (v.getId() == telBindButton.getId()) {
			String authCode = codeInput.getText().toString();
			String tel = telInput.getText().toString();
			// A task is started only when InputValidator accepts both the address and the code.
			// Otherwise nothing further happens on this click.
			if (InputValidator.checkPhoneAndAuthCode(tel, authCode, this)) {
				new ChangeTelTask(this, tel, authCode).execute();
			}
		}else if (v.getId() == mailBindButton.getId()) {//绑定邮箱
			String email = mailInput.getText().toString();
			String authCode = mailCodeInput.getText().toString();
			if (InputValidator.checkEmailAndAuthCode(email, authCode, this)) {
				new ChangeEmailTask(this, email, authCode).execute();
			}
		}else if (v.getId() == bindTelTab.getId()) {//绑定手机Tab
			// A tab click sets currentTab and repaints the headers first, then animates the pager
			// to the same index.
			currentTab = 0;
			updateTabColors();
			tabView.selectTab(0, true);
		}else if(v.getId() == bindEmailTab.getId()){//绑定邮箱Tab
			currentTab = 1;
			updateTabColors();
			tabView.selectTab(1, true);
		}else if (v.getId() == telGetCodeButton.getId()) {//获取手机验证码
			String phone = telInput.getText().toString();
			if(InputValidator.checkPhone(phone, this)){
				//开启短信监听
				if (smsObserver != null) {
					getContentResolver().unregisterContentObserver(smsObserver);
				}
				// The new observer receives codeInput, the phone page's code field, and a Handler
				// created on the main thread, since onClick runs there.
				smsObserver = new SmsCodeObserver(this, new Handler(), codeInput);
				Uri smsUri = Uri.parse("content://sms/");
				getContentResolver().registerContentObserver(smsUri, true, smsObserver);
				authCodeInfo.setTel(phone);
				authCodeInfo.setType("2");
				authCodePresenter.sendPhoneCode(mCpInfo, authCodeInfo);
			}
		}else if (v.getId() == mailGetCodeButton.getId()) {//获取邮箱验证码
			String email = mailInput.getText().toString();
			if (InputValidator.checkEmail(email, this)) {
				authCodeInfo.setEmail(email);
				authCodeInfo.setType("0");
				authCodePresenter.sendEmailCode(mCpInfo, authCodeInfo);
			}
		}else if (v.getId() == closeButton.getId()) {
			finish();
		}
	}

	/**
	 * 更新Tab的文字颜色和分隔线颜色
	 */
	public void updateTabColors() {

		// The active tab's text and divider take the active color, and the other tab and divider
		// take the fixed inactive colors.
		if (currentTab == 0) {
			bindTelTab.setTextColor(Color.rgb(238, 138, 5));
			leftDivider.setBackgroundColor(Color.rgb(238, 138, 5));
			bindEmailTab.setTextColor(0xff2b2b2b);
			rightDivider.setBackgroundColor(0xffb4b4b4);
		} else {
			bindTelTab.setTextColor(0xff2b2b2b);
			rightDivider.setBackgroundColor(Color.rgb(238, 138, 5));
			bindEmailTab.setTextColor(Color.rgb(238, 138, 5));
			leftDivider.setBackgroundColor(0xffb4b4b4);
		}
	}

	@Override
	protected void onDestroy() {
		if (authCodePresenter==null) {
			authCodePresenter = new VerifyCodeManager(this);
		}
		authCodePresenter.removeListener(this);
		// Unregistering stops the content resolver from holding this activity after it ends.
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public void onHandlerMessage(Message msg) {
		// msg.what is the countdown type that onCountdown passed on: 10 drives the email controls
		// and 1 the phone controls.
		switch (msg.what) {
		case 10://邮箱验证码
			Integer mailSeconds = (Integer) msg.obj;
			// At zero the button gets back its normal text and the address field becomes editable
			// again.
			if (mailSeconds == 0) {
				mailGetCodeButton.setText(getString("anzhi_get_authcode_txt"));
				mailGetCodeButton.setEnabled(true);
				mailInput.setEnabled(true);
				mailGetCodeButton.setFocusable(true);
				mailInput.setFocusable(true);
				mailInput.setFocusableInTouchMode(true);
			} else {
				mailGetCodeButton.setEnabled(false);
				mailGetCodeButton.setFocusable(false);
				mailInput.setEnabled(false);
				mailInput.setFocusable(false);
				// Each tick shows the current count, then posts BindWindowEmailCountdownTask with
				// one less after 1000 ms. For example, a count of 3 shows 3 and posts the task
				// with 2.
				mailGetCodeButton.setText(getString(
						"anzhi_get_authcode_waiting_txt", mailSeconds));
				mailSeconds--;
				postDelayed(new BindWindowEmailCountdownTask(this, mailSeconds), 1000);
			}

			break;
		case 1://手机验证码
			Integer second = (Integer) msg.obj;
			if (second == 0) {
				telGetCodeButton.setText(getString("anzhi_get_authcode_txt"));
				telGetCodeButton.setEnabled(true);
				telInput.setEnabled(true);
				telInput.setFocusable(true);
				telInput.setFocusableInTouchMode(true);
			} else {
				// Same locking as the email branch, applied to the phone field and button.
				telGetCodeButton.setEnabled(false);
				telGetCodeButton.setFocusable(false);
				telInput.setEnabled(false);
				telInput.setFocusable(false);
				telGetCodeButton.setText(getString(
						"anzhi_get_authcode_waiting_txt", second));
				second--;
				postDelayed(new BindWindowTelCountdownTask(this,second), 1000);
			}
			break;
		}
	}
	@Override
	public int getBackGroundColor() {
		return Color.TRANSPARENT;
	}
	@Override
	public void onCountdown(int type,int time) {
		// time is boxed so onHandlerMessage can cast msg.obj to Integer, and type is passed on as
		// the message type.
		sendMessage(type, Integer.valueOf(time));
	}
	@Override
	public void showProgress(int toTab) {
		// Any index other than 0 is treated as the email tab. The headers are then repainted so
		// they follow the page being shown.
		if (toTab == 0) {
			currentTab = 0;
		}else {
			currentTab = 1;
		}
		updateTabColors();
	}
	@Override
	public void onTabPreselect(int position, boolean slide) {
	}
}
