/*
 * Click handler in MyFeedbackActivity that opens OnlineFeedbackActivity with the int extra
 * FROM_TAG set to 1.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

class OpenOnlineFeedbackListener implements View.OnClickListener {
	final MyFeedbackActivity activity;

	OpenOnlineFeedbackListener(MyFeedbackActivity myFeedbackActivity) {
		activity = myFeedbackActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, OnlineFeedbackActivity.class);
		intent.putExtra("FROM_TAG", 1);
		activity.startActivity(intent);
	}
}
