/*
 * Lets a user set a payment password once an SMS code checks out. createView builds the form and
 * registers this screen as a countdown listener on a VerifyCodeManager. The code button registers
 * an SMS content observer and asks the manager to send a code. Submit validates the code and then
 * the two password entries before starting PwdSettingTask. Countdown ticks arrive through
 * onCountdown and become handler messages, and onHandlerMessage schedules each following tick
 * itself. onDestroy detaches the listener and the observer registered here.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.control.SmsCodeObserver;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

public class PwdSettingActivity extends BaseActivity implements View.OnClickListener, CountdownListener {
	private View contentView;
	private EditText firstPwdEdit;
	private EditText secondPwdEdit;
	private Button submitButton;
	private EditText codeEdit;
	private Button getCodeButton;
	EditText telEdit;
	UserInfo userInfo;
	CPInfo cpInfo;
	private VerifyCodeManager presenter;
	private SmsCodeObserver smsObserver;
	/**
	 * Each code request overwrites the phone and type fields of this shared object.
	 */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_set_paypwd");
	}

	@Override
	public View createView() {
		presenter = new VerifyCodeManager(this);
		// Registering here lets the manager's countdown ticks reach onCountdown; onDestroy removes
		// the listener again.
		presenter.addListener(this);

		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		contentView = View.inflate(this, getLayoutId("azuc_charge_pwd_setting"), null);
		firstPwdEdit = (EditText) findViewByName(contentView, "pwd_first");
		secondPwdEdit = (EditText) findViewByName(contentView, "pwd_yuan");
		submitButton = (Button) findViewByName(contentView, "submit");
		submitButton.setOnClickListener(this);

		telEdit = (EditText) findViewByName(contentView, "tel_et");

		// The phone field is prefilled only when the stored number is non-empty; otherwise the
		// user types it.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getTel())) {
			telEdit.setText(userInfo.getTel());
		}

		getCodeButton = (Button) findViewByName(contentView, "getcode_tv");
		getCodeButton.setOnClickListener(this);

		codeEdit = (EditText) findViewByName(contentView, "code_edittext");

		return contentView;
	}

	@Override
	protected boolean isService() {
		return true;
	}

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			presenter.removeListener(this);
		}
		if (smsObserver != null) {
			this.getContentResolver().unregisterContentObserver(smsObserver);
		}

		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == submitButton) {
			String firstPwd = firstPwdEdit.getText().toString();
			String secondPwd = secondPwdEdit.getText().toString();
			String phone = "";
			// A stored number takes precedence over whatever is in the phone field.
			if (TextUtils.isEmpty(userInfo.getTel())) {
				phone = telEdit.getText().toString();
			} else {
				phone = userInfo.getTel();
			}
			String authcode = codeEdit.getText().toString();
			// The code is checked first and the password match second, and only when both pass
			// does the task start; note the second entry is passed first and is the value handed
			// to the task.
			if (InputValidator.checkAuthCode(authcode, this)) {// 校验验证码
				if (InputValidator.checkPasswordMatch(secondPwd, firstPwd, this)) {
					new PwdSettingTask(this, secondPwd, authcode).execute(new Void[0]);
				} else {
					// On a mismatch both fields are cleared, so the user must type the password
					// twice again.
					firstPwdEdit.setText(null);
					secondPwdEdit.setText(null);
				}
			}
		} else if (v == getCodeButton) {
			String telEditText = telEdit.getText().toString();

			if (InputValidator.checkPhone(telEditText, this)) {
				// The observer receives codeEdit so an arriving SMS can fill in the code; true
				// also watches descendant URIs of the SMS provider.
				smsObserver = new SmsCodeObserver(this, new Handler(), codeEdit);
				this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
				authCodeInfo.setTel(telEditText);
				// The type value tags which kind of code request this is; the clear screen sends
				// "5" and the bind guide "2".
				authCodeInfo.setType("4");
				presenter.sendPhoneCode(cpInfo, authCodeInfo);

			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg) {
		LogUtil.error("PwdSettingActivity", "onHandlerMessage:" + this);
		switch (msg.what) {
		case 1:// 发送短信按钮
			Integer count = (Integer) msg.obj;
			// A count of zero ends the countdown, restoring the button text and re-enabling the
			// button and phone field.
			if (count == 0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telEdit.setEnabled(true);
				getCodeButton.setFocusable(true);
				telEdit.setFocusable(true);
			} else {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				telEdit.setEnabled(false);
				telEdit.setFocusable(false);
				// Each nonzero tick shows the remaining count and schedules the next value 1000 ms
				// later, e.g. 3 posts 2, then 1, then 0, which unlocks the inputs.
				getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", count));
				int nextCount = count - 1;
				postDelayed(new PwdSettingDelayRunnable(this, nextCount), 1000);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void changeButtonStatusByInput(int actionTextId, CharSequence s) {
		// Only edits to the first password field drive the submit button's state.
		if (firstPwdEdit.getId() == actionTextId) {
			changeButtonStatus(submitButton, s, 1);
		}
	}

	@Override
	public void onCountdown(int what, int obj) {
		// Callbacks are routed through the handler so the UI changes happen in onHandlerMessage.
		sendMessage(what, obj);
	}

}
