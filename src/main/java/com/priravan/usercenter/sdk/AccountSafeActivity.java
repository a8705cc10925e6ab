/*
 * Shows the signed-in user's bound phone number and email in masked form, and sends each button to
 * binding or unbinding. createView caches the UserInfo from AnzhiUserCenter and wires both buttons
 * to onClick. onResume then fills the two fields and sets each button's label, background and
 * enabled state from that cached object. onClick applies the same rules again: an empty value
 * opens the bind screen, a value that differs from the login name opens the unbind screen, and a
 * value equal to the login name only shows a toast.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

/**
 * 安全中心Activity
 */
public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

	public static int state = 0;

	private EditText telEdit;
	private EditText emailEdit;

	private Button bindTelButton;
	private Button bindEmailButton;

	private UserInfo userInfo;

	private View contentView;

	@Override
	public String getActionTitle() {
		return getString("anzhi_title_safe");
	}

	@Override
	public View createView() {
		// Read once here. onResume and onClick both use this cached reference, so when it is null
		// no field is filled and neither button does anything.
		userInfo = AnzhiUserCenter.getInstance().getUserInfo();
		contentView = View.inflate(this, getLayoutId("azuc_account_safe"),
				null);
		telEdit = (EditText) findViewByName(contentView, "tel_et");
		emailEdit = (EditText) findViewByName(contentView, "emailet_et");
		bindTelButton = (Button) findViewByName(contentView, "bindtel_button");
		bindTelButton.setOnClickListener(this);
		bindEmailButton = (Button) findViewByName(contentView, "bind_email_button");
		bindEmailButton.setOnClickListener(this);
		return contentView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userInfo != null) {
			LogUtil.error("AccountSafeActivity","user:"+userInfo.getTel()+","+userInfo.getEmail());
			// 手机绑定
			if (TextUtils.isEmpty(userInfo.getTel())) {
				telEdit.setText(null);
				bindTelButton.setText(getString("anzhi_bind_txt_new"));
				bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_green_nopading"));
			} else {
				// Keeps the first three and last three digits around five asterisks, whatever the
				// middle length is. For example, 13812345678 becomes 138*****678.
				telEdit.setText(userInfo
						.getTel().substring(0, 3)
						.concat("*****")
						.concat(userInfo.getTel()
								.substring(userInfo.getTel().length() - 3)));
				bindTelButton.setText(getString("anzhi_unbind_txt_new"));
				// A phone number that is also the login name gets a disabled button, which matches
				// the toast onClick shows for the same case.
				if (isCurrentLoginAccount(userInfo.getTel())) {
					bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_disable_nopad"));
					bindTelButton.setEnabled(false);
					LogUtil.error("AccountSafeActivity","mBindTelBtn setEnabled");
				} else {
					bindTelButton.setBackgroundResource(getDrawableId("anzhi_button_bg_orange_nopading"));
					bindTelButton.setEnabled(true);
				}
			}
			// 邮箱绑定
			if (TextUtils.isEmpty(userInfo.getEmail())) {
				emailEdit.setText(null);
				bindEmailButton.setText(getString("anzhi_bind_txt_new"));
				bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_bg_green_nopading"));
			} else {
				String localPart = userInfo.getEmail().substring(0, userInfo.getEmail().indexOf("@"));
				String name = maskAccount(localPart);
				emailEdit.setText(name.concat(userInfo.getEmail().substring(
						userInfo.getEmail().indexOf("@"))));
				bindEmailButton.setText(getString("anzhi_unbind_txt_new"));
				if (isCurrentLoginAccount(userInfo.getEmail())) {
					bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_disable_nopad"));
					bindEmailButton.setEnabled(false);
				} else {
					bindEmailButton.setBackgroundResource(getDrawableId("anzhi_button_bg_orange_nopading"));
					bindEmailButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 账号掩码处理
	 * @param account 账号
	 */
	private String maskAccount(String account) {
		// Up to five characters keep the first character, and from length 3 also the last, e.g.
		// abcd becomes a**d. Length 6 keeps two in front. From 7 characters on, the middle is
		// always five asterisks and the remaining characters are split between the two ends.
		// Length 8 keeps 2 in front and 1 behind (ab*****h), and length 9 keeps 2 and 2. An empty
		// string matches no branch and yields null.
		String mask = null;
		if (account.length() == 1) {
			mask = account;
		} else if (account.length() == 2) {
			mask = account.substring(0, 1).concat("*");
		} else if (account.length() == 3) {
			mask = account.substring(0, 1).concat("*")
					.concat(account.substring(2));
		} else if (account.length() == 4) {
			mask = account.substring(0, 1).concat("**")
					.concat(account.substring(3));
		} else if (account.length() == 5) {
			mask = account.substring(0, 1).concat("***")
					.concat(account.substring(4));
		} else if (account.length() == 6) {
			mask = account.substring(0, 2).concat("***")
					.concat(account.substring(5));
		} else if (account.length() >= 7) {
			int length = account.length();
			if (length % 2 == 0) {
				mask = account.substring(0, (length - 4) / 2)
						.concat("*****")
						.concat(account.substring(length - (length - 6) / 2));
			} else if (length % 2 == 1) {
				mask = account.substring(0, (length - 5) / 2)
						.concat("*****")
						.concat(account.substring(length - (length - 5) / 2));
			}
		}
		return mask;
	}

	/**
	 * 判断是否是登录的账号
	 * @param account 账号
	 */
	private boolean isCurrentLoginAccount(String account) {
		LogUtil.error("AccountSafeActivity", "isLoginAccoumt:"+ AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
		// Compares against the login name read fresh from AnzhiUserCenter rather than the cached
		// userInfo. String.equals is case-sensitive.
		return account.equals(AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
	}

	@Override
	public void onHandlerMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == bindTelButton) {// 绑定手机
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.getTel())) {
					startActivity(new Intent(this, BindTelActivity.class));
				} else {// 解绑
					if (!isCurrentLoginAccount(userInfo.getTel())) {
						startActivity(new Intent(this, UnbindTelActivity.class));
					} else {// 使用当前的手机登录则不可以解绑
						showToast(getString("anzhi_cannot_unbind_msg"), Toast.LENGTH_SHORT);
					}
				}
			}
		} else if(v == bindEmailButton){//绑定邮箱
			if (userInfo != null) {
				if (TextUtils.isEmpty(userInfo.getEmail())) {// 去绑定
					startActivity(new Intent(this, BindEmailActivity.class));
				} else {// 解绑
					if (!isCurrentLoginAccount(userInfo.getEmail())) {
						startActivity(new Intent(this,UnbindEmailActivity.class));
					} else {// 使用当前的邮箱登录则不可以解绑
						showToast(getString("anzhi_cannot_unbind_msg"), Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
}
