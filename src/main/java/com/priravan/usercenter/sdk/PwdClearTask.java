/*
 * Runs the pay-password clear request off the UI thread and handles the reply on the UI thread in
 * PwdSettingClearActivity. submit builds and executes the request, then returns the status and
 * server message as a two-item array. handleResult reads that array back.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdatePayStatusProtocol;

/**
 * Clears the pay password. It sends an empty pay password, the entered code and mode 0.
 */
class PwdClearTask extends AsyncTask {
    final PwdSettingClearActivity activity;

    private final String code;

    PwdClearTask(PwdSettingClearActivity pwdSettingClearActivity, String code) {
        this.activity = pwdSettingClearActivity;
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
        // The phone field and the activity's auth code are read when the task runs, not when it is
        // created.
        UpdatePayStatusProtocol protocol = new UpdatePayStatusProtocol(this.activity, this.activity.cpInfo, "", this.code, this.activity.telEdit.getText().toString(), this.activity.authCodeInfo.getValidCode(), 0);
        return new Object[]{protocol.execute(), protocol.getErrorMessage()};
    }

    protected void handleResult(Object[] result) {
        // On 200 the server message is shown, the intent gets ispaypwd 0, and the activity returns
        // result code 100 to its caller and finishes.
        if (((Integer) result[0]).intValue() == 200) {
            Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
            Intent intent = this.activity.getIntent();
            intent.putExtra("ispaypwd", 0);
            this.activity.setResult(100, intent);
            this.activity.finish();
            return;
        }
        int status = ((Integer) result[0]).intValue();
        // getresLogin decides from the status whether a fresh login is needed. If so, the message
        // goes to login and no toast is shown.
        if (this.activity.getresLogin(status)) {
            this.activity.login((String) result[1]);
            return;
        }
        // An empty server message is replaced with a network error text before it is shown.
        if (TextUtils.isEmpty((String) result[1])) {
            result[1] = "网络异常";
        }
        Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
    }
}
