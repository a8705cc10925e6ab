/*
 * One delayed step of PwdSettingActivity's countdown: it logs the count at error level, then
 * passes it to the activity as message 1.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.LogUtil;

class PwdSettingDelayRunnable implements Runnable {
    final PwdSettingActivity activity;

    private final Integer count;

    PwdSettingDelayRunnable(PwdSettingActivity pwdSettingActivity, Integer count) {
        this.activity = pwdSettingActivity;
        this.count = count;
    }

    @Override
    public void run() {
        LogUtil.error("PwdSettingActivity", "postDelayed:" + this.count);
        this.activity.sendMessage(1, this.count);
    }
}
