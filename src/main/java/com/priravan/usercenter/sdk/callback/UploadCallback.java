/*
 * Called after an upload gets HTTP 200, once its st and sc results are stored.
 */
package com.priravan.usercenter.sdk.callback;

public interface UploadCallback {
    void onUploadComplete();
}
