/*
 * Submits the new pay password off the UI thread for PwdSettingActivity and handles the reply on
 * the UI thread. submit executes UpdatePayStatusProtocol with mode 1 and returns the status and
 * message as a two-item array. handleResult finishes the screen on success, hands over to login
 * when the status calls for it, or otherwise shows an error toast.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdatePayStatusProtocol;

/**
 * Sets the pay password from the entered password and SMS code, the phone field and the valid code.
 */
class PwdSettingTask extends AsyncTask {
    final PwdSettingActivity activity;

    private final String payPassword;

    private final String code;

    PwdSettingTask(PwdSettingActivity pwdSettingActivity, String payPassword, String code) {
        this.activity = pwdSettingActivity;
        this.payPassword = payPassword;
        this.code = code;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return submit((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Object[]) result);
    }

    protected Object[] submit(Void... params) {
        // The phone field text and the valid code are read at run time. Mode 1 sets a password,
        // whereas PwdClearTask sends mode 0 with an empty one.
        UpdatePayStatusProtocol protocol = new UpdatePayStatusProtocol(this.activity, this.activity.cpInfo, this.payPassword, this.code, this.activity.telEdit.getText().toString(), this.activity.authCodeInfo.getValidCode(), 1);
        return new Object[]{protocol.execute(), protocol.getErrorMessage()};
    }

    protected void handleResult(Object[] result) {
        if (((Integer) result[0]).intValue() == 200) {
            this.activity.showToast((String) result[1], Toast.LENGTH_SHORT);
            // A phone number already on userInfo is kept. Only an empty one is filled from the
            // field.
            if (TextUtils.isEmpty(this.activity.userInfo.getTel())) {
                this.activity.userInfo.setTel(this.activity.telEdit.getText().toString());
            }
            Intent intent = this.activity.getIntent();
            // ispaypwd becomes 1 here and 0 in the clear flow. Both flows return result code 100.
            intent.putExtra("ispaypwd", 1);
            this.activity.setResult(100, intent);
            this.activity.finish();
            return;
        }
        int status = ((Integer) result[0]).intValue();
        // When getresLogin says a fresh login is needed, login gets the message instead of a
        // toast.
        if (this.activity.getresLogin(status)) {
            this.activity.login((String) result[1]);
            return;
        }
        // An empty message falls back to a network error text.
        if (TextUtils.isEmpty((String) result[1])) {
            result[1] = "网络异常";
        }
        Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
    }
}
