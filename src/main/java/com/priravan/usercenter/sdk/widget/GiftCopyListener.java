/*
 * Click handler for a gift row's copy area: it shows a short toast whose text comes from the
 * activity's string lookup, then puts the gift's activation key on the clipboard.
 */
package com.priravan.usercenter.sdk.widget;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.priravan.usercenter.sdk.item.GiftbagInfo;

@SuppressWarnings("deprecation")
class GiftCopyListener implements View.OnClickListener{

	final GiftListAdapter adapter;
	private final GiftbagInfo info;

	  GiftCopyListener(GiftListAdapter adapter, GiftbagInfo info) {
      this.adapter = adapter;
      this.info = info;
	  }
	
	public void onClick(View view) {
		adapter.activity.showToast(adapter.activity.getString("azuc_activation_copy") ,Toast.LENGTH_SHORT);
		// Uses the older text-only android.text.ClipboardManager, which the deprecation
		// suppression on the class covers.
		ClipboardManager cb=(ClipboardManager) adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cb.setText(info.getActivationKey());
	}	

}
