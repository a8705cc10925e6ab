package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.RandomAccountProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;

class RegisterCacheLoginRunnable implements Runnable {
    final RegisterActivity activity;

    RegisterCacheLoginRunnable(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void run() {
        RandomAccountProtocol randomAccountProtocol = new RandomAccountProtocol(this.activity, this.activity.cpInfo);
        // On 200 the suggested name is kept in cacheLoginName and also sent with message 0. Any
        // other status sends message 2 with no data.
        if (randomAccountProtocol.execute() == 200) {
            this.activity.cacheLoginName = randomAccountProtocol.getData();
            LogUtil.error("RegisterActivity", "mCacheLoginName:" + this.activity.cacheLoginName);
            this.activity.sendMessage(0, this.activity.cacheLoginName);
            return;
        }
        this.activity.sendMessage(2);
    }
}
