/*
 * Opens the details screen for a tapped gift row. The row's item is read through the list's
 * adapter and travels as the EXTRA_GIFT_INFO extra of an intent, which the owning activity starts.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

/**
 * A row of a market gift list opens the gift's details (GiftDetailsActivity), where it can be
 * obtained.
 */
class GiftDetailsOpener implements AdapterView.OnItemClickListener {
	final BaseActivity activity;

	GiftDetailsOpener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, GiftDetailsActivity.class);
		intent.putExtra(GiftDetailsActivity.EXTRA_GIFT_INFO,
				(GiftbagInfo) parent.getItemAtPosition(position));
		activity.startActivity(intent);
	}
}
