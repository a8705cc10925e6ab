package com.priravan.usercenter.sdk;

/**
 * BindTelActivity's avatar download (LoadImageRunnable).
 */
class LoadCaptchaRunnable extends LoadImageRunnable {

    LoadCaptchaRunnable(BindTelActivity activity) {
        super(activity);
    }
}
