/*
 * Feeds NewLoginActivity's saved accounts into a list view, one row per UserInfo, showing its user
 * name and a delete icon. The accounts list is shared with AccountDeleteListener, which removes
 * entries from it and then calls notifyDataSetChanged. Rows are recycled through an
 * AccountViewHolder kept in each view's tag.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.UserInfo;

import java.util.List;

final class AccountHistoryAdapter extends BaseAdapter {
    final NewLoginActivity activity;

    /**
     * Raw list of UserInfo. Every read casts its elements, so any other element type fails with
     * ClassCastException.
     */
    List accounts;

    public AccountHistoryAdapter(NewLoginActivity newLoginActivity, List list) {
        this.activity = newLoginActivity;
        this.accounts = list;
    }

    @Override
    public int getCount() {
        return this.accounts.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return (UserInfo) this.accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AccountViewHolder accountViewHolder;
        if (view == null) {
            // The layout and its child views are looked up by resource name through the activity,
            // not by generated ids.
            view = View.inflate(this.activity, this.activity.getLayoutId("azuc_account_history_item"), null);
            accountViewHolder = new AccountViewHolder(this);
            accountViewHolder.nameView = (TextView) this.activity.findViewByName(view, "tv_user_account");
            accountViewHolder.deleteView = (ImageView) this.activity.findViewByName(view, "ib_account_delete");
            view.setTag(accountViewHolder);
        } else if (view.getTag() instanceof AccountViewHolder) {
            accountViewHolder = (AccountViewHolder) view.getTag();
        } else {
            accountViewHolder = null;
        }
        accountViewHolder.nameView.setText(((UserInfo) this.accounts.get(position)).getUserName());
        // A fresh listener is bound on every getView. A recycled row therefore deletes the
        // position it shows now, not the one it showed before.
        accountViewHolder.deleteView.setOnClickListener(new AccountDeleteListener(this, position));
        return view;
    }
}
