/*
 * Shows a guide dialog asking the user to add a QQ number, a verified phone number, or both. On
 * each resume it hides rows that mUserInfo already fills. The bind button picks a mode from the
 * rows still visible and queues QQbindSubmitRunnable on BackgroundTaskQueue. submitBind takes a
 * mode and runs the update protocols with blocking execute calls, treating result 200 as success.
 * After a partial or total failure it records what succeeded and posts message 101, so the handler
 * hides the rows already bound. The get-code button drives an SMS observer and a per-second
 * countdown, as on the password screens.
 */
package com.priravan.usercenter.sdk;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.control.SmsCodeObserver;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;
import com.priravan.usercenter.sdk.protocol.UpdateUserInfoProtocol;

public class QQbindGuideActivity extends BaseActivity implements CountdownListener {

	private ImageView closeButton;
	private TextView contentText;
	private RelativeLayout qqLayout;
	private RelativeLayout telLayout;
	private LinearLayout codeLayout;
	private EditText qqEdit;
	private EditText telEdit;
	private EditText codeEdit;
	private Button bindButton;
	private Button getCodeButton;
	private VerifyCodeManager presenter;
	private SmsCodeObserver smsObserver;
	private AuthCodeInfo authCodeInfo;
	private int qqResultCode;
	private int telResultCode;
	private String qqMessage;
	private String telMessage;
	/**
	 * startBind sets this from the visible rows; -1 means no mode has been chosen yet.
	 */
	int bindMode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The manager, code info and listener are set up before calling super.onCreate, so they
		// are already in place when the base setup runs.
		presenter = new VerifyCodeManager(this);
		authCodeInfo = new AuthCodeInfo();
		presenter.addListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView() {
		// The action bar is hidden, which is why getActionTitle returns null.
		setActionVisibility(false);
		View view = View.inflate(this, getLayoutId("azuc_qqbind_guide"), null);

		closeButton = (ImageView) findViewByName(view, "iv_close");
		qqLayout = (RelativeLayout) findViewByName(view, "rl_qq");
		telLayout = (RelativeLayout) findViewByName(view, "rl_tel");
		codeLayout = (LinearLayout) findViewByName(view, "ll_code");
		qqEdit = (EditText) findViewByName(view, "anzhi_tel_mail");
		telEdit = (EditText) findViewByName(view, "ed_tel");
		codeEdit = (EditText) findViewByName(view, "anzhi_code");
		bindButton = (Button) findViewByName(view, "anzhi_mail_bind");
		getCodeButton = (Button) findViewByName(view, "btn_mail_getcode");
		closeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);

		contentText = (TextView) findViewByName(view, "tv_content");
		// Characters 11 to 17 of the content text (the end index 18 is exclusive) are colored and
		// made clickable; LinkMovementMethod is what lets taps reach the span.
		contentText.setText(buildLinkText(getString("azuc_content"), 11, 18, 0));
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume hides rows that were bound while this screen was in the
		// background.
		refreshBindViews();
	}

	private void refreshBindViews() {
		// Rows are only ever hidden here, never shown again.
		if (mUserInfo != null) {
			if (!TextUtils.isEmpty(mUserInfo.getTel())) {
				telLayout.setVisibility(View.GONE);
				codeLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mUserInfo.getMsn())) {
				qqLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setMainView(RelativeLayout layout, View view) {
		// The dialog view spans the full width, wraps its height, and is centered in the parent.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(view, params);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Views are matched by id rather than by reference.
		if (v.getId() == bindButton.getId()) {
			startBind();
		} else if (v.getId() == getCodeButton.getId()) {
			requestSmsCode();
		} else if (v.getId() == closeButton.getId()) {
			finish();
		}
	}

	private void startBind() {
		closeInput();
		// Both rows visible gives 1, only QQ gives 0, only phone gives 2. If neither is visible,
		// bindMode keeps its old value, starting at -1, which submitBind does not handle.
		if (qqLayout.getVisibility() == View.VISIBLE && telLayout.getVisibility() == View.VISIBLE) {
			bindMode = 1;
		} else if (telLayout.getVisibility() != View.VISIBLE && qqLayout.getVisibility() == View.VISIBLE) {
			bindMode = 0;
		} else if (telLayout.getVisibility() == View.VISIBLE && qqLayout.getVisibility() != View.VISIBLE) {
			bindMode = 2;
		}
		// Binding runs network protocols with blocking execute calls, so it is queued on a
		// background task queue instead of running on the UI thread.
		BackgroundTaskQueue.execute(new QQbindSubmitRunnable(this));
	}

	final void submitBind(int bind) {

		// Mode 0 binds only the QQ number; an empty entry just shows a prompt.
		if (bind == 0) {
			String qq = qqEdit.getText().toString();
			if (TextUtils.isEmpty(qq)) {
				showToast("请输入QQ号", Toast.LENGTH_SHORT);
			} else {
				UpdateUserInfoProtocol qqProtocol = new UpdateUserInfoProtocol(QQbindGuideActivity.this, mCpInfo,
						5, qq);

				// execute blocks until the server answers and returns its result code.
				qqResultCode = qqProtocol.execute();
				qqMessage = qqProtocol.getErrorMessage();
				if (qqResultCode == 200) {
					showToast("qq绑定成功", Toast.LENGTH_SHORT);
					finishAll();
				} else {
					// Without a server message, a fixed failure text is shown instead.
					if (TextUtils.isEmpty(qqMessage)) {
						qqMessage = "qq绑定失败";
					}
					showToast(qqMessage, Toast.LENGTH_SHORT);
				}

			}
		} else if (bind == 1) {

			String qq = qqEdit.getText().toString();
			String tel = telEdit.getText().toString();
			String code = codeEdit.getText().toString();

			// Mode 1 rejects an empty QQ number first, then checks the phone and code together.
			// Both protocols then use the valid code kept from the last code request.
			if (TextUtils.isEmpty(qq)) {
				showToast("请输入QQ号", Toast.LENGTH_SHORT);
				return;
			} else if (InputValidator.checkPhoneAndAuthCode(tel, code, this)) {

				UpdateBindTelProtocol telProtocol = new UpdateBindTelProtocol(QQbindGuideActivity.this, mCpInfo, tel,
						code, authCodeInfo.getValidCode(), "0");
				UpdateUserInfoProtocol qqProtocol = new UpdateUserInfoProtocol(QQbindGuideActivity.this, mCpInfo,
						5, qq);

				// The phone request runs first, and the QQ request runs whatever its result.
				telResultCode = telProtocol.execute();
				telMessage = telProtocol.getErrorMessage();
				qqResultCode = qqProtocol.execute();
				qqMessage = qqProtocol.getErrorMessage();
				if (qqResultCode == 200) {
					showToast("qq绑定成功", Toast.LENGTH_SHORT);
					mUserInfo.setMsn(qq);
				} else {
					// In mode 1 this fallback text is only stored; whether it is shown depends on
					// the outcome branches below.
					if (TextUtils.isEmpty(qqMessage)) {
						qqMessage = "qq绑定失败";
					}
				}

				// The four conditions below are mutually exclusive, so exactly one outcome branch
				// applies.
				if (telResultCode == 200 && qqResultCode == 200) {// 两个都成功了
					finishAll();
					showToast("已成功提交VIP个人资料", Toast.LENGTH_SHORT);
					return;
				}

				// Example: a phone result of 400 with QQ 200 stores the QQ number, shows the phone
				// error, and posts 101. The refresh then hides the QQ row, so the next bind runs
				// in mode 2.
				if (telResultCode != 200 && qqResultCode == 200) {// 手机绑定失败了

					if (TextUtils.isEmpty(telMessage)) {
						telMessage = "手机号提交失败";
					}
					mUserInfo.setMsn(qq);
					showToast(telMessage, Toast.LENGTH_SHORT);
					sendMessage(101);
				}
				// Mirror case: the phone number is stored and its row hidden on refresh, leaving
				// the QQ row for a retry.
				if (telResultCode == 200 && qqResultCode != 200) {// qq绑定失败

					if (TextUtils.isEmpty(qqMessage)) {
						qqMessage = "QQ提交失败";
					}
					mUserInfo.setTel(tel);
					showToast(qqMessage, Toast.LENGTH_SHORT);
					sendMessage(101);
				}

				// Nothing is stored, so the refresh leaves both rows visible.
				if (telResultCode != 200 && qqResultCode != 200) {// 两个都失败了
					showToast("VIP个人资料提交失败", Toast.LENGTH_SHORT);
					sendMessage(101);
				}
			}

		}
		// This is a separate if rather than an else-if, but modes 0 and 1 never match it.
		if (bind == 2) {
			String tel = telEdit.getText().toString();
			String code = codeEdit.getText().toString();
			if (InputValidator.checkPhoneAndAuthCode(tel, code, this)) {

				UpdateBindTelProtocol telProtocol = new UpdateBindTelProtocol(QQbindGuideActivity.this, mCpInfo, tel,
						code, authCodeInfo.getValidCode(), "0");
				telResultCode = telProtocol.execute();
				telMessage = telProtocol.getErrorMessage();
				// On success the number is recorded before finishAll closes the flow.
				if (telResultCode == 200) {
					mUserInfo.setTel(tel);
					showToast(telMessage, Toast.LENGTH_SHORT);
					finishAll();
				} else {
					if (TextUtils.isEmpty(telMessage)) {
						telMessage = "手机号绑定失败";
					}
					showToast(telMessage, Toast.LENGTH_SHORT);
				}
			}

		}
	}

	private void requestSmsCode() {
		String tel = telEdit.getText().toString();
		if (InputValidator.checkPhone(tel, this)) {
			// Any earlier observer is unregistered first, so repeated requests keep only one
			// observer registered.
			if (smsObserver != null) {
				getContentResolver().unregisterContentObserver(smsObserver);
			}
			smsObserver = new SmsCodeObserver(this, new Handler(), codeEdit);
			getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
			authCodeInfo.setTel(tel);
			// Type "2" is the request kind used by this screen.
			authCodeInfo.setType("2");
			presenter.sendPhoneCode(mCpInfo, authCodeInfo);
		}

	}

	@Override
	public String getActionTitle() {
		return null;
	}

	@Override
	protected void onDestroy() {
		// A manager is created if needed so removeListener can be called even if onCreate did not
		// complete.
		if (presenter == null) {
			presenter = new VerifyCodeManager(this);
		}
		presenter.removeListener(this);
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Integer count = (Integer) msg.obj;
			// At zero this screen also restores touch focus on the phone field, but it leaves the
			// button's focusability as the countdown set it.
			if (count == 0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telEdit.setEnabled(true);
				telEdit.setFocusable(true);
				telEdit.setFocusableInTouchMode(true);

			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				telEdit.setEnabled(false);
				telEdit.setFocusable(false);
				getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", count));
				int nextCount = count - 1;
				// Each tick schedules the next, lower count 1000 ms later until it reaches zero.
				postDelayed(new QQbindMessageRunnable(this, nextCount), 1000);
			}
			break;
		// Message 101 comes from submitBind after a partial or total failure, so rows already
		// bound can be hidden.
		case 101:
			refreshBindViews();
			break;
		default:
			break;
		}
	}

	private SpannableString buildLinkText(String text, int start, int end, int rank) {
		SpannableString sp = new SpannableString(text);

		// The color is fully opaque (alpha ff). Both spans cover the same range with exclusive
		// bounds, so text typed at the edges is not styled.
		ForegroundColorSpan foreground = new ForegroundColorSpan(0xffee8a05);
		sp.setSpan(foreground, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		// VipLinkSpan receives taps within the range.
		VipLinkSpan spanValue = new VipLinkSpan(this);
		sp.setSpan(spanValue, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sp;

	}

	@Override
	public int getBackGroundColor() {
		return 0;
	}

	@Override
	public void onCountdown(int target, int second) {
		// Countdown callbacks become handler messages processed in onHandlerMessage.
		sendMessage(target, second);
	}

}
