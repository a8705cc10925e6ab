/*
 * Same login page as the QQ one, but it uses the "weibo" path and its own title. clearCache wipes
 * all cookies, and isOnKeyDownExit always returns true.
 */
package com.priravan.usercenter.sdk;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class OpenLoginforWeiboActivity extends OpenLoginforQQActivity{

	@Override
	protected void clearCache() {
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}
	@Override
	public boolean isOnKeyDownExit(int keyCode) {
		return true;
	}
	@Override
	public String getURL() {
		return "weibo";
	}
	@Override
	public String getActionTitle() {
		setActionVisibility(true);
		mIbPayClose.setVisibility(View.GONE);
		return "微博登录";
	}
	

}
