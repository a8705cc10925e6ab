/*
 * Lets a user bind an email address. A code is requested through VerifyCodeManager, and
 * BindEmailTask then submits the email and code. The activity registers as the manager's countdown
 * listener in createView and removes itself in onDestroy. onCountdown passes each tick to the
 * handler, and case 10 updates the button and schedules EmailCountdownTask one second later with
 * the count lowered by one. Case 0 expects a Bitmap and shows it as the round avatar.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener, CountdownListener{	
	UserInfo userInfo;
	CPInfo cpInfo;
	private View rootView;
	/*获取验证码的按钮*/
	private Button getCodeButton;
	/*绑定的按钮*/
	private Button bindButton;
	/*输入邮箱的输入框*/
	private EditText emailEdit;
	/*验证码输入框*/
	private EditText codeEdit;
	/*显示安全等级的文本*/
	private TextView safeLevelView;
	/*头像*/
	private ImageView headImage;
	private VerifyCodeManager presenter ;
	AuthCodeInfo authCodeInfo = new AuthCodeInfo();
	@Override
	public String getActionTitle() {
		return getString("anzhi_title_bind_email");
	}

	@Override
	public View createView() {
		presenter = new VerifyCodeManager(this);
		presenter.addListener(this);
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
		rootView = View.inflate(this, getLayoutId("azuc_update_bind_email"), null);
		bindButton = (Button) findViewByName(rootView, "bind_tv");
		safeLevelView = (TextView) findViewByName(rootView, "safe_level_tim");
		codeEdit = (EditText) findViewByName(rootView, "code_et");
		headImage = (ImageView) findViewByName(rootView, "head_textview");
		Bitmap iBitmap = AnzhiUserCenter.getInstance().getUserInfo().getImageHeader();
		if (iBitmap != null) headImage.setImageBitmap(VerifyCodeManager.toRoundBitmap(iBitmap));
		getCodeButton = (Button) findViewByName(rootView, "getcode_b");
		emailEdit = (EditText) findViewByName(rootView, "email_et");
		
		bindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// The safety level depends on how many contacts are bound. With no phone and no email it
		// is level1 in red, with both it is level3 in green, and with exactly one (say a phone but
		// no email) it is level2 in red.
		if(userInfo != null) {
			if (TextUtils.isEmpty(userInfo.getTel())&&
					TextUtils.isEmpty(userInfo.getEmail())) {
				safeLevelView.setTextColor(Color.RED);
				safeLevelView.setText(getString("anzhi_bind_safe_level1"));
			} else if(!TextUtils.isEmpty(userInfo.getTel())&&
					!TextUtils.isEmpty(userInfo.getEmail())){
				safeLevelView.setTextColor(Color.GREEN);
				safeLevelView.setText(getString("anzhi_bind_safe_level3"));
			} else {
				safeLevelView.setTextColor(Color.RED);
				safeLevelView.setText(getString("anzhi_bind_safe_level2"));
			}
			//下载头像图片
			BackgroundTaskQueue.execute(new LoadImageRunnable(this));
		}
		return rootView;
	}
	
	@Override
	protected void onDestroy() {
		// If createView never ran, a new manager is made so removeListener still has something to
		// call.
		if (presenter == null ) {
			presenter = new VerifyCodeManager(this);
		}
		presenter.removeListener(this);
		super.onDestroy();
	}
 	
	@Override
	public void onHandlerMessage(Message msg) {
		switch (msg.what) {
		case 0:
			headImage.setImageBitmap(VerifyCodeManager.toRoundBitmap((Bitmap) msg.obj));
			break;
		case 10:
			// Example: a tick of 60 disables the button and the email field, shows the waiting
			// text with 60, and posts a task carrying 59 a second later. A tick of 0 restores the
			// normal text and enables both again.
			Integer counting = (Integer) msg.obj;
			if (counting==0) {
				getCodeButton.setText(getString("anzhi_get_authcode_txt"));
				getCodeButton.setEnabled(true);
				emailEdit.setEnabled(true);
				getCodeButton.setFocusable(true);
				emailEdit.setFocusable(true);
			}else {
				getCodeButton.setEnabled(false);
				getCodeButton.setFocusable(false);
				emailEdit.setEnabled(false);
				emailEdit.setFocusable(false);
				getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", new Object[]{counting}));
				// Decrementing rebinds the local boxed Integer; the delayed task carries the new
				// count.
				counting--;
				postDelayed(new EmailCountdownTask(this, counting), 1000);
			}
			break;
			
		default:
			break;
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		super.onClick(v);
		if (v==getCodeButton) {
			String email = emailEdit.getText().toString();
			if (InputValidator.checkEmail(email, this)) {
				authCodeInfo.setEmail(email);
				// This screen sends code type "0" with the email request, while the phone screen
				// sends "2".
				authCodeInfo.setType("0");
				// 获取验证码
				presenter.sendEmailCode(cpInfo, authCodeInfo);
			}
		} else if(v==bindButton){
			String email = emailEdit.getText().toString();
			String code = codeEdit.getText().toString();
			if (InputValidator.checkEmailAndAuthCode(email, code, this)) {
				// The bind task runs only after InputValidator accepts both the email and the
				// code.
				new BindEmailTask(this, email, code).execute(new Void[0]);
			}
		}
	}

	@Override
	public void onCountdown(int what, int counting) {
		sendMessage(what, Integer.valueOf(counting));
	}
	
	@Override
	protected void changeButtonStatusByInput(int id, CharSequence s) {
		if (codeEdit.getId() == id) {
			changeButtonStatus(bindButton, s, 1);
		}
	}
}
