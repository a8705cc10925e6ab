/*
 * Serves pages straight from the given list without copying it, so later changes to that list show
 * in getCount and getView; an out-of-range index throws.
 */
package com.priravan.usercenter.sdk.widget;

import android.view.View;

import java.util.List;

/**
 * The pages of a BaseContainer, one view a tab, in tab order.
 */
public class TabPagerAdapter {
	private final List<View> views;

	public TabPagerAdapter(List<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views.size();
	}

	public View getView(int index) {
		return views.get(index);
	}
}
