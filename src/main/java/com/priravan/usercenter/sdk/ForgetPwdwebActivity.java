/*
 * Hosts the forgot-password web flow. It builds a reset URL carrying the locally saved login names
 * and app identifiers, loads it directly, and exposes ResetJsCallJava to the page as
 * AnzhiActivitys. An SmsCodeObserver watches the SMS provider from onCreate until onDestroy. When
 * a reset succeeds with a token and message, all activities are closed through logoutfinishAll and
 * the login screen opens.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 找回密码--设置密码
 */
public class ForgetPwdwebActivity extends BaseWebViewActivity {

	private final String passwordPath = "mweb/account/1/password/";
	protected final String serviceId = "022";
	protected final String serviceType = "0";
	private String account;
	private SmsCodeObserver smsObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		smsObserver = new  SmsCodeObserver(this, this, new Handler()) ;
		// Registered before super.onCreate with descendant notifications on, so changes under any
		// SMS sub-URI reach the observer.
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	protected void postWebView() {

		
		// Loads the URL from getURL as-is.
		mWebView.loadUrl(getURL());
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
	public String getInterfaceName() {
		return passwordPath;
	}

	@Override
	public String getURL() {
		if (TextUtils.isEmpty(account)) {

		}
		// Joins the non-empty login names of all saved users with commas, e.g. users "a" and "b"
		// give "a,b," trimmed to "a,b"; with no users the account parameter is empty.
		List<UserInfo> users = UserInfoTable.getInstance(this).getUserList();
		StringBuilder accounts = new StringBuilder();
		if( users!=null && users.size()>0){
			for(UserInfo user: users ){
				if(!TextUtils.isEmpty(user.getLoginName())){
					accounts.append(user.getLoginName() + ",");
				}
			}
			// 去掉末尾的逗号
			if (accounts.length() > 0) {
				accounts.deleteCharAt(accounts.length()-1);
			}
		}
		// Yields the host + "mweb/account/1/password/" + "resetpwd", then serviceId 022, the SDK
		// version, serviceType 0, hideHeader=true, the accounts, the app key and the channel,
		// appended without URL encoding.
		return new StringBuilder().append(ServerConfig.getIHost()).append(getInterfaceName()).append("resetpwd")
				.append("?serviceId=").append(serviceId).append("&serviceVersion=").append(SystemUtils.getSdkVersion())
				.append("&serviceType=").append(serviceType).append("&hideHeader=true&account=")
				.append(accounts.toString())
				.append("&appkey=").append(mCpInfo.getAppKey())
				.append("&appchannel=").append(SystemUtils.readAnzhiKey(this)).toString();
	}

	@Override
	public String getActionTitle() {
		return "找回密码";
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new ResetJsCallJava(this);
	}

	@Override
	protected void addJs(String jsBuilder) {
		if (getJsCallJavaInterface() != null) {
			// The page must call this bridge by the name AnzhiActivitys.
			mWebView.addJavascriptInterface(getJsCallJavaInterface(),
					"AnzhiActivitys");
		}
	}

	@Override
	protected void onDestroy() {
		if(this.smsObserver!=null){
	         this.getContentResolver().unregisterContentObserver(smsObserver);
	    }
		super.onDestroy();
	}

	@Override
	public void initIntent(Intent intent) {
		
	}

	static final class ResetJsCallJava implements SdkMarker {
		final ForgetPwdwebActivity activity;

		ResetJsCallJava(ForgetPwdwebActivity forgetPwdwebActivity) {
			this.activity = forgetPwdwebActivity;
		}

		@JavascriptInterface
		public void resetPasswordSuccess() {
			this.activity.finish();
		}

		@JavascriptInterface
		public void resetPasswordSuccess(String token, String message) {
			ForgetPwdwebActivity.logoutfinishAll();
			Intent loginIntent = new Intent(this.activity, NewLoginActivity.class);
			this.activity.startActivity(loginIntent);
			this.activity.showToast(message, Toast.LENGTH_SHORT);
		}

		@JavascriptInterface
		public void removeLoginName(String loginName) {
		}
	}
}
