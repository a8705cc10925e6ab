/*
 * Keeps one current tab index that moveTo sets first, then either animates the scroll offset or
 * jumps to index times the pager width; both the animator's last step and the jump end in showTab.
 * A drag moves the scroll offset directly and hands the release to moveTo.
 */
package com.priravan.usercenter.sdk.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.priravan.usercenter.sdk.BaseActivity;

/**
 * A horizontal tab pager: lays the adapter's views side by side, each as wide as the pager, and
 * scrolls between them (ScrollAnimator) on selectTab or, once attached as slidable, by a drag,
 * which settles on the nearest tab. It tells the TabChangeListener which tab is chosen
 * (onTabPreselect) and which is shown once the scroll comes to rest (showProgress).
 */
public class BaseContainer extends ViewGroup {
	private TabChangeListener listener;
	private boolean slidable;
	private int currentTab;
	private float lastX;
	/**
	 * Each step scrolls to the animator's current value; the listener hears showProgress only on
	 * the finishing step.
	 */
	private final ScrollAnimator scroller = new ScrollAnimator(this) {
		@Override
		public void onStep(long time, int delta, int currentValue, int startValue, int endValue, boolean finished) {
			scrollTo(currentValue, 0);
			if (finished) {
				showTab();
			}
		}
	};

	public BaseContainer(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Makes this the tab pager of activity's screen; slidable lets a horizontal drag move it.
	 */
	public void attachToActivity(BaseActivity activity, boolean slidable) {
		// The activity is not kept; only the slidable flag is stored.
		this.slidable = slidable;
	}

	public void setTabChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}

	public void setAdapter(TabPagerAdapter adapter) {
		// Old pages are dropped first, so a second call replaces the pages rather than appending.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i));
		}
	}

	/**
	 * Moves to tab index, scrolling there when animate is set.
	 */
	public void selectTab(int index, boolean animate) {
		moveTo(index, false, animate);
	}

	private void moveTo(int index, boolean slide, boolean animate) {
		// Set before the scroll starts, so showTab, reached at the end of either branch, reports
		// this index.
		currentTab = index;
		if (listener != null) {
			listener.onTabPreselect(index, slide);
		}
		// Tab 2 on a 480-pixel pager targets scroll offset 960.
		int target = index * getWidth();
		// Without animation, or when already at the target, any running scroll is stopped so a
		// late step cannot move the view afterwards.
		if (animate && target != getScrollX()) {
			scroller.startScroll(getScrollX(), target);
		} else {
			scroller.stop();
			scrollTo(target, 0);
			showTab();
		}
	}

	private void showTab() {
		if (listener != null) {
			listener.showProgress(currentTab);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			// Pager height is the tallest child's, resolved against the parent's height spec.
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// A layout change snaps to the current tab, except during a scroll, which the snap would
		// cut short.
		if (changed && !scroller.isRunning()) {
			scrollTo(currentTab * width, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!slidable) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.stop();
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag is clamped between the first tab at 0 and the last at (count - 1) * width.
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - event.getX()))), 0);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// a drag that ends off the current tab settles on the nearest one
			if (getScrollX() != currentTab * getWidth()) {
				// Adding half a width rounds to the nearest tab: on a 480 width, offset 700 gives
				// (700 + 240) / 480 = 1, offset 730 gives 2.
				moveTo((getScrollX() + getWidth() / 2) / getWidth(), true, true);
			}
			break;
		}
		return true;
	}
}
