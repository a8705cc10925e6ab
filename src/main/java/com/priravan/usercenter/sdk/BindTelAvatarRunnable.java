/*
 * Adds nothing to LoadImageRunnable beyond tying its constructor to BindTelActivity.
 */
package com.priravan.usercenter.sdk;

/**
 * BindTelActivity's avatar download (LoadImageRunnable).
 */
class BindTelAvatarRunnable extends LoadImageRunnable {

    BindTelAvatarRunnable(BindTelActivity activity) {
        super(activity);
    }
}
