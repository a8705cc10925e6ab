/*
 * Unbinds the phone number in the background. doInBackground calls UpdateBindTelProtocol with the
 * number, the entered code, the activity's valid code and "1". It packs the status and message
 * into an array, which onPostExecute hands to handleResult on the UI thread.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateBindTelProtocol;

class UnbindTelTask extends AsyncTask<Void, Void, Object[]> {
    private final String tel;
    final UnbindTelActivity activity;
    private final String code;

    UnbindTelTask(UnbindTelActivity unbindTelActivity, String tel, String code) {
        this.activity = unbindTelActivity;
        this.tel = tel;
        this.code = code;
    }

    protected Object[] doInBackground(Void... voids) {
        return requestUnbind(voids);
    }

    protected void onPostExecute(Object[] result) {
        handleResult(result);
    }

    protected Object[] requestUnbind(Void... voids) {
        UpdateBindTelProtocol updateBindTelProtocol = new UpdateBindTelProtocol(this.activity, this.activity.cpInfo, this.tel, this.code, this.activity.authCodeInfo.getValidCode(), "1");
        // Element 0 is the boxed status code and element 1 is the server message; handleResult
        // reads them in this order.
        return new Object[]{Integer.valueOf(updateBindTelProtocol.execute()), updateBindTelProtocol.getErrorMessage()};
    }

    protected void handleResult(Object[] result) {
        // On 200, the cached tel is cleared before the toast and finish. Codes for which
        // getresLogin is true lead to login with the message, and all other codes only show a
        // toast.
        if (((Integer) result[0]).intValue() == 200) {
            this.activity.userInfo.setTel(null);
            this.activity.showToast((String) result[1], Toast.LENGTH_SHORT);
            this.activity.finish();
        } else if (this.activity.getresLogin(((Integer) result[0]).intValue())) {
            this.activity.login((String) result[1]);
        } else {
            this.activity.showToast((String) result[1], Toast.LENGTH_SHORT);
        }
    }
}
