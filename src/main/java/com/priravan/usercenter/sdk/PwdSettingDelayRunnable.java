package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.LogUtil;

/**
 * Logs the stored value, then passes it to the activity with message 1.
 */
class PwdSettingDelayRunnable implements Runnable {
    final PwdSettingActivity activity;

    private final Integer messageWhat;

    PwdSettingDelayRunnable(PwdSettingActivity pwdSettingActivity, Integer num) {
        this.activity = pwdSettingActivity;
        this.messageWhat = num;
    }

    @Override
    public void run() {
        LogUtil.error("PwdSettingActivity", "postDelayed:" + this.messageWhat);
        this.activity.sendMessage(1, this.messageWhat);
    }
}
