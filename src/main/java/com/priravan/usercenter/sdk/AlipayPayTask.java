/*
 * Waits 300 ms, then submits the order string through PayTask. If the charge activity is neither
 * finishing nor asked to finish, the result string of pay is sent to it under
 * KEY_ALI_NEW_SDK_RESULT.
 */
package com.priravan.usercenter.sdk;

import com.alipay.sdk.app.PayTask;

class AlipayPayTask implements Runnable {
    final GameChargeWebViewActivity activity;
    private final PayTask payTask;
    private final String orderInfo;

    AlipayPayTask(GameChargeWebViewActivity activity, PayTask payTask, String orderInfo) {
        this.activity = activity;
        this.payTask = payTask;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!this.activity.isFinishing() && !this.activity.finishRequested) {
            this.activity.sendMessage(GameChargeWebViewActivity.KEY_ALI_NEW_SDK_RESULT, this.payTask.pay(this.orderInfo));
        }
    }
}
