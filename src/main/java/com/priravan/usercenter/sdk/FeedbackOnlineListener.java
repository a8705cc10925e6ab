/*
 * Opens OnlineFeedbackActivity from the VIP feedback screen with FROM_TAG set to 2.
 * VipFeedbackActivity is not finished, so it stays underneath.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

class FeedbackOnlineListener implements View.OnClickListener {
    final VipFeedbackActivity activity;

    FeedbackOnlineListener(VipFeedbackActivity vipFeedbackActivity) {
        this.activity = vipFeedbackActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, OnlineFeedbackActivity.class);
        intent.putExtra("FROM_TAG", 2);
        this.activity.startActivity(intent);
    }
}
