/*
 * Runs on the background queue and deletes one saved account from both local tables. It uses the
 * login name and uid that AccountDeleteListener read before it removed the entry from the list.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.account.UserTable;

class AccountRemoveRunnable implements Runnable {
    final AccountDeleteListener listener;

    private final String loginName;

    private final String uid;

    AccountRemoveRunnable(AccountDeleteListener accountDeleteListener, String loginName, String uid) {
        this.listener = accountDeleteListener;
        this.loginName = loginName;
        this.uid = uid;
    }

    @Override
    public void run() {
        // UserTable removes by login name and uid, while UserInfoTable removes by login name
        // alone. Both use the login activity as context.
        UserTable.getInstance(this.listener.adapter.activity).removeUser(this.loginName, this.uid);
        UserInfoTable.getInstance(this.listener.adapter.activity).deleteByName(this.loginName);
    }
}
