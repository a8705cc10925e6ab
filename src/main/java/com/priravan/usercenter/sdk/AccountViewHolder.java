/*
 * Holds one saved-account row's name text and delete icon, together with the AccountHistoryAdapter
 * that owns the row.
 */
package com.priravan.usercenter.sdk;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a saved-account row's name and delete icon so they are looked up only once.
 */
class AccountViewHolder {
    TextView nameView;
    ImageView deleteView;
    final AccountHistoryAdapter adapter;

    AccountViewHolder(AccountHistoryAdapter accountHistoryAdapter) {
        this.adapter = accountHistoryAdapter;
    }
}
