package com.priravan.usercenter.sdk.widget;

/**
 * Told by a BaseContainer which tab is chosen and which is shown.
 */
public interface TabChangeListener {

	/**
	 * Tab index is chosen, by a drag (slide true) or by selectTab; the pager starts moving to it.
	 */
	void onTabPreselect(int index, boolean slide);

	/**
	 * The pager has come to rest on tab index.
	 */
	void showProgress(int index);
}
