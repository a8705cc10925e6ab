/*
 * Requests an email verification code off the main thread and reports the outcome on the main
 * thread. The background step runs GetEmailCodeProtocol and packs its status and error message
 * into a two-element array. onPostExecute unpacks that array and closes the progress dialog that
 * VerifyCodeManager.sendEmailCode opened. It then either starts the listeners' countdown, hands
 * off to login, or shows a toast.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.protocol.GetEmailCodeProtocol;

class EmailCodeTask extends AsyncTask {
    final VerifyCodeManager owner;
    private final CPInfo cpInfo;
    private final AuthCodeInfo authInfo;

    EmailCodeTask(VerifyCodeManager owner, CPInfo cpInfo, AuthCodeInfo authInfo) {
        this.owner = owner;
        this.cpInfo = cpInfo;
        this.authInfo = authInfo;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return sendCodeInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleCodeResult((Object[]) result);
    }

    protected Object[] sendCodeInBackground(Void... params) {
        GetEmailCodeProtocol protocol = new GetEmailCodeProtocol(this.owner.activity, this.cpInfo, this.authInfo
                .getEmail(), this.authInfo.getType());
        int code = protocol.execute();
        // The protocol data becomes the shared AuthCodeInfo's valid code on every attempt,
        // whatever the status.
        this.authInfo.setValidCode((String) protocol.getData());
        return new Object[]{code, protocol.getErrorMessage()};
    }

    protected void handleCodeResult(Object[] result) {
        this.owner.activity.dismissProgress();
        Integer code = (Integer) result[0];
        String errorMessage = (String) result[1];
        // Status 200 notifies listeners with type 10 and seconds 60. A status that getresLogin
        // accepts sends the user to login with the server message. Anything else shows the
        // message, or a fixed network-error text when it is empty.
        if (code.intValue() == 200) {
            this.owner.notifyListeners(10, 60);
        } else if (this.owner.activity.getresLogin(code)) {
            this.owner.activity.login(errorMessage);
        } else {
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "网络异常";
            }
            Toast.makeText(this.owner.activity, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
