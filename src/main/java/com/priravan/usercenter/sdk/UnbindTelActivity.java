/*
 * Removes the phone number bound to the current user after an SMS code is checked. The stored
 * number is shown masked. The code button registers an SMS observer that fills the code field,
 * then requests a code of type "3" through VerifyCodeManager, and message 1 runs a one-second
 * countdown. On confirm, a user with getVip() equal to 1 first sees a confirmation dialog; anyone
 * else goes straight to confirmUnbind, which checks the input and starts an UnbindTelTask.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.control.SmsCodeObserver;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

public class UnbindTelActivity extends BaseActivity implements View.OnClickListener, CountdownListener {

	UserInfo userInfo;
	CPInfo cpInfo;

	private View rootView;
	private Button confirmButton;
	private EditText telInput;
	private EditText codeInput;
	private Button getCodeButton;
	private View dialogView;
	Dialog confirmDialog;
	private SmsCodeObserver smsObserver;
	private VerifyCodeManager authCodeController;
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();

	@Override
	public String getActionTitle() {
		return this.getString("anzhi_title_unbind_tel");
	}

	@Override
	public View createView() {
		this.authCodeController = new VerifyCodeManager(this);
		authCodeController.addListener(this);
		this.userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		this.cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("azuc_update_bind_tel_clear"), null);
		confirmButton = (Button) findViewByName(rootView, "bind_tv");
		telInput = (EditText) findViewByName(rootView, "tel_et");
		codeInput = (EditText) findViewByName(rootView, "code_et");
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		// Keeps the first three and last three characters with five asterisks between them. For
		// example, "12345678901" becomes "123*****901".
		String maskTel = userInfo.getTel().substring(0, 3).concat("*****").concat(userInfo.getTel().substring(userInfo.getTel().length() - 3));
		telInput.setText(maskTel);
		getCodeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Creates a manager if needed so removeListener always has a target, then unregisters the SMS
	 * observer only if a code was ever requested.
	 */
	protected void onDestroy() {
		if (this.authCodeController == null) {
			this.authCodeController = new VerifyCodeManager(this);
		}
		authCodeController.removeListener(this);
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}

	public void onClick(View v) {
		super.onClick(v);
		if (v == getCodeButton) {
			// The stored number is used because the field only shows the masked form.
			String tel = userInfo.getTel();
			if (InputValidator.checkPhone(tel, this)) {
				// The SMS observer is registered only when a code is requested, and it fills
				// codeInput. A new request replaces the previous observer.
				if (smsObserver != null) {
					getContentResolver().unregisterContentObserver(smsObserver);
				}
				smsObserver = new SmsCodeObserver(this, new Handler(), codeInput);
				getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
				authCodeInfo.setTel(tel);
				// Type "3" marks the code as one requested for unbinding a phone.
				authCodeInfo.setType("3");
				authCodeController.sendPhoneCode(cpInfo, authCodeInfo);
			}
		} else if (v == confirmButton) {
			if (userInfo.getVip() == 1) {
				showConfirmDialog();
			} else {
				confirmUnbind();
			}
		}
	}

	/**
	 * Reads the code from its field, checks it together with the stored number, and starts the
	 * unbind task only if the check passes.
	 */
	final void confirmUnbind() {
		String code = codeInput.getText().toString();
		String tel = userInfo.getTel();
		if (InputValidator.checkPhoneAndAuthCode(tel, code, this)) {
			new UnbindTelTask(this, tel, code).execute();
		}
	}

	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Integer second = (Integer) msg.obj;
			// With a count above zero, the button and phone field are locked and a
			// DelayedMessageRunnable with the count minus one is posted 1000 ms later. At 0 both
			// are restored.
			if (second != 0) {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				telInput.setEnabled(false);
				telInput.setFocusable(false);
				getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", new Object[] { second }));
				second = second - 1;
				postDelayed(new DelayedMessageRunnable(this, second), 1000);
			} else {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				telInput.setEnabled(true);
				getCodeButton.setFocusable(true);
				telInput.setFocusable(true);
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

	/**
	 * The dialog view and the dialog are created once and reused. The content is set only while
	 * the view has no parent, because a view that already has a parent cannot be added again; the
	 * window background is set again on each call.
	 */
	public void showConfirmDialog() {
		if (dialogView == null) {
			initDialogView();
		}
		if (confirmDialog == null) {
			confirmDialog = new Dialog(this, getStyle("Theme_dialog"));
		}
		confirmDialog.getWindow().setBackgroundDrawableResource(getDrawableId("nothing"));
		if (dialogView.getParent() == null) {
			confirmDialog.setContentView(dialogView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
		confirmDialog.show();
	}

	/**
	 * Reuses the download dialog layout with new title, message and confirm texts, and gives the
	 * cancel button a grey background. Each button gets a listener that holds this activity.
	 */
	private void initDialogView() {
		dialogView = View.inflate(this, getLayoutId("azuc_download_dialog"), null);
		TextView dialogTitle = (TextView) findViewByName(dialogView, "dialog_title");
		dialogTitle.setText(getString("dialog_title"));
		TextView dialogDetail = (TextView) findViewByName(dialogView, "tv_desc");
		dialogDetail.setText(getString("azuc_unbind_tel_message"));
		Button cancelButton = (Button) findViewByName(dialogView, "btn_cancel");
		Button confirmButton = (Button) findViewByName(dialogView, "btn_confirm");
		confirmButton.setText(getString("confirm"));
		cancelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_gray"));
		findViewByName(dialogView, "btn_cancel").setOnClickListener(new CancelUnbindListener(this));
		findViewByName(dialogView, "btn_confirm").setOnClickListener(new ConfirmDismissListener(this));

	}

}
