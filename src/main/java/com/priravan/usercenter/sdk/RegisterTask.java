/*
 * Submits a registration off the UI thread for RegisterActivity. onPreExecute shows a progress
 * dialog, and submit runs RegisterProtocol and returns its status and message. handleResult closes
 * the dialog and shows the outcome. On success it hands the same protocol to LoginHelper to log
 * the new account in.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.RegisterProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;

class RegisterTask extends AsyncTask {
    /**
     * Set by submit on the background thread and read by handleResult on success. It is null until
     * submit runs.
     */
    RegisterProtocol request = null;

    final RegisterActivity activity;

    private final String password;

    private final String type;

    private final String loginName;

    private final String tel;

    private final String validCode;

    private final String smsCode;

    RegisterTask(RegisterActivity registerActivity, String password, String type, String loginName, String tel, String validCode, String smsCode) {
        this.activity = registerActivity;
        this.password = password;
        this.type = type;
        this.loginName = loginName;
        this.tel = tel;
        this.validCode = validCode;
        this.smsCode = smsCode;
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
        RegisterProtocol registerProtocol = new RegisterProtocol(this.activity.getBaseContext(), this.activity.cpInfo, this.password, this.type, this.loginName, this.tel, this.validCode, this.smsCode);
        // Kept in the field so the success path can pass this protocol, with its response, to
        // LoginHelper.
        this.request = registerProtocol;
        return new Object[]{registerProtocol.execute(), this.request.getErrorMessage()};
    }

    protected void handleResult(Object[] result) {
        // The dialog is closed before any branch, so it goes away on success and failure alike.
        this.activity.dismissProgress();
        Integer status = (Integer) result[0];
        String message = (String) result[1];
        LogUtil.error("RegisterActivity", "reg desc" + message);
        if (status.intValue() == 200) {
            this.activity.showToast(this.activity.getString("anzhi_user_reg_success"), Toast.LENGTH_SHORT);
            // The second toast is long, while the first is short.
            this.activity.showToast(this.activity.getString("anzhi_normal_reg_tip2"), Toast.LENGTH_LONG);
            new LoginHelper(this.activity).onLoginResult(this.request);
            // After the login result is handled, every open register screen is closed.
            RegisterActivity.logoutfinishAll();
        } else {
            if (TextUtils.isEmpty(message)) {
                // An empty server message falls back to a string resource looked up by name.
                message = this.activity.getString("anzhi_register_fail_2");
            }
            this.activity.showToast(message, Toast.LENGTH_SHORT);
        }
        // Both buttons become clickable again after every outcome.
        this.activity.getCodeButton.setClickable(true);
        this.activity.nameRegisterButton.setClickable(true);
    }

    @Override
    protected void onPreExecute() {
        this.activity.showProgressDialogNoFullScreen();
    }
}
