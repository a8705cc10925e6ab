/*
 * Adds no behaviour of its own: it passes the activity to SwipeBackLayout's constructor and
 * inherits the rest.
 */
package com.priravan.usercenter.sdk.widget;

import com.priravan.usercenter.sdk.BaseActivity;

/**
 * A tab pager that a horizontal swipe slides (SwipeBackLayout), for screens that refine its touch
 * handling.
 */
public class SlideLayout extends SwipeBackLayout {

	public SlideLayout(BaseActivity activity) {
		super(activity);
	}
}
