/*
 * Turns a numeric page code into a page name and queues a page-view log request, built with the
 * user center's CP info and biz type 2, for background execution through LaunchTask.
 */
package com.priravan.usercenter.sdk.control;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.protocol.UserActionLogProtocol;

/**
 * 根据页面代码上报页面访问统计
 * 
 */
public class ActivityLauncher {

	public static void reportPageByCode(BaseActivity activity, int pageCode) {
		// Codes not listed here report nothing; for example, 302 is sent as "03_03".
		switch (pageCode) {
		case 301:
			reportPage(activity, "03_01");
			break;
		case 302:
			reportPage(activity, "03_03");
			break;
		case 400:
			reportPage(activity, "04_01");
			break;
		case 401:
			reportPage(activity, "04_02");
			break;
		case 500:
			reportPage(activity, "05_01");
			break;
		case 501:
			reportPage(activity, "05_02");
			break;
		}
	}

	public static void reportPage(BaseActivity activity, String pageName) {
		UserActionLogProtocol task = new UserActionLogProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo(), pageName);
		// Biz type 2 marks page reports, while AdControl uses 1 for ad reports.
		task.setBizType(2);
		BackgroundTaskQueue.execute(new LaunchTask(task));
	}

}
