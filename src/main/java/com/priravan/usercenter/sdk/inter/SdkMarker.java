package com.priravan.usercenter.sdk.inter;

/**
 * sdk标记接口
 */
public interface SdkMarker {

}
