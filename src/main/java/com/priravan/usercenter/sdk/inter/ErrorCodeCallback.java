/*
 * Callback interface that receives a single int error code through onErrorCode.
 */
package com.priravan.usercenter.sdk.inter;

/**
 * 错误码回调
 */
public interface ErrorCodeCallback {
    void onErrorCode(int code);
}
