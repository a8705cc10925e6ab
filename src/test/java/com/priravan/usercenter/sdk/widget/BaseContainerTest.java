/*
 * Hosts a SwipeBackLayout with two adapter pages in a Robolectric activity and records every
 * TabChangeListener call as text. Each test reads the page width after layout, then selects tabs
 * or feeds raw touch events. It finishes any scroll animation by moving the clock and idling the
 * main looper. Last, it compares scrollX and the recorded calls.
 */
package com.priravan.usercenter.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priravan.usercenter.sdk.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseContainerTest {

	/**
	 * Fills BaseActivity's hooks with no-ops, so Robolectric can build and start a screen that
	 * only hosts the pager.
	 */
	public static class Screen extends BaseActivity {
		public String getActionTitle() { return null; }
		public View createView() { return null; }
		public void onHandlerMessage(Message msg) { }
	}

	private final List<String> told = new ArrayList<String>();
	private SwipeBackLayout pager;
	private int width;

	@Before
	public void setUp() {
		BaseActivity activity = Robolectric.buildActivity(Screen.class).setup().get();
		pager = new SwipeBackLayout(activity);
		pager.setTabChangeListener(new TabChangeListener() {
			public void onTabPreselect(int index, boolean slide) { told.add("preselect " + index + " " + slide); }
			public void showProgress(int index) { told.add("shown " + index); }
		});
		pager.setAdapter(new TabPagerAdapter(Arrays.asList(new View(activity), new View(activity))));
		activity.setContentView(pager);
		// Idling the main looper runs the pending layout pass. Before layout, getWidth is still 0
		// and every position assert would compare against 0.
		shadowOf(Looper.getMainLooper()).idle();
		width = pager.getWidth();
	}

	/** Lets the running scroll finish. */
	private static void settle() {
		// Puts Robolectric's clock a second ahead, so the running scroll counts as finished when
		// idle runs its queued frames.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, float x) {
		// downTime and metaState are 0 and y is fixed at 100. Only x matters, because paging is
		// horizontal.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void selectTabLaysTheAdaptersViewsSideBySideAndShowsTheChosenOne() {
		assertEquals(2, pager.getChildCount());
		// Page i starts at i * width, so showing page 1 means scrollX equals width.
		assertEquals(width, pager.getChildAt(1).getLeft());
		pager.selectTab(1, false);
		assertEquals(width, pager.getScrollX());
		pager.selectTab(0, true);
		// Both selectTab calls report slide as false. An instant jump reports shown at once. The
		// animated call to tab 0 reports only preselect until the scroll settles.
		assertEquals(Arrays.asList("preselect 1 false", "shown 1", "preselect 0 false"), told);
		settle();
		assertEquals(0, pager.getScrollX());
		assertEquals("shown 0", told.get(3));
	}

	@Test
	public void aDragSettlesOnTheNearestTab() {
		// more than half a page to the left goes on to the next tab
		touch(MotionEvent.ACTION_DOWN, width - 10);
		touch(MotionEvent.ACTION_MOVE, width / 3);
		// The layout follows the finger. With width 320, down at 310 and a move to 106 give
		// scrollX 310 - 106 = 204. That is past half a page (160), so release goes on to tab 1.
		assertEquals(width - 10 - width / 3, pager.getScrollX());
		touch(MotionEvent.ACTION_UP, width / 3);
		settle();
		assertEquals(width, pager.getScrollX());
		// less than half a page back returns to the same tab
		touch(MotionEvent.ACTION_DOWN, 10);
		// Starting from scrollX 320, dragging right by 106 leaves the layout 106 short of tab 1.
		// That is under half a page, so it springs back to tab 1.
		touch(MotionEvent.ACTION_MOVE, 10 + width / 3);
		touch(MotionEvent.ACTION_UP, 10 + width / 3);
		settle();
		assertEquals(width, pager.getScrollX());
		// A drag reports slide as true. Even a drag that returns to the same tab reports preselect
		// again and, after settling, shown again.
		assertEquals(Arrays.asList("preselect 1 true", "shown 1", "preselect 1 true", "shown 1"), told);
	}
}
