package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.StrategyListProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;

class StrategyLoadRunnable implements Runnable {
    final StrategyActivity activity;

    StrategyLoadRunnable(StrategyActivity strategyActivity) {
        this.activity = strategyActivity;
    }

    @Override
    public void run() {
        // The page size is 20 on the first load and 10 after it. start moves forward by the
        // same size, but only on 200. For example, the first load from 0 requests 20, and start
        // becomes 20.
        StrategyListProtocol strategyListProtocol = new StrategyListProtocol(this.activity, this.activity.start, this.activity.firstLoad ? 20 : 10);
        int status = strategyListProtocol.send();
        if (200 == status) {
            // Only a page that came counts: after a failed one, the end of the list retries it.
            StrategyActivity.loadedCount = strategyListProtocol.getTotal();
            LogUtil.error("StrategyActivity", "dataSize:" + StrategyActivity.loadedCount);
            this.activity.retryable = true;
            this.activity.start = (this.activity.firstLoad ? 20 : 10) + this.activity.start;
            // the rows join the adapter's list on the UI thread
            this.activity.sendMessage(1, strategyListProtocol.getResult());
        } else if (204 == status) {
            if (this.activity.firstLoad) {
                this.activity.sendMessage(2);
            } else {
                this.activity.sendMessage(3);
            }
        } else if (this.activity.firstLoad) {
            this.activity.sendMessage(2);
        } else {
            this.activity.sendMessage(4);
        }
        // Cleared on every outcome, so only the first load after setting it uses 20.
        this.activity.firstLoad = false;
    }
}
