/*
 * Callback that VerifyCodeManager calls with a type and a seconds value once a code has been sent.
 */
package com.priravan.usercenter.sdk;

public interface CountdownListener {
    void onCountdown(int type, int seconds);
}
