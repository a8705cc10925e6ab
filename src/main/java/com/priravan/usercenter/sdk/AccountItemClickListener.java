/*
 * Fills the NewLoginActivity login form from the saved account the user picks in the drop-down,
 * then collapses the list.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final NewLoginActivity activity;

	AccountItemClickListener(NewLoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.accountEdit.setText(activity.userList.get(position).getLoginName());
		String pwd = activity.userList.get(position).getUserToken();
		// The password field is overwritten only when the saved account has a non-empty token;
		// otherwise it keeps what was typed.
		if (!TextUtils.isEmpty(pwd)) {
			activity.pwdEdit.setText(activity.randomSlice(pwd));
		}
		activity.accountList.setVisibility(View.GONE);
		activity.accountArrow.setImageResource(activity.getDrawableId("azuc_arrow_down"));
	}
}
