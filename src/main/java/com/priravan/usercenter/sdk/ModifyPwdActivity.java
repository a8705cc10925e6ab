/*
 * Password-change screen. The submit button's state follows the confirm field. A click validates
 * the three trimmed inputs and runs ModifyPasswordProtocol asynchronously. onPostExecute then
 * handles the result: on success the user is logged out, some codes send the user to login, and
 * other codes show the server's message.
 */
package com.priravan.usercenter.sdk;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.ModifyPasswordProtocol;

/**
 * 密码修改
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener
{
	private View rootView;
	private AnzhiUserCenter userCenter;
	private CPInfo cpInfo;
	private Button submitButton;
	private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;

	@Override
	public View createView()
	{
		this.userCenter = AnzhiUserCenter.getInstance();
		this.cpInfo = userCenter.getCPInfo();
		this.rootView = View.inflate(this, getLayoutId("azuc_pwd_modify"), null);
		this.oldPwdEdit = (EditText) findViewByName(rootView, "oldPwd_et");
		this.newPwdEdit = (EditText) findViewByName(rootView, "newPwd_et");
		this.confirmPwdEdit = (EditText) findViewByName(rootView, "confirmPwd_et");
		confirmPwdEdit.addTextChangedListener(mWatcher);
		this.submitButton = (Button) findViewByName(rootView, "submit");
		submitButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public String getActionTitle()
	{
		return getString("anzhi_modifyPwd");
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		// Base handling runs first. Only the submit button starts a request.
		if (v.getId() == submitButton.getId())
		{
			String oldPwd = oldPwdEdit.getText().toString().trim();
			String newPwd = newPwdEdit.getText().toString().trim();
			String confirmPwd = confirmPwdEdit.getText().toString().trim();
			// Nothing is sent unless the validator accepts all three values, and the validator
			// gets this activity as its context.
			if (InputValidator.checkRegisterPassword(oldPwd, newPwd, confirmPwd, this))
			{
				// The protocol takes the new password before the old one. Keep this order if the
				// call is changed.
				setProtocol(new ModifyPasswordProtocol(this, cpInfo, newPwd, oldPwd));
				doAsync(this);
			}
		}
	}

	@Override
	public void onHandlerMessage(Message msg)
	{

	}

	@Override
	protected void changeButtonStatusByInput(int id, CharSequence s)
	{
		// Only edits to the confirm field update the submit button, passing 6 as the threshold
		// argument.
		if (id == confirmPwdEdit.getId())
		{
			changeButtonStatus(submitButton, s, 6);
		}
	}

	@Override
	protected void onPostExecute(int code, String desc, Object result)
	{
		switch (code)
		{
		case 200:
			showToast(desc, Toast.LENGTH_SHORT);
			// Code 200 means the change succeeded. The session is ended so the user signs in again
			// with the new password.
			AnzhiUserCenter.getInstance().logout(this);
			break;
		default:
			// getresLogin picks the codes that need a fresh login. Those codes go to login(desc),
			// and any other code only shows desc when it is present.
			if (getresLogin(code))
			{
				login(desc);
			} else
			{
				if (desc != null)
				{
					showToast(desc, Toast.LENGTH_SHORT);
				}
			}
			break;
		}
	}

}
