/*
 * Through the FeedbackInterface, switches MyFeedbackActivity from the feedback list to the reply
 * detail: it sets the title, shows replyLay and hides my_feedback_ly.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class ShowDetailRunnable implements Runnable {
	final MyFeedbackActivity.FeedbackInterface feedbackInterface;

	ShowDetailRunnable(MyFeedbackActivity.FeedbackInterface feedbackInterface) {
		this.feedbackInterface = feedbackInterface;
	}

	@Override
	public void run() {
		feedbackInterface.activity.mTxtViewTitle.setText("反馈详情");
		feedbackInterface.activity.replyLay.setVisibility(View.VISIBLE);
		feedbackInterface.activity.my_feedback_ly.setVisibility(View.GONE);
	}
}
