package com.paytend.safepayplug;

import android.content.Context;

/**
 * Stand-in for the Paytend safe-pay plug-in (WeChat pay; billing is not rebuilt here). Start()
 * takes no money and hands nothing back: the payment app that would answer is not here, so the
 * order stays unpaid.
 */
public class WXpay {

	public static WXpay getWxpay(Context context) {
		return new WXpay();
	}

	public void Start(String merchantId, String outTradeNo, String totalFee, String notifyUrl,
			String body, String nonceStr, String sign) {
	}
}
