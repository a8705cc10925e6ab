/*
 * Reuses MyFeedbackActivity for the VIP service page, swapping its URL, title and JS bridge. At
 * start the base feedback layout is hidden and the reply bar shown. Every back action, from the
 * key or the navigation bar, goes through onNaviBack. onNaviBack resets inReplyView and runs
 * ShowVipServiceRunnable directly, since it is already on the UI thread.
 */
package com.priravan.usercenter.sdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.priravan.usercenter.sdk.inter.SdkMarker;

/**
 * 会员专属客服: the VIP customer-service web page, MyFeedbackActivity's reply bar and picture upload
 * on the VIP page. It opens on the service; the page can switch to the VIP's own feedback, whose
 * button opens OnlineFeedbackActivity for VIP feedback, and back returns to the service.
 */
public class VipFeedbackActivity extends MyFeedbackActivity {
	/** true while the VIP's own feedback is shown */
	boolean inReplyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page's bridge calls later switch between these two layouts through posted runnables.
		my_feedback_ly.setVisibility(View.GONE);
		replyLay.setVisibility(View.VISIBLE);
		// The feedback button sits inside my_feedback_ly, so it can only be tapped while that
		// layout is shown.
		findViewByName(my_feedback_ly, "feedback").setOnClickListener(
				new FeedbackOnlineListener(this));
	}

	@Override
	public String getURL() {
		return "mweb/vipservice";
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new VipFeedbackJsCallJava(this);
	}

	@Override
	public String getActionTitle() {
		return "会员专属客服";
	}

	/**
	 * Goes back in the page (or closes), then shows the service again.
	 */
	@Override
	public void onNaviBack() {
		super.onNaviBack();
		inReplyView = false;
		// A new bridge object is made just to carry the activity into the runnable; it is not the
		// one registered with the WebView.
		new ShowVipServiceRunnable(new VipFeedbackJsCallJava(this)).run();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here, so it never reaches the default finish; onNaviBack's
			// super decides what happens.
			onNaviBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
