/*
 * Queues ad-slot action reports. Each public constant is a triple of id type, slot id and action.
 * reportAd unpacks the triple into a UserActionLogProtocol with biz type 1, and an AdTask runs it
 * on the background task queue.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.protocol.UserActionLogProtocol;

/****
 * 通过后台任务队列上报广告位相关请求
 *
 */
public class AdControl {

	private static AdControl adControl = null;

	public static final String[] tlinkFirst = { "tlink", "1", "1" };
	public static final String[] tlinkSecond = { "tlink", "1", "2" };

	public static final String[] noticeFirst = { "notice", "1", "1" };
	public static final String[] noticeSecond = { "notice", "1", "2" };

	public static final String[] outAd1First = { "out_ad_1", "1", "1" };
	public static final String[] outAd1Second = { "out_ad_1", "1", "2" };

	public static final String[] outAd2First = { "out_ad_2", "1", "1" };
	public static final String[] outAd2Second = { "out_ad_2", "1", "2" };
	public static final String[] outAd2Third = { "out_ad_2", "1", "3" };

	public static final String[] outAd1Fourth = { "out_ad_1", "1", "4" };
	public static final String[] outAd1Fifth = { "out_ad_1", "1", "5" };

	public static final String[] outAd2Fourth = { "out_ad_2", "1", "4" };
	public static final String[] outAd2Fifth = { "out_ad_2", "1", "5" };

	public static final String[] sixthAd = { "1", "1", "6" };
	public static final String[] messageAd = { "message", "2", "2" };

	public static AdControl getInstance() {
		if (null == adControl) {
			adControl = new AdControl();
		}
		return adControl;
	}

	/**
	 * 
	 * @param context 
	 * @param bzType
	 * @param arr bzIdType, bzId, bzAction
	 * @param pageName 当前页面
	 */
	public void reportAd(Context context, String bzType, String[] arr, String... pageName) {
		// arr must hold at least three elements in the order id type, slot id, action. A shorter
		// array throws ArrayIndexOutOfBoundsException, and extra elements are ignored. For
		// example, noticeSecond gives bzIdType "notice", bzId "1" and bzAction "2".
		queueAdReport(context, bzType, arr[0], arr[1], arr[2], pageName);
	}
	
	/***
	 * 将广告请求放入后台任务队列执行
	 * @param context
	 * @param bzType
	 * @param bzIdType
	 * @param bzId  标识广告位
	 * @param bzAction
	 * @param pageNames
	 */
	private void queueAdReport(Context context, String bzType, String bzIdType, String bzId, String bzAction,
			String... pageNames) {
		// pageNames is passed on as given, so a call with no page names sends an empty array.
		UserActionLogProtocol task = new UserActionLogProtocol(context, AnzhiUserCenter.getInstance().getCPInfo(),
				bzType, bzIdType, bzId, bzAction, pageNames);
		task.setBizType(1);
		BackgroundTaskQueue.execute(new AdTask(this, task));
	}
}
