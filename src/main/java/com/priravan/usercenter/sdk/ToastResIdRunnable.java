/*
 * Looks up resId with getText in the constructor, on the calling thread, so the text is fixed
 * before the runnable is posted.
 */
package com.priravan.usercenter.sdk;

/**
 * ToastMessageRunnable for a string resource.
 */
class ToastResIdRunnable extends ToastMessageRunnable {

	ToastResIdRunnable(BaseActivity activity, int resId, int duration) {
		super(activity, activity.getText(resId), duration);
	}
}
