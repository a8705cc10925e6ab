/*
 * One delayed step of a countdown: when run, it hands its count to PwdSettingClearActivity as
 * message 1.
 */
package com.priravan.usercenter.sdk;

class PwdSettingClearDelayRunnable implements Runnable {
    final PwdSettingClearActivity activity;

    private final Integer count;

    PwdSettingClearDelayRunnable(PwdSettingClearActivity pwdSettingClearActivity, Integer count) {
        this.activity = pwdSettingClearActivity;
        this.count = count;
    }

    @Override
    public void run() {
        this.activity.sendMessage(1, this.count);
    }
}
