/*
 * Sends a bind request for a phone number or an email in doInBackground and reports the result in
 * onPostExecute; the tel flag picks between UpdateBindTelProtocol and UpdateBindEmailProtocol. The
 * subclass constructors only fix the screen and the kind of value, and onBound is the one hook a
 * screen may override.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.protocol.UpdateBindEmailProtocol;
import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;

/**
 * Binds a phone number or an email (request type "0", with the typed code and the auth code's
 * valid code) off the UI thread, then reports the server's message on the UI thread. The tasks of
 * the bind screens differ only in the screen and in what they bind.
 */
class BindTask extends AsyncTask<Void, Void, Object[]> {
	final BaseActivity activity;
	private final AuthCodeInfo authCodeInfo;
	private final boolean tel;
	private final String value;
	private final String code;

	BindTask(BaseActivity activity, AuthCodeInfo authCodeInfo, boolean tel, String value, String code) {
		this.activity = activity;
		this.authCodeInfo = authCodeInfo;
		this.tel = tel;
		this.value = value;
		this.code = code;
	}

	/**
	 * Returns {status code, server message}; onPostExecute reads both values by these positions.
	 */
	@Override
	protected Object[] doInBackground(Void... params) {
		// authCodeInfo must be non-null here, since its valid code is read for either protocol;
		// both protocols take the same arguments in the same order.
		BaseProtocol protocol = tel
				? new UpdateBindTelProtocol(activity, activity.mCpInfo, value, code, authCodeInfo.getValidCode(), "0")
				: new UpdateBindEmailProtocol(activity, activity.mCpInfo, value, code, authCodeInfo.getValidCode(), "0");
		int status = protocol.execute();
		return new Object[] { Integer.valueOf(status), protocol.getErrorMessage() };
	}

	/**
	 * Only code 200 stores the new value locally, runs onBound and finishes the screen. Any other
	 * code just shows the message.
	 */
	@Override
	protected void onPostExecute(Object[] result) {
		// The server's message is shown for every reply, whether or not the bind succeeded.
		Toast.makeText(activity, (String) result[1], Toast.LENGTH_SHORT).show();
		if (((Integer) result[0]).intValue() == 200) {
			if (tel) {
				activity.mUserInfo.setTel(value);
			} else {
				activity.mUserInfo.setEmail(value);
			}
			// onBound runs after the value is stored and before finish, so an override sees the
			// updated user info while the screen is still open.
			onBound();
			activity.finish();
		}
	}

	/** What a screen does besides storing the value once it is bound. */
	protected void onBound() {
	}
}
