/*
 * Shows the customer-service web page and, in mode 1, a native bar whose buttons open the
 * my-feedback and online-feedback screens. The static feedbackMode is shared by all instances and
 * is read in onCreate, so it must be set before the activity starts. Mode 2 hides the bar and
 * changes getType, and onDestroy resets the mode to 1. The page calls back through
 * FeedbackJsCallJava to open the dialer, show toasts or hand detail info to a FeedbackTitleTask.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.Toast;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackWebViewActivity extends BaseWebViewActivity implements
		View.OnClickListener {

	private Button myFeedbackButton;
	private Button onlineFeedbackButton;

	/**
	 * 1 shows the native feedback bar and 2 hides it; read in onCreate, getType and both back
	 * handlers.
	 */
	public static int feedbackMode = 1;

	@Override
	public void initIntent(Intent intent) {
	}

	@Override
	public String getURL() {
		return "mweb/usrservice";
	}

	@Override
	public String getRequestURL() {
		return ServerConfig.getUserUrl();
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@Override
	public int getType() {
		// Mode 1 keeps the base type; any other mode forces type 1.
		return feedbackMode == 1 ? super.getType() : 1;
	}

	@Override
	public void onNaviBack() {

		mTxtViewTitle.setText("客服中心");
		
		if (feedbackMode == 1) {
			feedbackLay.setVisibility(View.VISIBLE);
		}
		super.onNaviBack();
	}


	@Override
	protected void onDestroy() {

		feedbackMode = 1;
		// Calls the page's doInitLocalStorage function before handing off to the base onDestroy.
		getWebView().loadUrl("javascript:doInitLocalStorage()");
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Button lookup and listeners happen only in mode 1, so in mode 2 both button fields stay
		// null and onClick matches neither.
		if (feedbackMode == 2) {
			feedbackLay.setVisibility(View.GONE);
		} else {
			feedbackLay.setVisibility(View.VISIBLE);
			myFeedbackButton = (Button) findViewByName(feedbackLay,
					"myfeedback");
			onlineFeedbackButton = (Button) findViewByName(feedbackLay,
					"onlinefeedback");
			myFeedbackButton.setOnClickListener(this);
			onlineFeedbackButton.setOnClickListener(this);
		}
	}

	@Override
	public String getActionTitle() {
		return getString("anzh_title_customer");
	}

	@Override
	protected void settingWeb(WebSettings webSettings) {
		webSettings.setJavaScriptEnabled(true);
		// Serves cached content when present and otherwise uses the network; DOM storage is
		// enabled for the page's scripts.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
	}
	
	@Override
	public View createView() {
		return super.createView();
	}

	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("time", getTime());
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			msg.put("telphone", SystemUtils.getBlankValue(this));
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return msg;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first; the online feedback screen is told it was opened from here
		// with FROM_TAG 1.
		super.onClick(v);
		if (v == myFeedbackButton) {
			Intent intent = new Intent(this, MyFeedbackActivity.class);
			startActivity(intent);
		}

		if (v == onlineFeedbackButton) {
			Intent intent = new Intent(this, OnlineFeedbackActivity.class);
			intent.putExtra("FROM_TAG", 1);
			startActivity(intent);
		}
	}
	
	

	@Override
	public SdkMarker getJsCallJavaInterface() {

		return new FeedbackJsCallJava(this);
	}

	@Override
	protected String getActivityTag() {

		return "Feedback";
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats the onNaviBack title and bar reset for the hardware Back key, then lets the base
        // class decide what Back does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	mTxtViewTitle.setText("客服中心");
        	if (feedbackMode == 1) {
				feedbackLay.setVisibility(View.VISIBLE);
			}
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Its JavascriptInterface methods are callable from page scripts; it keeps the activity to
	 * start intents, show toasts and post tasks.
	 */
	static final class FeedbackJsCallJava implements SdkMarker {
		final FeedbackWebViewActivity activity;

		FeedbackJsCallJava(FeedbackWebViewActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void calltel(String number) {
			// ACTION_DIAL only fills the number into the dialer, so the user still places the
			// call; the number is appended to the tel: URI unescaped.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.activity.startActivity(intent);
		}

		@JavascriptInterface
		public void Toast(String message) {
			this.activity.showToast(message, Toast.LENGTH_SHORT);
		}

		@JavascriptInterface
		public void startFeedbackDetail(String info) {
			this.activity.post(new FeedbackTitleTask(this, info));
		}
	}
}
