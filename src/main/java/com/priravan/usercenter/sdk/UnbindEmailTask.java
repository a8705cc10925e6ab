/*
 * Sends the email unbind request off the UI thread and handles the reply on the UI thread in
 * UnbindEmailActivity. submit returns the status and server message as a two-item array for
 * handleResult.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindEmailProtocol;

/**
 * Unbinds the current email using the typed code and the auth code.
 */
class UnbindEmailTask extends AsyncTask {
    final UnbindEmailActivity activity;

    private final String code;

    UnbindEmailTask(UnbindEmailActivity unbindEmailActivity, String code) {
        this.activity = unbindEmailActivity;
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
        // Sends the email now stored on userInfo, the typed code, the auth code's valid code and
        // the flag 1.
        UpdateBindEmailProtocol updateBindEmailProtocol = new UpdateBindEmailProtocol(this.activity, this.activity.cpInfo, this.activity.userInfo.getEmail(), this.code, this.activity.authCodeInfo.getValidCode(), "1");
        return new Object[]{updateBindEmailProtocol.execute(), updateBindEmailProtocol.getErrorMessage()};
    }

    protected void handleResult(Object[] result) {
        if (((Integer) result[0]).intValue() == 200) {
            Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
            // The stored address is cleared only after the server returns 200.
            this.activity.userInfo.setEmail(null);
            this.activity.finish();
            return;
        }
        // getresLogin decides from the status whether a fresh login takes over from the toast.
        if (this.activity.getresLogin(((Integer) result[0]).intValue())) {
            this.activity.login((String) result[1]);
        } else {
            // Unlike the password tasks, an empty message is not replaced here, so the toast may
            // be blank.
            Toast.makeText(this.activity, (String) result[1], Toast.LENGTH_SHORT).show();
        }
    }
}
