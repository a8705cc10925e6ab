/*
 * Executes a LoginProtocol off the UI thread and reports back to NewLoginActivity. On status 200
 * it sends message 2 with the protocol. Any other status sends message 1, may open the failure
 * dialog, re-enables the login button and toasts an error.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.control.PrefsStore;
import com.priravan.usercenter.sdk.protocol.LoginProtocol;

class LoginResultRunnable implements Runnable {
    final NewLoginActivity activity;

    private final LoginProtocol loginProtocol;

    LoginResultRunnable(NewLoginActivity newLoginActivity, LoginProtocol loginProtocol) {
        this.activity = newLoginActivity;
        this.loginProtocol = loginProtocol;
    }

    @Override
    public void run() {
        int code = this.loginProtocol.execute();
        if (code == 200) {
            this.activity.sendMessage(2, this.loginProtocol);
            // On success every open login screen is closed.
            NewLoginActivity.logoutfinishAll();
            return;
        }
        this.activity.sendMessage(1);
        // recordLoginFailure counts this failure in PrefsStore. Only when it returns true does
        // LoginFailDailogActivity open.
        if (PrefsStore.getInstance(this.activity).recordLoginFailure()) {
            this.activity.startActivity(new Intent(this.activity, LoginFailDailogActivity.class));
        }
        // The button is made clickable again so the user can retry.
        this.activity.loginButton.setClickable(true);
        String errorMessage = this.loginProtocol.getErrorMessage();
        // An empty server message falls back to a fixed failure text.
        if (TextUtils.isEmpty(errorMessage)) {
            this.activity.showToast("登录失败", Toast.LENGTH_SHORT);
            return;
        }
        this.activity.showToast(errorMessage, Toast.LENGTH_SHORT);
    }
}
