package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.inter.SdkMarker;

/**
 * The type of the pay screen's JavaScript bridge, a kind of SdkMarker.
 */
interface AbstractJsCallJava extends SdkMarker {
}
