/*
 * Removes the email bound to the current user after a verification code is checked. The stored
 * email is shown in masked form. The code button requests an email code of type "1" through
 * VerifyCodeManager for that stored address, and message 10 then runs a one-second countdown that
 * locks the button and the field. The confirm button checks the email and code and starts an
 * UnbindEmailTask with the code.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

public class UnbindEmailActivity extends BaseActivity implements View.OnClickListener, CountdownListener {

	private View rootView;
	private Button confirmButton;
	private EditText codeInput;
	private Button getCodeButton;
	private EditText emailInput;
	UserInfo userInfo;
	CPInfo cpInfo;
	private VerifyCodeManager authCodeController;
	/**
	 * This object is reused for every code request and receives the stored email and type "1".
	 */
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return this.getString("anzhi_title_unbind_email");
	}

	@Override
	public View createView() {
		this.authCodeController = new VerifyCodeManager(this);
		authCodeController.addListener(this);
		this.userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		this.cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("azuc_update_bind_email_clear"), null);
		confirmButton = (Button) findViewByName(rootView, "bind_tv");
		codeInput = (EditText) findViewByName(rootView, "code_et");
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		emailInput = (EditText) findViewByName(rootView, "email_et");
		confirmButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		if (userInfo != null) {
			// Keeps the first three characters and everything from the first '@' on, putting four
			// asterisks in between. For example, a local part "abcdefgh" becomes "abc****"
			// followed by the unchanged domain.
			emailInput.setText(userInfo.getEmail().substring(0, 3).concat("****").concat(userInfo.getEmail().substring(userInfo.getEmail().indexOf("@"))));
		}
		return rootView;
	}

	protected void onDestroy() {
		// Creates a manager if there is none, so removeListener always has an object to call.
		if (this.authCodeController == null) {
			this.authCodeController = new VerifyCodeManager(this);
		}
		this.authCodeController.removeListener(this);
		super.onDestroy();
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v == getCodeButton) {
			// The stored email is used here, not the field text, which only holds the masked form.
			String email = userInfo.getEmail();
			if (InputValidator.checkEmail(email, this)) {
				authCodeInfo.setEmail(userInfo.getEmail());
				authCodeInfo.setType("1");
				authCodeController.sendEmailCode(cpInfo, authCodeInfo);
			}
		} else if (v == confirmButton) {
			String code = codeInput.getText().toString();
			String email = userInfo.getEmail();
			if (InputValidator.checkEmailAndAuthCode(email, code, this)) {
				new UnbindEmailTask(this, code).execute(new Void[0]);
			}
		}
	}

	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		// Countdown: with a count above zero, both views are locked, the count is shown, and an
		// UnbindEmailMessageRunnable carrying the count minus one is posted 1000 ms later. At 0
		// the button text is restored and both views are unlocked.
		case 10:
			Integer second = (Integer) msg.obj;
			if (second != 0) {
				getCodeButton.setEnabled(false);
				emailInput.setEnabled(false);
				getCodeButton.setFocusable(false);
				emailInput.setFocusable(false);
				getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", new Object[] { second }));
				second = second - 1;
				postDelayed(new UnbindEmailMessageRunnable(this, second), 1000);
			} else {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				emailInput.setEnabled(true);
				getCodeButton.setFocusable(true);
				emailInput.setFocusable(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCountdown(int target, int second) {
		sendMessage(target, second);

	}

}
