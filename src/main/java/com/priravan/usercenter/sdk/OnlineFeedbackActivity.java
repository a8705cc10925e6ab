/*
 * Web page for sending feedback, loaded from the user server base URL with path
 * "mweb/sendfeedbackidx". The page calls back through a JavaScript bridge to log in, show toasts
 * and report a finished submit. After a submit, the activity opens the feedback list that matches
 * where the user came from and closes.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.ServerConfig;

import org.json.JSONObject;

public class OnlineFeedbackActivity extends BaseWebViewActivity {
	int fromTag;// 判断是公共区还是vip区反馈页进入

	@Override
	public void initIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Reads FROM_TAG from the extras, which must be present. If the key is missing, getInt
		// returns 0.
		fromTag = bundle.getInt("FROM_TAG");
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new SdkMarker() {

			@JavascriptInterface
			public void resLogin(String msg) {
				login(msg);
			}

			@JavascriptInterface
			public void Toast(String msg) {
				showToast(msg, Toast.LENGTH_SHORT);
			}

			@JavascriptInterface
			public void doSubmit() {
				// Only 2 and 1 open a follow-up list. With 0 or any other tag, a submit just
				// closes the page.
				if (fromTag == 2) {
					startActivity(new Intent(OnlineFeedbackActivity.this,
							VipFeedbackActivity.class));
				}else if(fromTag == 1){
					startActivity(new Intent(OnlineFeedbackActivity.this,
							MyFeedbackActivity.class));
				}
				finish();

			}

		};
	}

	@Override
	public String getURL() {
		return "mweb/sendfeedbackidx";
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
	public JSONObject getMSG() {
		return null;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public String getActionTitle() {
		return "在线反馈";
	}

	@Override
	protected void changeTitle(String title) {
		super.changeTitle(title);
		// Also writes the title into mTxtViewTitle after the base handling runs.
		mTxtViewTitle.setText(title);
	}

	@Override
	public void onNaviBack() {
		super.onNaviBack();

	}

}
