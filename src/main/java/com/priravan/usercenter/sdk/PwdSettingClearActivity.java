/*
 * Clears the payment password after the user proves control of a phone number with an SMS code. It
 * follows the same pattern as the set-password screen: a VerifyCodeManager sends the code, an SMS
 * content observer can fill it in, and countdown ticks are forwarded into handler messages that
 * update the button once per second. Submit validates only the code and then runs PwdClearTask.
 * When a stored number exists, the phone field is prefilled and locked against focus. onDestroy
 * detaches the listener and the SMS observer.
 */
package com.priravan.usercenter.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.priravan.usercenter.sdk.control.InputValidator;
import com.priravan.usercenter.sdk.control.SmsCodeObserver;
import com.priravan.usercenter.sdk.item.AuthCodeInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

public class PwdSettingClearActivity extends BaseActivity implements View.OnClickListener, CountdownListener {
    private View contentView;
    EditText telEdit;
    private Button getCodeButton;
    private EditText codeEdit;
    private Button submitButton;
    private UserInfo userInfo;
    CPInfo cpInfo;
    private VerifyCodeManager presenter;
    private SmsCodeObserver smsObserver;
    /**
     * This object is shared by all code requests on this screen, which overwrite its phone and
     * type.
     */
    AuthCodeInfo authCodeInfo = new AuthCodeInfo();

    @Override
    public String getActionTitle() {
        return getString("anzhi_title_clear_paypwd");
    }

    @Override
    public View createView() {
        presenter = new VerifyCodeManager(this);
        // The listener registration is what lets countdown ticks reach onCountdown.
        presenter.addListener(this);

        userInfo = AnzhiUserCenter.getInstance().getUserInfo();
        cpInfo = AnzhiUserCenter.getInstance().getCPInfo();
        contentView = View.inflate(this, getLayoutId("azuc_charge_pwd_setting_clear"), null);
        telEdit = (EditText) findViewByName(contentView, "nameid_tel");
        // A stored number is logged, shown, and made non-focusable so the request goes to that
        // number.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getTel())) {
            LogUtil.error("PwdSettingClearActivity", "clear pwd tel:" + userInfo.getTel());
            telEdit.setText(userInfo.getTel());
            telEdit.setFocusable(false);
        }

        getCodeButton = (Button) findViewByName(contentView, "getcode_tv");
        codeEdit = (EditText) findViewByName(contentView, "code_edittext");
        // 提交按钮
        submitButton = (Button) findViewByName(contentView, "submit");
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        return contentView;
    }

    @Override
    protected void onDestroy() {
        // If createView never ran, presenter is still null. A fresh manager is built so
        // removeListener can be called without a null dereference.
        if (presenter == null) {
            presenter = new VerifyCodeManager(this);
        }
        presenter.removeListener(this);
        if (smsObserver != null) {
            this.getContentResolver().unregisterContentObserver(smsObserver);

        }

        super.onDestroy();
    }

    @Override
    public void onHandlerMessage(Message msg) {
        switch (msg.what) {

            case 1:// 发送短信按钮

                Integer count = (Integer) msg.obj;
                // Reaching zero restores the button and makes the phone field focusable again,
                // including when createView had locked it to the stored number.
                if (count == 0) {
                    getCodeButton.setText(getString("anzhi_get_authcode_txt"));
                    getCodeButton.setEnabled(true);
                    telEdit.setEnabled(true);
                    getCodeButton.setFocusable(true);
                    telEdit.setFocusable(true);

                } else {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setFocusable(false);
                    telEdit.setEnabled(false);
                    telEdit.setFocusable(false);
                    // The waiting text shows the remaining seconds; the next tick carries count
                    // minus one and fires after 1000 ms, so a start of 2 shows 2, then 1, then
                    // unlocks at 0.
                    getCodeButton.setText(getString("anzhi_get_authcode_waiting_txt", count));
                    int nextCount = count - 1;
                    postDelayed(new PwdSettingClearDelayRunnable(this, nextCount), 1000);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == getCodeButton) {
            String telEditText = telEdit.getText().toString();

            // An invalid number stops here, before any observer is registered or request sent.
            if (InputValidator.checkPhone(telEditText, this)) {
                smsObserver = new SmsCodeObserver(this, new Handler(), codeEdit);
                // Watches the SMS provider and its descendants so codeEdit can be filled in
                // automatically.
                this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);

                authCodeInfo.setTel(telEditText);
                // Type "5" is the request kind used by this screen.
                authCodeInfo.setType("5");
                presenter.sendPhoneCode(cpInfo, authCodeInfo);
            }
        } else if (v == submitButton) {
            String phone = "";
            // The stored number takes precedence over the phone field when it is non-empty.
            if (TextUtils.isEmpty(userInfo.getTel())) {
                phone = telEdit.getText().toString();
            } else {
                phone = userInfo.getTel();
            }

            String authcode = codeEdit.getText().toString();
            // Only the code is validated before PwdClearTask starts with it.
            if (InputValidator.checkAuthCode(authcode, this)) {
                new PwdClearTask(this, authcode).execute(new Void[0]);
            }
        }
    }

    @Override
    protected boolean isService() {
        return true;
    }

    @Override
    public void onCountdown(int what, int obj) {
        // Converts manager callbacks into handler messages handled by onHandlerMessage.
        sendMessage(what, obj);
    }

}
