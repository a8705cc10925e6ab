/*
 * Callback pair with one hook for an action's start and one for its stop.
 */
package com.priravan.usercenter.sdk.inter;

public interface ActionCallback {
    void onStart();
    void onStop();
}
