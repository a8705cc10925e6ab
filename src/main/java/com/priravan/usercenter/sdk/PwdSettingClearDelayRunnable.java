package com.priravan.usercenter.sdk;

/**
 * Passes the stored value to the activity with message 1.
 */
class PwdSettingClearDelayRunnable implements Runnable {
    final PwdSettingClearActivity activity;

    private final Integer messageWhat;

    PwdSettingClearDelayRunnable(PwdSettingClearActivity pwdSettingClearActivity, Integer num) {
        this.activity = pwdSettingClearActivity;
        this.messageWhat = num;
    }

    @Override
    public void run() {
        this.activity.sendMessage(1, this.messageWhat);
    }
}
