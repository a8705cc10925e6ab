/*
 * Handles a tap on one saved account's delete icon. It takes that account out of the adapter's
 * list and hides the account picker once fewer than two accounts remain. It then refreshes the
 * list and queues AccountRemoveRunnable to erase the account from local storage.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.UserInfo;

class AccountDeleteListener implements View.OnClickListener {
    final AccountHistoryAdapter adapter;

    private final int position;

    AccountDeleteListener(AccountHistoryAdapter accountHistoryAdapter, int position) {
        this.adapter = accountHistoryAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // uid is read with get before remove, because remove returns the same entry, from which
        // loginName is then taken. Both values must be taken here, since the entry is gone from
        // the list after this step.
        String uid = ((UserInfo) this.adapter.accounts.get(this.position)).getUid();
        String loginName = ((UserInfo) this.adapter.accounts.remove(this.position)).getLoginName();
        // With fewer than two accounts left, the line, list and arrow are hidden.
        if (this.adapter.accounts.size() < 2) {
            this.adapter.activity.accountLine.setVisibility(View.GONE);
            this.adapter.activity.accountList.setVisibility(View.GONE);
            this.adapter.activity.accountArrow.setVisibility(View.GONE);
        }
        // The list is redrawn right away from the shortened list, before the storage delete has
        // run.
        this.adapter.activity.accountAdapter.notifyDataSetChanged();
        // The storage delete runs on the background queue, so the UI thread does not wait for the
        // database.
        BackgroundTaskQueue.execute(new AccountRemoveRunnable(this, loginName, uid));
    }
}
